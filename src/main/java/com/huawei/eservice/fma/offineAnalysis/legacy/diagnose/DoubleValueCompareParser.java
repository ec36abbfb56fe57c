/*
 * Builds a DoubleValueCampare diagnose command for its element, using no attributes and not the
 * device type, and turns any construction failure into an XML parse error.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.DoubleValueCampare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class DoubleValueCompareParser extends DiagnoseCommandParser {

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
        try {
            return new DoubleValueCampare();
        } catch (Throwable e) {
            // The element's text form in the message identifies which rule entry failed.
            throw new XmlParseException("DoubleValueCompare diagnose command parse error:"+commandEl);
        }
    }
}
