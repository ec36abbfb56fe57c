/*
 * Record of one analysis task. AnalyseManager returns it from analyse and getTaskRecord, and
 * Lombok's @Data generates accessors, equals, hashCode and toString for these fields.
 */
package com.huawei.eservice.fma.offineAnalysis.task;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;

import lombok.Data;

/**
 * 分析任务记录: what was asked, and the task's status and progress
 */
@Data
public class TaskRecord extends IndexPojo {
    private static final long serialVersionUID = 1L;

    private String taskId;
    private String logPath;
    private String sn;
    private String model;
    private String version;
    private String faultIds;
    private String analyseCauseIds;
    private String domain;
    /**
     * Status and progress are plain ints, so they are 0 until set.
     */
    private int status;
    private int progress;
    private int branchProgress;
    private long spendTime;
}
