package com.huawei.eservice.fma.offineAnalysis;

import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Loads the sample rule library of example/rules once per test JVM, as a caller would. Each test
 * class runs in its own JVM (pom: reuseForks false), so each starts from a freshly opened Lucene
 * store.
 */
public final class SampleLibrary {
    public static final String RULE_PATH = "example/rules";

    public static final String MODEL = "OceanStor 5500 V3";

    public static final String VERSION = "V300R006C50";

    private static boolean loaded;

    private SampleLibrary() {
    }

    public static synchronized void init() {
        if (!loaded) {
            AnalyseConfig config = new AnalyseConfig();
            config.setRulePath(RULE_PATH);
            config.setZipToolPath("/usr/bin/7z");
            AnalyseManager.init(config);
            loaded = true;
        }
    }

    /**
     * A package of the sample device, as the README's example analyses it.
     */
    public static AnalyseData data(String logPath) {
        AnalyseData data = new AnalyseData();
        data.setLogPath(logPath);
        data.setSn("SN0001");
        data.setModel(MODEL);
        data.setVersion(VERSION);
        return data;
    }

    public static List<String> matched(String taskId) {
        return AnalyseManager.getCauseMatchInfo(taskId).stream().map(CauseMatchInfo::getCauseId).sorted()
            .collect(Collectors.toList());
    }
}
