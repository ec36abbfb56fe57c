/*
 * Tracks a task's analysis progress and pushes each change to the stored task record and the
 * status manager. Callers report a status phase and a percentage within it through refresh.
 * Refresh shares one lock with the getters, so readers see a consistent total. Finished phases
 * accumulate into a running base, and time since construction is recorded once the status is
 * ANALYSIS_COMPLETE.
 */
package com.huawei.eservice.fma.offineAnalysis.task;

import com.huawei.eservice.fma.offineAnalysis.exception.AnalyzingStopedException;
import com.huawei.eservice.fma.offineAnalysis.persist.service.TaskRecordService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AnalyzeProgress {

    private static final Logger log = LogManager.getLogger(AnalyzeProgress.class);

    private TaskRecord record;

    private TaskStatus taskStatus;

    private int phaseTotalPercentage;

    private int totalPercentage;

    private int branchPercentage;

    /**
     * 任务开始解析的时间
     */
    private long startTime;

    /**
     * @param record
     */
    public AnalyzeProgress(TaskRecord record) {
        this.record = record;
        startTime = System.currentTimeMillis();
    }

    /**
     * @return the record
     */
    public synchronized TaskRecord getRecord() {
        return record;
    }

    /**
     * @return the progress
     */
    public synchronized String getTotalPercentage() {
        return String.valueOf(totalPercentage);
    }

    /**
     * @param status
     * @param branchPercent
     */
    public synchronized void refresh(TaskStatus status, int branchPercent) {
        try {
            // Skipping repeats also keeps setTotalProgerss from adding the same finished phase to
            // the base twice.
            if (taskStatus == status && branchPercentage == branchPercent) {
                // 状态无变化
                return;
            }

            // 保存新的进度
            this.taskStatus = status;
            this.branchPercentage = branchPercent;
            setTotalProgerss();
            record.setStatus(taskStatus.getValue());
            record.setProgress(totalPercentage);
            record.setBranchProgress(branchPercentage);
            refreshSpendTime();
            refreshTaskRecordInfo();
            log.info(" [Analyse progress info] the current analyze progress of the task[" + record.getTaskId() + "] is "
                    + totalPercentage + "%");
        } catch (Exception e) {
            log.error(" [Analyse error] task[" + record.getTaskId() + "] " + totalPercentage + "%", e);
            // Logged and rethrown, so a deleted-task exception from checkDeletedStatus still stops
            // the caller.
            throw e;
        }
    }

    /**
     * 刷新进度
     */
    private void refreshTaskRecordInfo() {
        // The stored record is checked before anything is written, so a task deleted meanwhile is
        // not overwritten. The in-memory record has already been changed by then.
        checkDeletedStatus(TaskRecordService.getTaskRecord(record.getTaskId()));
        TaskStatusManager.updateTaskStatus(record.getTaskId(), taskStatus);
        TaskRecordService.updateTaskRecord(record);
    }

    /**
     * 检查是否已删除状态
     * 
     * @param taskRecordInfo
     */
    private void checkDeletedStatus(TaskRecord taskRecordInfo) {
        if (taskRecordInfo.getStatus() == TaskStatus.DELETED.getValue()) {
            throw new AnalyzingStopedException("task has been deleted");
        }
    }

    private void refreshSpendTime() {
        if (taskStatus == TaskStatus.ANALYSIS_COMPLETE) {
            record.setSpendTime(System.currentTimeMillis() - startTime);
        }
    }

    private void setTotalProgerss() {
        // A branch equal to the phase's percentage point means the phase is done and is folded
        // into the base. Example: base 20 and point 30; branch 10 gives total 30, while branch 30
        // makes base 50 and total 50.
        if (taskStatus.getPercentagePoint() == branchPercentage) {
            phaseTotalPercentage += branchPercentage;
            totalPercentage = phaseTotalPercentage;
        } else {
            totalPercentage = phaseTotalPercentage + branchPercentage;
        }
    }

}
