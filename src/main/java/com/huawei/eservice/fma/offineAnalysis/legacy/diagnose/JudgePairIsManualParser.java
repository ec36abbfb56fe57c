/*
 * Produces a JudgePairIsManual diagnose command without reading any attribute of the element or
 * using the device type.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.JudgePairIsManual;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class JudgePairIsManualParser extends DiagnoseCommandParser
{

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        try
        {
            return new JudgePairIsManual();
        }
        catch (Throwable e)
        {
            // Only the constructor can fail here; whatever it throws is rethrown as
            // XmlParseException with the element text, and the cause is dropped.
            throw new XmlParseException("judgePairIsManual diagnose command parse error:" + commandEl);
        }
    }

}
