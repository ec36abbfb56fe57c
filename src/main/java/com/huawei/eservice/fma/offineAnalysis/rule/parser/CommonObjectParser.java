/*
 * Builds a CommonObject command from an element's type and regex attributes, throwing
 * XmlParseException when either is missing. regex is checked first, so an element lacking both
 * reports regex; empty values are accepted.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.CommonObject;
import com.huawei.eservice.fma.offineAnalysis.rule.model.ObjectCommand;

import org.dom4j.Element;

public class CommonObjectParser extends ObjectCommandParser {

    @Override
    public ObjectCommand parse(Element commandEl) {
        String regex = commandEl.attributeValue("regex");
        if (regex == null) {
            throw new XmlParseException("CommonObject command tag parse failed, regex is null");
        }

        String type = commandEl.attributeValue("type");
        if (type == null) {
            throw new XmlParseException("CommonObject command tag parse failed, type is null");
        }
        return new CommonObject(type, regex);
    }

}
