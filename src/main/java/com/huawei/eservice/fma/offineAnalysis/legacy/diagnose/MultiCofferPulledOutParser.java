/*
 * Creates a MultiCofferPulledOut command from the device type's resource cache without reading any
 * attribute of the element.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.startupfailed.MultiCofferPulledOut;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class MultiCofferPulledOutParser extends DiagnoseCommandParser
{

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        try
        {
            return new MultiCofferPulledOut(deviceType.getResourceCache());
        }
        catch (Throwable e)
        {
            // Any failure, including a NullPointerException from a null deviceType or an exception
            // from the constructor, is rethrown as XmlParseException with the element text and
            // without the cause.
            throw new XmlParseException("MultiCofferPulledOutParser diagnose command parse error:" + commandEl);
        }
    }

}
