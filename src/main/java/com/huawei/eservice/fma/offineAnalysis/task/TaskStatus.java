/*
 * Lists the lifecycle states of an analysis task, each with a display name, a numeric code and a
 * progress share in percentage points, and maps stored codes back to states.
 */
package com.huawei.eservice.fma.offineAnalysis.task;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务状态
 */
public enum TaskStatus {
    /**
     * 删除完成
     */
    DELETED_COMPLETE("删除完成", -10, 0),
    /**
     * 数据清理失败
     */
    DATA_CLEAN_FAILED("数据清理失败", -9, 0),
    /**
     * 数据清理中
     */
    DATA_CLEANING("数据清理中", -8, 0),
    /**
     * 分析失败
     */
    ANALYSIS_FAILED("分析失败", -7, 0),
    /**
     * 失效
     */
    LOSE_EFFECTIVENESS("失效", -6, 0),
    /**
     * 解压失败
     */
    DECOMPRESS_FAIL("解压失败", -5, 0),
    /**
     * 未获取到型号、版本信息
     */
    GET_VERSION_FAIL("未获取到型号和版本信息", -4, 0),
    /**
     * 下载失败
     */
    DOWNLOAD_FAIL("日志包下载失败", -3, 0),
    /**
     * 删除
     */
    DELETED("删除", -2, 0),
    /**
     * 取消
     */
    CANCELED("取消", -1, 0),
    /**
     * 等待分析
     */
    INITIALIZATION("等待分析", 0, 0),
    /**
     * 解压中
     */
    DECOMPRESSION("解压中", 1, 30),
    /**
     * 版本号识别
     */
    VERSION_RECOGNITION("版本号识别中", 2, 5),
    /**
     * 数据源分类
     */
    IN_CLASSIFICATION("数据源分类中", 3, 5),
    /**
     * 规则搜索
     */
    IN_ANALYSIS("规则搜索中", 4, 55),
    /**
     * 根因运算
     */
    IN_CAUSE_MATCH("根因逻辑运算中", 5, 10),
    /**
     * 分析完成
     */
    ANALYSIS_COMPLETE("分析完成", 6, 0),
    /**
     * 数据持久化
     */
    IN_PERSISTENCE("数据持久化中", 7, 5),
    /**
     * 容量分析失败
     */
    CAPACITY_ANALYSIS_FAILED("分析失败", 8, 0),
    /**
     * 容量分析中
     */
    CAPACITY_ANALYZING("分析中", 9, 0);

    /**
     * Filled once from values(); the codes are distinct, so each code maps to exactly one
     * constant.
     */
    private static final Map<Integer, TaskStatus> MAP = new HashMap<>();

    static {
        for (TaskStatus s : values()) {
            MAP.put(s.value, s);
        }
    }

    /**
     * Negative codes cover failure, cancel, cleaning and delete states and 0 means waiting, while
     * CAPACITY_ANALYSIS_FAILED is a failure with a positive code.
     */
    private int value;
    private String name;
    /**
     * Nonzero only for DECOMPRESSION, VERSION_RECOGNITION, IN_CLASSIFICATION, IN_ANALYSIS,
     * IN_CAUSE_MATCH and IN_PERSISTENCE.
     */
    private int percentagePoint;

    /**
     * Arguments come as name, code, percentage, not in field order.
     */
    TaskStatus(String name, int value, int percentagePoint) {
        this.name = name;
        this.value = value;
        this.percentagePoint = percentagePoint;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public int getPercentagePoint() {
        return percentagePoint;
    }

    /**
     * Unknown codes fall back to DELETED: transfer(4) gives IN_ANALYSIS, while transfer(42) gives
     * DELETED.
     */
    public static TaskStatus transfer(int taskStatus) {
        TaskStatus s = MAP.get(taskStatus);
        return s == null ? DELETED : s;
    }
}
