/*
 * Creates a MultiDiskFaultCauseDiskDomainFault command from two caches of the device type, the
 * date matcher cache and the resource cache, without reading the element.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.MultiDiskFaultCauseDiskDomainFault;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class MultiDiskFaultCauseDiskDomainFaultPaser extends DiagnoseCommandParser
{

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        return new MultiDiskFaultCauseDiskDomainFault(deviceType.getDateMatcherCache(), deviceType.getResourceCache());
    }

}
