/*
 * Loads the rule configuration of one device type from a subdirectory named by its rule directory
 * name into that type's caches, then answers queries from those caches. load resolves and checks
 * the directory, then execImport runs seven parser steps in a fixed order and wraps any exception
 * in RuleConfImportException. The query methods only read what a load produced. getAnalyseCauses
 * walks fault types, their phenomena and the cause group lists found by each phenomenon id, and
 * keeps causes valid for a model and version. getRules and getCauses find a type by its code,
 * while getScriptCauses reads enterprise storage only.
 */
package com.huawei.eservice.fma.offineAnalysis.rule;

import com.huawei.eservice.fma.offineAnalysis.exception.RuleConfImportException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResourceCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;
import com.huawei.eservice.fma.offineAnalysis.rule.model.CauseGroup;
import com.huawei.eservice.fma.offineAnalysis.rule.model.CauseGroupList;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultNode;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Pheno;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DataSourceParser;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DateMatcherParser;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.FaultNodeParser;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.FaultTreeParser;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.ResourceParser;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.RuleParser;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.VersionSupportsParser;
import com.huawei.eservice.fma.offineAnalysis.task.CauseFilter;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * RuleManager drives the parsers under the package parser to import the rule
 * definitions (DSL, short for 'Domain Specific Language') of a device type into
 * the caches of that DeviceType. After the import, the rules are queried from
 * memory.<br/>
 */

public class RuleManager {
    private static final Logger log = LogManager
            .getLogger(RuleManager.class);

    /**
     * import the rule definitions of the device type from its rule directory
     * and cache them into memory.
     *
     * @param ruleRootPath
     * root path of conf files
     * @param deviceType
     * device type to import, enterprise storage if null
     */
    public static synchronized void load(String ruleRootPath, DeviceType deviceType) {
        // With a null type the enterprise storage rules are loaded, e.g. load(root, null) reads
        // root/unifined.
        if (deviceType == null) {
            deviceType = DeviceType.ENTERPRISE_STORAGE;
        }
        File confRootDir = new File(ruleRootPath);

        // The subdirectory name comes from the type, e.g. ENTERPRISE_STORAGE resolves to
        // <root>/unifined.
        File confRuleDir = new File(confRootDir, deviceType.getRuleDirName());

        // A missing directory stops the load before any cache is written; this exception is thrown
        // outside execImport's try, so it is not wrapped again.
        if (!confRuleDir.exists()) {
            log.error(
                    "Domain rule dir are not found from the Conf-Root-Dir: {}",
                    confRootDir.getAbsolutePath());
            throw new RuleConfImportException(
                    "Domain rule dir are not found from the Conf-Root-Dir:"
                            + confRootDir.getAbsolutePath());
        }

        execImport(confRuleDir, deviceType);
    }

    /**
     * get the leaf causes which is valid for the model or version
     *
     * @param version - Version of product
     * @return
     */
    public static List<Cause> getAnalyseCauses(String model, String version) {
        // selectType falls back to enterprise storage, so an unknown model is still filtered
        // against the enterprise storage caches.
        DeviceType dt = DeviceType.selectType(model);
        return filterCause(model, version, dt);
    }

    /**
     * get the rule cache based on domain
     *
     * @param domain - Domain of device
     * @return Rule cache
     */
    public static RuleCache getRules(String domain) {
        // Matches a type by code like value2Type does, but an unknown or null domain does not fall
        // back to enterprise storage.
        Optional<DeviceType> type = DeviceType.values().stream().filter(deviceType -> deviceType.getValue().equals(domain)).findFirst();

        if (!type.isPresent()) {
            // A fresh, unregistered RuleCache on each call; anything put into it reaches no
            // DeviceType.
            return new RuleCache();
        }

        return type.get().getRuleCache();
    }

    /**
     * get all causes based on domain
     *
     * @param domain - Domain of device
     * @return List of cause
     */
    public static List<Cause> getCauses(String domain) {
        Optional<DeviceType> type = DeviceType.values().stream().filter(deviceType -> deviceType.getValue().equals(domain)).findFirst();

        // Flattens the cause group cache's map values into their cause group lists, then into
        // causes. An unknown domain yields Collections.emptyList(), which cannot be added to.
        return type.map(deviceType -> deviceType.getCauseGroupCache().getMap().values().stream().flatMap(
                causeGroups -> causeGroups.getCauseGroupList().stream()).flatMap(
                    causeGroup -> causeGroup.getCauseList().stream()).collect(Collectors.toList()))
                .orElse(Collections.emptyList());
    }

    /**
     * get the script causes of the first cause group of each enterprise storage cause group list
     *
     * @return List of script cause
     */
    public static List<Cause> getScriptCauses() {
        List<Cause> scriptCauseList = new ArrayList<Cause>();
        // Only enterprise storage is read, whatever domain the caller has.
        Collection<CauseGroupList> causeGroupListLists = DeviceType.ENTERPRISE_STORAGE.getCauseGroupCache().getCauseGroupLists();
        List<CauseGroupList> causeGroupLists = causeGroupListLists.stream().collect(Collectors.toList());
        causeGroupLists.forEach(causeGroupList -> {
            // Only the first group of each list is used; a list with no groups throws
            // IndexOutOfBoundsException.
            CauseGroup causeGroup = causeGroupList.getCauseGroupList().get(0);
            // Keeps causes whose script path is non-empty according to StringUtils.isEmpty.
            scriptCauseList.addAll(causeGroup.getCauseList().stream().filter(
                    cause -> !StringUtils.isEmpty(cause.getScriptPath())).collect(Collectors.toList()));
        });
        return scriptCauseList;
    }

    /**
     * get the fault nodes of the device type
     */
    public static List<FaultNode> getFaultNodeList(DeviceType deviceType) {
        // Returns the type's live list, not a copy.
        return deviceType.getFaultNodeCache();
    }

    // =====================Non-Public=====================

    /**
     *
     * @param confDir
     *            domain specified rule directory path
     */
    private static void execImport(File confDir, DeviceType deviceType) {
        // The steps run in this order and stop at the first exception. Caches filled by earlier
        // steps keep what they received, because nothing here clears them.
        try {
            execDataSourceConfImport(confDir, deviceType);

            execVersionSupportsImport(confDir, deviceType);

            execDateMatcherImport(confDir, deviceType);

            execRuleImport(confDir, deviceType);

            execRescourcesImport(confDir, deviceType);

            execFaultTreeImport(confDir, deviceType);

            execFaultNodeParse(confDir, deviceType);
        } catch (Exception e) {
            // Every exception, checked or runtime, reaches the caller as RuleConfImportException
            // with the original as its cause.
            throw new RuleConfImportException(e);
        }
    }

    private static void execRescourcesImport(File domainRuleDir, DeviceType deviceType) {
        parseResources(domainRuleDir, deviceType);
    }

    private static void parseResources(File confDir, DeviceType dt) {
        // The same resource set is parsed twice, once for Chinese and once for English text.
        Properties zhp = ResourceParser.parse(confDir, Locale.CHINESE, dt);
        Properties enp = ResourceParser.parse(confDir, Locale.ENGLISH, dt);

        // Keys come from the Chinese set only. A key present only in English is dropped, and a
        // Chinese key without an English entry gets a null enUs, since getProperty returns null
        // for missing keys.
        for (Map.Entry<Object, Object> e : zhp.entrySet()) {
            ResourceCache.ResourceInfo resourceInfo = new ResourceCache.ResourceInfo();
            resourceInfo.setKey(e.getKey().toString());
            resourceInfo.setZhCn(e.getValue().toString());
            resourceInfo.setEnUs(enp.getProperty(e.getKey().toString()));

            // One entry is passed to add for each Chinese key on every load.
            dt.getResourceCache().add(resourceInfo);
        }
    }

    private static void execFaultTreeImport(File domainRuleDir, DeviceType deviceType) {
        FaultTreeParser.parse(domainRuleDir, deviceType);
    }

    private static void execFaultNodeParse(File domainRuleDir, DeviceType deviceType) {
        FaultNodeParser.parse(domainRuleDir, deviceType);
    }

    private static void execRuleImport(File domainRuleDir, DeviceType deviceType) {
        RuleParser.parse(domainRuleDir, deviceType);
    }

    private static void execDateMatcherImport(File domainRuleDir, DeviceType deviceType) {
        DateMatcherParser.parse(domainRuleDir, deviceType);
    }

    private static void execVersionSupportsImport(File domainRuleDir, DeviceType deviceType) {
        VersionSupportsParser.parse(domainRuleDir, deviceType);
    }

    private static void execDataSourceConfImport(File domainRuleDir, DeviceType deviceType) {
        DataSourceParser.parse(domainRuleDir, deviceType);
    }

    private static List<Cause> filterCause(String model, String version, DeviceType dt) {
        List<Cause> causeList = new ArrayList<Cause>();

        // For each fault type and each of its phenomena, the phenomenon id selects a cause group
        // list; phenomena without one are skipped.
        for (FaultType faultType : dt.getFaultTypeCache().getList()) {

            List<Pheno> phenoList = faultType.getPhenoList();

            for (Pheno pheno : phenoList) {
                CauseGroupList causeGroupList = dt.getCauseGroupCache().get(
                        pheno.getId());

                if (causeGroupList != null) {
                    traverseCauseGroupList(model, version, causeList,
                            causeGroupList);
                }
            }
        }

        return causeList;
    }


    private static void traverseCauseGroupList(String model, String version,
                                               List<Cause> causeList, CauseGroupList causeGroupList) {
        for (CauseGroup causeGroup : causeGroupList.getCauseGroupList()) {
            for (Cause cause : causeGroup.getCauseList()) {
                // Only causes whose valid check passes for this model and version reach
                // CauseFilter.filterCause, which receives causeList to append to.
                if (cause.valid(model, version)) {
                    CauseFilter.filterCause(model, version, cause, causeList);
                }
            }
        }
    }

}
