/*
 * Static entry point that wraps rule loading, task execution and result lookup for offline log
 * analysis. init loads the rules for each configured device type through RuleManager, stores the
 * 7z tool path in SystemConfig and initializes DaoFactory. The analyse methods hand AnalyseData to
 * TaskManager and return TaskRecord objects. Callers then poll isFinish or isSuccess, which read
 * TaskStatusManager, and fetch causes and results by task id. Rule queries read whatever
 * RuleManager.load registered during init or initDistribute, and destroy hands cleanup to
 * TaskManager.
 */
package com.huawei.eservice.fma.offineAnalysis;

import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchInfo;
import com.huawei.eservice.fma.offineAnalysis.persist.util.DaoFactory;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.RuleManager;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultNode;
import com.huawei.eservice.fma.offineAnalysis.task.AnalyseResult;
import com.huawei.eservice.fma.offineAnalysis.task.TaskManager;
import com.huawei.eservice.fma.offineAnalysis.task.TaskRecord;
import com.huawei.eservice.fma.offineAnalysis.task.TaskStatus;
import com.huawei.eservice.fma.offineAnalysis.task.TaskStatusManager;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 提供给外部接口功能的封装
 *
 */
public class AnalyseManager {
    /**
     * 系统初始化<br>
     * 加载数据规则
     * 
     * @param analyseConfig 分析配置参数
     */
    public static void init(AnalyseConfig analyseConfig) {
        // CollectionUtils.isEmpty is true for both null and an empty list, so leaving deviceTypes
        // unset loads only the enterprise storage rules.
        if (CollectionUtils.isEmpty(analyseConfig.getDeviceTypes())) {
            RuleManager.load(analyseConfig.getRulePath(), DeviceType.ENTERPRISE_STORAGE);
        } else {
            // Every listed type is loaded from the same rulePath, one RuleManager.load call per
            // element, in list order.
            analyseConfig.getDeviceTypes().forEach(config -> {
                RuleManager.load(analyseConfig.getRulePath(), config);
            });
        }
        // The path goes into a static field of SystemConfig, so one init call sets it for all
        // later tasks in this JVM.
        SystemConfig.setSevenZToolPath(analyseConfig.getZipToolPath());
        DaoFactory.initialize();

    }

    /**
     * Loads the three distributed storage rule sets and ignores deviceTypes and zipToolPath, so
     * the 7z path keeps whatever SystemConfig already holds, which is empty unless init ran.
     */
    public static void initDistribute(AnalyseConfig analyseConfig) {
        RuleManager.load(analyseConfig.getRulePath(), DeviceType.DISTRIBUTED_BLOCK_STORAGE);
        RuleManager.load(analyseConfig.getRulePath(), DeviceType.DISTRIBUTED_STORAGE);
        RuleManager.load(analyseConfig.getRulePath(), DeviceType.DISTRIBUTED_PACIFIC_STORAGE);
        DaoFactory.initialize();
    }

    /**
     * 根据设备型号获取设备类型信息
     * 
     * @param model 设备型号
     * @return DeviceType 设备类型
     */
    public static DeviceType getDeviceType(String model) {
        return DeviceType.selectType(model);
    }

    /**
     * 根据设备信息，获取日志分析项列表<br>
     * 包括脚本类cause
     * @param model 设备型号
     * @param version 设备版本
     * @return 日志分析项列表
     */
    public static List<Cause> getAnalyseCauses(String model, String version) {
        return RuleManager.getAnalyseCauses(model, version);
    }

    /**
     * 获取故障规则列表
     * 
     * @return 故障规则列表
     */
    public static List<FaultNode> getFaultNodeList() {
        // The no-argument form always reads the enterprise storage rules; use the overload below
        // for other device types.
        return RuleManager.getFaultNodeList(DeviceType.ENTERPRISE_STORAGE);
    }

    /**
     * Returns the fault rules loaded for the given type, so the type must have been passed to
     * RuleManager.load through init or initDistribute.
     */
    public static List<FaultNode> getFaultNodeList(DeviceType deviceType) {
        return RuleManager.getFaultNodeList(deviceType);
    }

    /**
     * 创建并分析日志，线程池由外部传入
     * 
     * @param analyseDataList 分析数据列表
     * @param threadPool 分析线程池，外部传入
     * @return 任务列表，诊断完成后，可以通过任务查询诊断记录
     */
    public static List<TaskRecord> analyse(List<AnalyseData> analyseDataList, ExecutorService threadPool) {
        // Batch form: each AnalyseData becomes a task and runs on the caller's pool, which this
        // class neither creates nor shuts down.
        return TaskManager.createAndExecuteTask(analyseDataList, threadPool);
    }

    /**
     * 创建并分析日志
     * 通过isFinish方法判断诊断完成
     * @param analyseData 分析数据
     * @return 诊断记录
     */
    public static TaskRecord analyse(AnalyseData analyseData) {
        // Single-task form; the returned record's id is the key used by isFinish, isSuccess and
        // the result getters.
        return TaskManager.createAndExecuteTask(analyseData);
    }


    /**
     * 获取诊断结果中，匹配到的cause信息
     * @param taskId 任务ID
     * @return List<CauseMatchInfo> 匹配到的cause信息
     */
    public static List<CauseMatchInfo> getCauseMatchInfo(String taskId) {
        return TaskManager.getCauseMathInfo(taskId);
    }

    /**
     * 获取诊断结果<br>
     * @param taskId 任务ID
     * @param analyseCauseId cause ID
     * @param startTime  startTime，时间戳，精确到毫秒
     * @param endTime  endTime，时间戳，精确到毫秒
     * @return AnalyseResult cause分析结果
     */
    public static AnalyseResult getAnalyseResult(String taskId, String analyseCauseId, final long startTime,
        final long endTime) {
        return TaskManager.getAnalyseResult(taskId, analyseCauseId, startTime, endTime);
    }

    public static AnalyseResult getAnalyseResult(String taskId, String analyseCauseId) {
        // Passes 0 for both time bounds, the same values getAnalyseResults(taskId) uses.
        return TaskManager.getAnalyseResult(taskId, analyseCauseId, 0L, 0L);
    }

    public static List<AnalyseResult> getAnalyseResults(final String taskId) {
        // Delegates to the three-argument overload with 0 as both bounds.
        return getAnalyseResults(taskId, 0L, 0L);
    }

    /**
     * 根据taskid获取诊断结果列表
     * @param taskId 任务ID
     * @return List<AnalyseResult> 分析项列表
     */
    public static List<AnalyseResult> getAnalyseResults(final String taskId, final long startTime, final long endTime) {
        return TaskManager.getAnalyseResults(taskId, startTime, endTime);
    }

    /**
     * 根据taskId，获取诊断记录
     * 
     * @param taskId 任务ID
     * @return 任务记录
     */
    public static TaskRecord getTaskRecord(String taskId) {
        return TaskManager.getTaskRecord(taskId);
    }

    /**
     * 获取脚本cause列表
     * 
     * @return 脚本cause列表
     */
    public static List<Cause> getScriptCauses() {
        return RuleManager.getScriptCauses();
    }

    /**
     * 通过任务id，获取任务状态，判断任务是否已完成
     * 
     * @param taskId 任务ID
     * @return true 完成
     */
    public static boolean isFinish(String taskId) {
        TaskStatus taskStatus = TaskStatusManager.getTaskStatus(taskId);
        // A task counts as finished whether it completed or failed; any other status, including
        // one returned for an unknown or cleared id, gives false.
        return taskStatus == TaskStatus.ANALYSIS_COMPLETE || taskStatus == TaskStatus.ANALYSIS_FAILED;
    }

    /**
     * 通过任务id，获取任务状态，判断任务是否已完成成功
     * 
     * @param taskId 任务ID
     * @return true 完成成功
     */
    public static boolean isSuccess(String taskId) {
        // Only ANALYSIS_COMPLETE counts, so isFinish true with isSuccess false means the task
        // failed.
        return TaskStatusManager.getTaskStatus(taskId) == TaskStatus.ANALYSIS_COMPLETE;
    }

    /**
     * 清除Task状态
     * 
     * @param taskId 任务ID
     */
    public static void clearTaskStatus(String taskId) {
        // After clearing, isFinish and isSuccess for this id depend on what TaskStatusManager
        // returns for an id it no longer holds.
        TaskStatusManager.clearTaskStatus(taskId);
    }

    /**
     * 资源回收
     */
    public static void destroy() {
        TaskManager.destroy();
    }

}
