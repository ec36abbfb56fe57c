/*
 * Creates a MemoryShieldPowerFail command that is given the device type's resource cache; no
 * attribute of the command element is read.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.MemoryShieldPowerFail;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class MemoryShieldPowerFailParser extends DiagnoseCommandParser
{
    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        // There is no catch here, so a null deviceType propagates as a NullPointerException.
        return new MemoryShieldPowerFail(deviceType.getResourceCache());
    }

}
