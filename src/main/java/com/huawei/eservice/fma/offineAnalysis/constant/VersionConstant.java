/*
 * Placeholder "--" values for an unknown model, version or sn; AnalyseData starts those fields
 * with them.
 */
package com.huawei.eservice.fma.offineAnalysis.constant;

/**
 * 系统日志版本标识常量
 * 
 */
public class VersionConstant {
    /**
     * 型号未找到时的默认值
     */
    public static final String MODEL_NOT_FOUND = "--";

    /**
     * 版本号未找到时的默认值
     */
    public static final String VERSION_NOT_FOUND = "--";

    public static final String SN_NOT_FOUND = "--";
}
