/*
 * Maps each of two data-source type names, "axe" and "switchaxe", to a folder path prefixed with
 * the platform file separator, and builds a static name-to-path lookup from every constant when
 * the enum loads. isAxeDataSource and getHeadPath read that lookup; getHeadPath returns "" for
 * null and null for any other unknown name.
 */
package com.huawei.eservice.fma.offineAnalysis.search;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public enum AxeDataSourceTypeEnumer {
    AXE("axe",File.separator+"诊断日志"), SWITCHAXE("switchaxe",File.separator+"交换机诊断日志");
    private static final Map<String, String> MAP;


    static {
        MAP = new HashMap<String, String>();
        for (AxeDataSourceTypeEnumer ds : AxeDataSourceTypeEnumer.values()) {
            MAP.put(ds.dataSourceTypeName, ds.headPath);
        }
    }
    private String dataSourceTypeName;
    private String headPath;

    private AxeDataSourceTypeEnumer(String dataSourceTypeName, String headPath) {
        this.dataSourceTypeName = dataSourceTypeName;
        this.headPath = headPath;
    }


    public String dataSourceTypeName() {
        return dataSourceTypeName;
    }

    public String headPath() {
        return headPath;
    }

    public static boolean isAxeDataSource(String dst) {
        return MAP.containsKey(dst);
    }
    public static String getHeadPath(String dst){
        return dst==null?"":MAP.get(dst);
    }

}
