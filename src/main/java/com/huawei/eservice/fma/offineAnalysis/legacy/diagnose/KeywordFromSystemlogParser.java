/*
 * Creates a KeywordFromSystemlog command from the key attribute and the device type's resource
 * cache.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.startupfailed.KeywordFromSystemlog;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class KeywordFromSystemlogParser extends DiagnoseCommandParser
{

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        try
        {
            // The key is not checked, so a missing attribute passes null to the command's
            // constructor.
            String keyWord = commandEl.attributeValue("key");
            return new KeywordFromSystemlog(deviceType.getResourceCache(), keyWord);
        }
        catch (Throwable e)
        {
            // Any Throwable, such as a NullPointerException from a null deviceType, becomes an
            // XmlParseException carrying the element text.
            throw new XmlParseException("KeywordFromSystemlog diagnose command parse error:" + commandEl);
        }
    }

}
