/*
 * Holds shared limits, default paths and the 7z tool path, which AnalyseManager.init sets at
 * startup. Apart from that path every value is a constant.
 */
package com.huawei.eservice.fma.offineAnalysis;

/**
 * 系统配置类
 * 
 */
public class SystemConfig {
    /**
     * 日志分析线程池 （用于线程池大小不够时，存放待执行任务）<br>
     * 该值当线程池不够时，作为发送任务到线程池的缓冲使用<br>
     */
    public static final int FEL_POOL_SIZE = 10;
    /**
     * 每次读取文件行时，单行内容的最大长度<br>
     */
    public static final int MAX_RECORD_LINE_LENGTH = 500;
    /**
     * 临时解压路径<br>
     */
    public static final String LOG_DECOMPRESS_PATH = "/data01/fma-temp";

    /**
     * 数据库文件路径<br>
     */
    public static final String DB_FILE_PATH = "/data01/fma-data";

    /**
     * Empty until setSevenZToolPath runs; it is static, so each call replaces the value for all
     * threads.
     */
    private static String sevenZToolPath = "";

    public static int getAvailableProcessors() {
        int runtimeAvailableProcessors = Runtime.getRuntime().availableProcessors();
        // Falls back to 1 when the runtime reports 0, so callers sizing pools or dividing by this
        // value get at least 1.
        return runtimeAvailableProcessors == 0 ? 1 : runtimeAvailableProcessors;
    }

    public static void setSevenZToolPath(String sevenZToolPathVal) {
        sevenZToolPath = sevenZToolPathVal;
    }

    public static String getSevenZToolPath() {
        return sevenZToolPath;
    }
}
