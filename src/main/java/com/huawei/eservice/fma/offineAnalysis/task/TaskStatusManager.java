/*
 * Keeps each task's current status in memory, in a concurrent map keyed by task id, so executor
 * threads and readers can update and read it.
 */
package com.huawei.eservice.fma.offineAnalysis.task;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class TaskStatusManager {
    private static final Map<String, TaskStatus> TASK_STATUS_MAP = new ConcurrentHashMap<>();

    /**
     * 更新分析任务状态
     *
     * @param taskId 任务ID
     * @param taskStatus 任务状态
     */
    public static void updateTaskStatus(String taskId, TaskStatus taskStatus) {
        // A later update simply replaces the earlier state.
        TASK_STATUS_MAP.put(taskId, taskStatus);
    }

    /**
     * 获取分析任务状态
     *
     * @param taskId 任务ID
     * @return 分析任务状态信息
     */
    public static TaskStatus getTaskStatus(String taskId) {
        TaskStatus taskStatus = TASK_STATUS_MAP.get(taskId);
        // An unknown or cleared id reads as ANALYSIS_FAILED.
        return Objects.isNull(taskStatus) ? TaskStatus.ANALYSIS_FAILED : taskStatus;
    }

    /**
     * 清除分析任务状态
     *
     * @param taskId 任务ID
     */
    public static void clearTaskStatus(String taskId) {
         TASK_STATUS_MAP.remove(taskId);
    }
}
