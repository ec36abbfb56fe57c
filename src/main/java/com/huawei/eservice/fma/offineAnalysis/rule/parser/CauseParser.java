/*
 * Loads one cause XML file into the device type's caches. The root's phenoId selects a Pheno from
 * the fault type cache, and each CauseGroup element becomes a CauseGroup added to a new
 * CauseGroupList. Each Cause element under a group is built and added to that group. A failure
 * while building one cause is logged and drops only that cause, while errors reading the document
 * itself propagate. The finished list goes into the cause group cache only after every group is
 * read.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResourceCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;
import com.huawei.eservice.fma.offineAnalysis.rule.model.CauseGroup;
import com.huawei.eservice.fma.offineAnalysis.rule.model.CauseGroupList;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Pheno;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class CauseParser extends Dom4jParser {
    private static final Logger log = LogManager.getLogger(CauseParser.class);
    
    public static void parseCauseFile(File file, DeviceType storageDeviceType) {
        Document doc = getDocument(file);
        Element causeGroupListEl = doc.getRootElement();
        String phenoId = causeGroupListEl.attributeValue("phenoId");
        Pheno pheno = storageDeviceType.getFaultTypeCache().getPheno(phenoId);
        CauseGroupList causeGroupList = new CauseGroupList(pheno);
        List<Element> causeGroupEls = getElementList(causeGroupListEl, "CauseGroup");
        for (Element causeGroupEl : causeGroupEls) {
            CauseGroup causeGroup = new CauseGroup(causeGroupEl.attributeValue("id"));
            // The group joins the list before its causes are parsed, so it stays there even when
            // every one of its causes fails.
            causeGroupList.addCauseGroup(causeGroup);
            List<Element> causeElList = getElementList(causeGroupEl, "Cause");
            for (Element causeEl : causeElList) {
                try {
                    Cause cause = new Cause(causeEl.attributeValue("id"));
                    cause.setGroupId(causeGroup.getId());
                    cause.setPheno(pheno);
                    cause.setLogicExpression(causeEl.attributeValue("logicExpression"),
                            storageDeviceType.getRuleCache());
                    cause.setSolveVersion(causeEl.attributeValue("solveVersion"));

                    // 设置国际化信息
                    setCauseInternationalInfo(cause, storageDeviceType);

                    String scriptPath = causeEl.attributeValue("scriptPath");
                    if (!StringUtils.isEmpty(scriptPath)) {
                        cause.setScriptPath(scriptPath);
                    }
                    String collectItems = causeEl.attributeValue("collectItems");
                    if (!StringUtils.isEmpty(collectItems)) {
                        // The text is split on bare commas with no trimming, so "a, b" yields "a"
                        // and " b"; Arrays.asList makes the list fixed-size.
                        cause.setCollectItems(Arrays.asList(collectItems.split(",")));
                    }
                    parseExcludeVersion(causeEl, cause);
                    parseIncludeVersion(causeEl, cause);
                    // The cause is added and counted only after every step above succeeded, so the
                    // count matches the causes stored.
                    causeGroup.add(cause);
                    storageDeviceType.getCauseGroupCache().addCauseCount();
                } catch (Exception e) {
                    // The log names the cause id so a bad entry can be found; the loop then
                    // continues with the next Cause element.
                    log.error("init cause error : " + causeEl.attributeValue("id"), e);
                }
            }
        }
        storageDeviceType.getCauseGroupCache().add(causeGroupList);
    }

    /**
     * Looks up six messages keyed by the cause id plus a suffix, in Chinese and English; for id C1
     * the name key is C1.issue.name in both locales. With no resource cache, all six fields stay
     * unset.
     */
    private static void setCauseInternationalInfo(Cause cause, DeviceType deviceType) {
        ResourceCache resourceCache = deviceType.getResourceCache();
        if (Objects.nonNull(resourceCache)) {
            cause.setName(resourceCache.getValue(cause.getId() + ".issue.name", Locale.CHINESE));
            cause.setNameEn(resourceCache.getValue(cause.getId() + ".issue.name", Locale.ENGLISH));
            cause.setCause(resourceCache.getValue(cause.getId() + ".issue.cause", Locale.CHINESE));
            cause.setCauseEn(resourceCache.getValue(cause.getId() + ".issue.cause", Locale.ENGLISH));
            cause.setAction(resourceCache.getValue(cause.getId() + ".issue.action", Locale.CHINESE));
            cause.setActionEn(resourceCache.getValue(cause.getId() + ".issue.action", Locale.ENGLISH));
        }
    }
    
    private static void parseIncludeVersion(Element causeEl, Cause cause) {
        List<Element> includeVersionElList = getElementList(causeEl, "IncludeVersion");
        for (Element includeVersionEl : includeVersionElList) {
            Cause.ModelVersion mv = new Cause.ModelVersion();
            mv.setModelList(includeVersionEl.attributeValue("modelList"));

            // A from or to attribute that is missing or holds the literal text "null" leaves that
            // bound unset on the ModelVersion.
            if (includeVersionEl.attributeValue("from") != null &&
                    !"null".equals(includeVersionEl.attributeValue("from"))) {
                mv.setFrom(includeVersionEl.attributeValue("from"));
            }
            if (includeVersionEl.attributeValue("to") != null &&
                    !"null".equals(includeVersionEl.attributeValue("to"))) {
                mv.setTo(includeVersionEl.attributeValue("to"));
            }
            cause.addIncludeVersion(mv);
        }
    }

    private static void parseExcludeVersion(Element causeEl, Cause cause) {
        List<Element> excludeVersionElList = getElementList(causeEl, "ExcludeVersion");
        for (Element excludeVersionEl : excludeVersionElList) {
            Cause.ModelVersion mv = new Cause.ModelVersion();
            mv.setModelList(excludeVersionEl.attributeValue("modelList"));
            // Unlike include versions, from and to are copied as they stand, so a missing
            // attribute passes null and the text "null" passes through.
            mv.setFrom(excludeVersionEl.attributeValue("from"));
            mv.setTo(excludeVersionEl.attributeValue("to"));
            cause.addExcludeVersion(mv);
        }
    }
}
