/*
 * Returns a new LockNotReleasedCausedServiceInterrupted command on every call, ignoring both the
 * element and the device type; no attributes are read or validated.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.LockNotReleasedCausedServiceInterrupted;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class LockNotReleasedCausedServiceInterruptedParser extends DiagnoseCommandParser
{

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        return new LockNotReleasedCausedServiceInterrupted();
    }

}
