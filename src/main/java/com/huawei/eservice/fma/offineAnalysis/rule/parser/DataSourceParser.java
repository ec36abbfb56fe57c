/*
 * Reads faulttree-datasource.xml from the config directory and turns each SourceType element, in
 * document order, into a FileCategorizer added to the device type's file categorizer cache. Each
 * categorizer gets a name, an international key and a rule search flag. It also gets two sets of
 * file matchers, excluded and included, built from MatchFilePath, MatchDirPath and MatchFileName
 * elements with optional Separator patterns.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.matcher.DirPathMatcher;
import com.huawei.eservice.fma.offineAnalysis.rule.matcher.FileMatcher;
import com.huawei.eservice.fma.offineAnalysis.rule.matcher.FileNameMatcher;
import com.huawei.eservice.fma.offineAnalysis.rule.matcher.FilePathMatcher;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FileCategorizer;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 数据源配置解析
 */
public class DataSourceParser extends Dom4jParser {

    /**
     * parse log file configurations
     * 
     * @param confDir config directory
     * @param storageDeviceType the parse result all put to this
     */
    public static void parse(File confDir, DeviceType storageDeviceType) {
        File xmlFile = new File(confDir, "faulttree-datasource.xml");
        Document doc = getDocument(xmlFile);
        Element rootEl = doc.getRootElement();
        List<Element> sourceTypeElList = getElementList(rootEl, "SourceType");
        for (Element sourceTypeEl : sourceTypeElList) {
            // add to file cache
            storageDeviceType.getFileCategorizerCache().add(parse(sourceTypeEl));
        }
    }

    /**
     * parse {@code SourceType} tag
     * 
     * @param sourceTypeEl 标签SourceType
     * @return FileCategorizer
     */
    private static FileCategorizer parse(Element sourceTypeEl) {
        String sourceTypeName = sourceTypeEl.attributeValue("name");
        String internationalKey = sourceTypeEl.attributeValue("internationalKey");
        String ruleSearchStr = sourceTypeEl.attributeValue("ruleSearch");
        // Rule search defaults to true when the attribute is absent; when present, only "true" in
        // any letter case enables it, so "yes" gives false.
        boolean ruleSearch = true;
        if (ruleSearchStr != null) {
            ruleSearch = Boolean.parseBoolean(ruleSearchStr);
        }
        FileCategorizer fileCategorizer =
                new FileCategorizer(sourceTypeName, internationalKey, ruleSearch);

        // element returns only the first Exclude child, so further Exclude elements in the same
        // SourceType are ignored; the same holds for Include below.
        Element excludedEl = sourceTypeEl.element("Exclude");
        if (excludedEl != null) {
            parseExcludedEl(fileCategorizer, excludedEl);
        }

        Element includeEl = sourceTypeEl.element("Include");
        if (includeEl != null) {
            parseIncludeEl(fileCategorizer, includeEl);
        }

        return fileCategorizer;
    }

    private static void parseExcludedEl(FileCategorizer fileCategorizer, Element excludedEl) {
        // Each element from getElementList is tried as a matcher; names that parseMatcher does not
        // know give null and are skipped.
        List<Element> mactherElList = getElementList(excludedEl);
        for (Element mactherEl : mactherElList) {
            FileMatcher matcher = parseMatcher(mactherEl);

            if (matcher != null) {
                fileCategorizer.addExcludedMatcher(matcher);
            }
        }
    }

    private static void parseIncludeEl(FileCategorizer fileCategorizer, Element includeEl) {
        // Same handling as the excluded list, but the matchers go to the include side of the
        // categorizer.
        List<Element> mactherElList = getElementList(includeEl);
        for (Element mactherEl : mactherElList) {
            FileMatcher matcher = parseMatcher(mactherEl);

            if (matcher != null) {
                fileCategorizer.addIncludeMatcher(matcher);
            }
        }
    }

    /**
     * Chooses the matcher class by tag name, and any other tag gives null. The value attribute
     * goes to the constructor unchecked, so it is null when absent.
     */
    private static FileMatcher parseMatcher(Element mactherEl) {
        FileMatcher matcher = null;
        if ("MatchFilePath".equals(mactherEl.getName())) {
            matcher = new FilePathMatcher(mactherEl.attributeValue("value"));
            parseSeparator(mactherEl, matcher);
        } else if ("MatchDirPath".equals(mactherEl.getName())) {
            matcher = new DirPathMatcher(mactherEl.attributeValue("value"));
            parseSeparator(mactherEl, matcher);
        } else if ("MatchFileName".equals(mactherEl.getName())) {
            matcher = new FileNameMatcher(mactherEl.attributeValue("value"));
            parseSeparator(mactherEl, matcher);
        }

        return matcher;
    }

    private static void parseSeparator(Element mactherEl, FileMatcher matcher) {
        List<Element> separatorElList = getElementList(mactherEl, "Separator");

        for (Element separatorEl : separatorElList) {
            // Each Separator child adds its value as one pattern, in document order; none at all
            // leaves the matcher without separators.
            matcher.addSeparatorPattern(separatorEl.attributeValue("value"));
        }
    }

}
