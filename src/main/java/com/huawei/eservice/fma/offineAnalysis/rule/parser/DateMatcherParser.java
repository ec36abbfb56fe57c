/*
 * Reads faulttree-date.xml from the config directory and stores one DateMatcher per DateMatcher
 * element in the device type's date matcher cache, keyed by the matcher's id.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcher;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class DateMatcherParser extends Dom4jParser {

    public static void parse(File confDir, DeviceType storageDeviceType) {
        File xmlFile = new File(confDir, "faulttree-date.xml");
        Document doc = getDocument(xmlFile);
        Element rootEl = doc.getRootElement();

        List<Element> dateMatcherElList = getElementList(rootEl, "DateMatcher");
        for (Element dateMatcherEl : dateMatcherElList) {
            String id = dateMatcherEl.attributeValue("id");
            String format = dateMatcherEl.attributeValue("format");
            String pattern = dateMatcherEl.attributeValue("pattern");
            String matchPattern = dateMatcherEl.attributeValue("matchPattern");
            // The four attributes are passed as read, so any missing one arrives as null; whether
            // that is accepted is up to the DateMatcher constructor.
            DateMatcher dm = new DateMatcher(id, format, pattern, matchPattern);
            storageDeviceType.getDateMatcherCache().put(dm.getId(), dm);
        }
    }

}
