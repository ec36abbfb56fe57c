/*
 * Turns a volume object command element into a VolumeObject built from its type, start and end
 * attributes, and rejects any missing attribute with an XmlParseException.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.ObjectCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.model.VolumeObject;

import org.dom4j.Element;

public class VolumeObjectParser extends ObjectCommandParser {
    @Override
    public ObjectCommand parse(Element commandEl) {
        String type = commandEl.attributeValue("type");
        String start = commandEl.attributeValue("start");
        String end = commandEl.attributeValue("end");

        if (type == null) {
            throw new XmlParseException("VolumeObject command tag parse failed, type is null");
        }
        if (start == null) {
            throw new XmlParseException("VolumeObject command tag parse failed, start is null");
        }
        if (end == null) {
            throw new XmlParseException("VolumeObject command tag parse failed, end is null");
        }

        // start and end must be decimal integers; a value such as '1.5' throws
        // NumberFormatException, which propagates to the caller.
        return new VolumeObject(type, Integer.parseInt(start), Integer.parseInt(end));
    }
}
