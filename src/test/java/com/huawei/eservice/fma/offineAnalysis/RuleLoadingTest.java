/*
 * Checks what the loaded rule library provides: causes per model and version, device types, the
 * fault node tree and the distributed models. @BeforeAll loads the sample library through
 * SampleLibrary.init and then calls initDistribute with the same rule path, so every test sees
 * both loads. One test confirms that analysis still succeeds after both calls.
 */
package com.huawei.eservice.fma.offineAnalysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.eservice.fma.offineAnalysis.exception.RuleConfImportException;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultNode;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RuleLoadingTest {
    @BeforeAll
    static void init() {
        SampleLibrary.init();
        AnalyseConfig config = new AnalyseConfig();
        config.setRulePath(SampleLibrary.RULE_PATH);
        AnalyseManager.initDistribute(config);
    }

    /**
     * Returns the cause ids in the order getAnalyseCauses gives them; most tests check only
     * membership, but the name check below relies on which cause comes first.
     */
    private static List<String> causeIds(String model, String version) {
        return AnalyseManager.getAnalyseCauses(model, version).stream().map(Cause::getId).collect(Collectors.toList());
    }

    @Test
    void analyseCausesFollowIncludeAndExcludeVersions() {
        assertTrue(causeIds(SampleLibrary.MODEL, "V300R006C50").containsAll(
            List.of("cause_disk_fail", "cause_fan_stop", "cause_link_down")));
        // cause_fan_stop excludes C60 of this model; cause_disk_fail includes only this model.
        List<String> c60 = causeIds(SampleLibrary.MODEL, "V300R006C60");
        assertTrue(c60.containsAll(List.of("cause_disk_fail", "cause_link_down")));
        assertFalse(c60.contains("cause_fan_stop"));
        // Another model still gets cause_fan_stop, whose exclusion names only C60 of the sample
        // model, but it does not get cause_disk_fail.
        List<String> otherModel = causeIds("OceanStor 2200 V3", "V300R006C20");
        assertTrue(otherModel.contains("cause_fan_stop"));
        assertFalse(otherModel.contains("cause_disk_fail"));
        // The first cause for the sample model and version carries both the Chinese name and the
        // English name asserted next.
        Cause cause = AnalyseManager.getAnalyseCauses(SampleLibrary.MODEL, "V300R006C50").get(0);
        assertEquals("硬盘过热失效", cause.getName());
        assertEquals("Disk failed from overheating", cause.getNameEn());
    }

    @Test
    void deviceTypeOfKnownAndUnknownModels() {
        assertSame(DeviceType.ENTERPRISE_STORAGE, AnalyseManager.getDeviceType(SampleLibrary.MODEL));
        // A model the library does not know falls back to ENTERPRISE_STORAGE instead of giving
        // null.
        assertSame(DeviceType.ENTERPRISE_STORAGE, AnalyseManager.getDeviceType("no such model"));
    }

    @Test
    void faultNodeTreeHasNamesAndPriorities() {
        List<FaultNode> nodes = AnalyseManager.getFaultNodeList();
        FaultNode hardware = nodes.get(0);
        assertEquals("node_hardware", hardware.getId());
        assertEquals("硬件", hardware.getZhName());
        assertEquals("Hardware", hardware.getEnName());
        assertEquals(1, hardware.getPriority());
        FaultNode leaf = hardware.getChildren().get(0);
        // The leaves of the tree are causes: the leaf id is a cause id and its English name is the
        // cause's, with priority 3 under the parent's 1.
        assertEquals("cause_disk_fail", leaf.getId());
        assertEquals(3, leaf.getPriority());
        assertEquals("Disk failed from overheating", leaf.getEnName());
        assertEquals("cause_link_down", nodes.get(1).getChildren().get(0).getId());
    }

    @Test
    void initDistributeMakesDistributedModelsKnown() {
        // Each of these three model names resolves to its own distributed type once initDistribute
        // has loaded them.
        assertSame(DeviceType.DISTRIBUTED_BLOCK_STORAGE, AnalyseManager.getDeviceType("Distributed Model 1"));
        assertSame(DeviceType.DISTRIBUTED_STORAGE, AnalyseManager.getDeviceType("Distributed Model 2"));
        assertSame(DeviceType.DISTRIBUTED_PACIFIC_STORAGE, AnalyseManager.getDeviceType("Distributed Model 3"));
        assertEquals(List.of("cause_node_offline"), causeIds("Distributed Model 1", "8.1.0"));
        // The overload that takes a type gives that type's tree, whose first node here is the
        // cause itself; the no-argument form used in faultNodeTreeHasNamesAndPriorities gives the
        // tree headed by node_hardware.
        assertEquals("cause_node_offline", AnalyseManager.getFaultNodeList(DeviceType.DISTRIBUTED_STORAGE).get(0).getId());
    }

    @Test
    void analyseWorksAfterInitAndInitDistribute() {
        // Loading the distributed rules does not displace the sample library, since the sample
        // package still analyses successfully.
        assertTrue(AnalyseManager.isSuccess(AnalyseManager.analyse(SampleLibrary.data("example/logs")).getTaskId()));
    }

    @Test
    void missingRuleDirThrows() {
        AnalyseConfig config = new AnalyseConfig();
        // A rule path that does not exist makes init throw RuleConfImportException instead of
        // loading an empty library.
        config.setRulePath("example/no-such-rules");
        assertThrows(RuleConfImportException.class, () -> AnalyseManager.init(config));
    }
}
