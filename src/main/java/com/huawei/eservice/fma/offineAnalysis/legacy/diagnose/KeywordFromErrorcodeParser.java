/*
 * Creates a KeywordFromErrorcode command from the required key attribute, which holds an error
 * code, together with the device type's resource cache.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.startupfailed.KeywordFromErrorcode;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class KeywordFromErrorcodeParser extends DiagnoseCommandParser
{

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        try
        {
            String errorCode = commandEl.attributeValue("key");
            if (null == errorCode)
            {
                // This exception is caught by the catch below and replaced by the generic message,
                // so callers never see this text.
                throw new XmlParseException("the key of Errorcode can't be null");
            }

            return new KeywordFromErrorcode(deviceType.getResourceCache(),errorCode);
        }
        catch (Throwable e)
        {
            // The catch also covers a NullPointerException raised when deviceType is null, since
            // getResourceCache is called on it.
            throw new XmlParseException("KeywordFromErrorcode diagnose command parse error:" + commandEl);
        }
    }

}
