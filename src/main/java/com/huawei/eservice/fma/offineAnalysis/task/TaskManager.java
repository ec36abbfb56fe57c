/*
 * Creates analysis tasks for log packages, runs them on an executor and reads back their persisted
 * cause-match results. Each valid AnalyseData becomes a TaskRecord with a random id, is stored
 * through TaskRecordService, marked INITIALIZATION in TaskStatusManager and run by a TaskExecutor.
 * The creating call blocks until every task finishes. Result queries combine a stored
 * CauseMatchInfo with its CauseMatchRecordInfo rows, keeping only records inside an optional time
 * window. destroy deletes the temporary decompress directory and clears the four persisted stores.
 */
package com.huawei.eservice.fma.offineAnalysis.task;

import com.huawei.eservice.fma.offineAnalysis.AnalyseData;
import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchRecordInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseExecutor;
import com.huawei.eservice.fma.offineAnalysis.exception.AnalyzingStopedException;
import com.huawei.eservice.fma.offineAnalysis.persist.service.CauseMatchInfoService;
import com.huawei.eservice.fma.offineAnalysis.persist.service.CauseMatchRecordInfoService;
import com.huawei.eservice.fma.offineAnalysis.persist.service.SearchRecordInfoService;
import com.huawei.eservice.fma.offineAnalysis.persist.service.TaskRecordService;
import com.huawei.eservice.fma.offineAnalysis.utils.DateUtil;
import com.huawei.eservice.fma.offineAnalysis.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TaskManager {
    private static final Logger log = LogManager.getLogger(TaskManager.class);

    /**
     * 创建任务：每个日志包对应一个一个任务
     *
     * @param analyseDataList 分析数据
     * @param threadPool 执行任务的线程池
     * @return 任务信息列表
     */
    public static List<TaskRecord> createAndExecuteTask(List<AnalyseData> analyseDataList, ExecutorService threadPool) {
        // A null or empty list returns an empty list without touching the executor.
        if (CollectionUtils.isEmpty(analyseDataList)) {
            return Collections.emptyList();
        }
        // Throws only when no entry is valid. Tasks are created only for the entries that pass
        // the check.
        checkAnalyseData(analyseDataList);
        // Invalid entries are dropped silently here, so the returned list may be shorter than the
        // input.
        List<TaskRecord> taskRecords = analyseDataList.stream().filter(TaskManager::checkAnalyseData)
                .map(TaskManager::createTask).collect(Collectors.toList());
        // Blocks until all tasks complete, so callers receive records whose tasks have already
        // run.
        startTasksAnalyse(taskRecords, threadPool);

        return taskRecords;
    }

    public static TaskRecord createAndExecuteTask(AnalyseData analyseData) {
        // Unlike the list variant, a single invalid entry throws instead of being skipped.
        if (!checkAnalyseData(analyseData)) {
            throw new AnalyzingStopedException("checkAnalyseData fail." + analyseData);
        }
        TaskRecord task = createTask(analyseData);
        // Runs the single task on its own single-thread executor, which is shut down once the
        // caller has waited for the task to finish.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            startTasksAnalyse(new ArrayList<>(Collections.singletonList(task)), executor);
        } finally {
            // When startTasksAnalyse returns normally, the task has already finished by the time
            // shutdown runs, because it joins first.
            executor.shutdown();
        }
        return task;
    }

    /**
     * Sets each task to INITIALIZATION before submitting it, then waits on allOf; if a
     * TaskExecutor throws, join rethrows it as a CompletionException once all tasks have
     * completed.
     */
    private static void startTasksAnalyse(List<TaskRecord> tasks, ExecutorService threadPool) {
        CompletableFuture.allOf(tasks.stream().map(task -> {
            TaskStatusManager.updateTaskStatus(task.getTaskId(), TaskStatus.INITIALIZATION);
            return CompletableFuture.runAsync(new TaskExecutor(task), threadPool);
        }).toArray(CompletableFuture[]::new)).join();
    }

    private static void checkAnalyseData(List<AnalyseData> analyseDataList) {
        List<AnalyseData> dataList = analyseDataList.stream().filter(TaskManager::checkAnalyseData)
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(dataList)) {
            log.error("Error analyse data:{}", analyseDataList);
            throw new AnalyzingStopedException("checkAnalyseData fail." + analyseDataList);
        }
    }

    /**
     * An entry is valid only when getSn, getVersion and getModel all return non-blank text; the
     * log path and id lists are not checked here.
     */
    private static boolean checkAnalyseData(AnalyseData analyseData) {
        return StringUtils.isNoneBlank(analyseData.getSn(), analyseData.getVersion(),
                analyseData.getModel());
    }

    /**
     * 获取根因匹配信息
     *
     * @param taskId 任务ID
     * @return 根因匹配信息
     */
    public static List<CauseMatchInfo> getCauseMathInfo(String taskId) {
        return CauseMatchInfoService.getCauseMatchInfo(taskId);
    }

    /**
     * 获取分析结果
     *
     * @param taskId 任务ID
     * @return 分析结果
     */
    public static AnalyseResult getAnalyseResult(String taskId, String causeId, long startTime, long endTime) {
        CauseMatchInfo causeMatchInfo = CauseMatchInfoService.getCauseMatchInfo(taskId, causeId);
        // A cause with no stored match yields a result with isMatch false and no other fields set.
        if (Objects.isNull(causeMatchInfo)) {
            return AnalyseResult.builder().isMatch(false).build();
        }
        AnalyseResult analyseResult = buildAnalyseResult(taskId, causeId, causeMatchInfo);
        List<CauseMatchRecordInfo> causeMatchRecordInfos = CauseMatchRecordInfoService.getCauseMatchRecords(taskId, causeId);
        // With no match records, the result carries only the cause texts, and logs and variables
        // stay unset.
        if (causeMatchRecordInfos.isEmpty()) {
            return analyseResult;
        }
        // Both lists use the same time filter over the same records, so logs and variables line up
        // one entry per kept record, in record order.
        buildMatchLogs(startTime, endTime, analyseResult, causeMatchRecordInfos);
        buildMatchVariables(startTime, endTime, analyseResult, causeMatchRecordInfos);

        return analyseResult;
    }

    /**
     * Builds one result per stored cause match of the task, adding per-node logs and the flat log
     * list but, unlike getAnalyseResult, no variables.
     */
    public static List<AnalyseResult> getAnalyseResults(String taskId, long startTime, long endTime) {
        List<CauseMatchInfo> causeMatchInfoList = getCauseMathInfo(taskId);
        // A null list is treated like an empty one.
        if (causeMatchInfoList == null || causeMatchInfoList.isEmpty()) {
            return Collections.emptyList();
        }
        return causeMatchInfoList.stream().map(causeMatchInfo -> {
            AnalyseResult analyseResult = buildAnalyseResult(taskId, causeMatchInfo.getCauseId(), causeMatchInfo);
            List<CauseMatchRecordInfo> causeMatchRecordInfos = CauseMatchRecordInfoService.getCauseMatchRecords(taskId, causeMatchInfo.getCauseId());
            if (causeMatchRecordInfos.isEmpty()) {
                return analyseResult;
            }
            Map<String, List<String>> nodeMatchLogs = new HashMap<>();
            // Records are grouped by node IP; a node whose records all fall outside the window
            // still gets an entry, with an empty list.
            Map<String, List<CauseMatchRecordInfo>> nodeCauseRecords = causeMatchRecordInfos.stream()
                    .collect(Collectors.groupingBy(CauseMatchRecordInfo::getNodeIp));
            nodeCauseRecords.forEach((nodeIp, nodeRecords) -> nodeMatchLogs.put(nodeIp, nodeRecords.stream().filter(causeMatchRecordInfo ->
                    logInRangeTime(causeMatchRecordInfo, startTime, endTime)).map(CauseMatchRecordInfo::getContent).collect(Collectors.toList())));
            analyseResult.setNodeMatchLogs(nodeMatchLogs);
            buildMatchLogs(startTime, endTime, analyseResult, causeMatchRecordInfos);

            return analyseResult;
        }).collect(Collectors.toList());
    }

    public static TaskRecord getTaskRecord(String taskId) {
        return TaskRecordService.getTaskRecord(taskId);
    }

    /**
     * 诊断分析清理
     */
    public static void destroy() {
        log.info("start to clean analyse data...");
        // Each clean step catches its own errors, so a failure deleting the temp directory does
        // not prevent the store cleanup.
        try {
            clearLogTemp();
            clearData();
        } catch (Throwable e) {
            log.error("log analyse destroy error...", e);
        }
        log.info("clean analyse data finished...");
    }

    private static void clearData() {
        // All four deletes share one try, so a failure skips the remaining deletes and is only
        // logged.
        try {
            TaskRecordService.deleteAll();
            SearchRecordInfoService.deleteAll();
            CauseMatchInfoService.deleteAll();
            CauseMatchRecordInfoService.deleteAll();
        } catch (Throwable e) {
            log.error("clear analyse data error...", e);
        }
    }

    private static void clearLogTemp() {
        try {
            // Only the decompress subdirectory is deleted; its parent temp directory is kept.
            File logTempFile = new File("/data01/fma-temp", "fma-temp-decompress-dir");
            if (logTempFile.exists()) {
                FileUtils.deleteDir(logTempFile);
            }
        } catch (Throwable e) {
            log.error("clear log temp dir error...", e);
        }
    }

    /**
     * 创建日志包对应的分析任务
     *
     * @param analyseData 日志包分析相关数据
     * @return 分析任务
     */
    private static TaskRecord createTask(AnalyseData analyseData) {
        // This random id is the key used by TaskStatusManager and by the result queries.
        String taskId = UUID.randomUUID().toString();
        TaskRecord taskRecord = new TaskRecord();
        taskRecord.setTaskId(taskId);
        taskRecord.setLogPath(analyseData.getLogPath());
        taskRecord.setSn(analyseData.getSn());
        taskRecord.setModel(analyseData.getModel());
        taskRecord.setVersion(analyseData.getVersion());
        // The fault and cause id lists are stored as one comma-joined string, e.g. [a, b] becomes
        // "a,b".
        taskRecord.setFaultIds(String.join(",", analyseData.getFaultIds()));
        taskRecord.setAnalyseCauseIds(String.join(",", analyseData.getAnalyseCauseIds()));
        // The record is persisted before the task is started, so it can be read by id once
        // createTask returns.
        TaskRecordService.createTaskRecord(taskRecord);
        return taskRecord;
    }

    /**
     * 构建变量映射
     *
     * @param causeMatchRecordInfo logData
     * @return [time filePath, vars...]
     */
    private static Map<String, String> buildVarMap(CauseMatchRecordInfo causeMatchRecordInfo) {
        // time and filePath go in first, so putAll lets a parsed variable with the same key
        // replace them.
        Map<String, String> varMap = new HashMap<>();
        varMap.put("time", DateUtil.getDateStr(causeMatchRecordInfo.getLogTime(), "yyyy-MM-dd HH:mm:ss"));
        varMap.put("filePath", causeMatchRecordInfo.getFilePath());
        String varKeyValue = causeMatchRecordInfo.getGroupNameValue();
        // A missing group string, or one that is only braces such as "{}", adds no variables.
        if (StringUtils.isEmpty(varKeyValue) || StringUtils.isEmpty(varKeyValue.replace("{", "").replace("}", ""))) {
            return varMap;
        }
        varMap.putAll(DiagnoseExecutor.stringToMap(varKeyValue));
        return varMap;
    }

    /**
     * 构建分析的变量：时间 + filePath + varKeyValue
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param analyseResult 输出结果
     * @param causeMatchRecordInfos 记录数据
     */
    private static void buildMatchVariables(long startTime, long endTime, AnalyseResult analyseResult,
                                            List<CauseMatchRecordInfo> causeMatchRecordInfos) {
        List<Map<String, String>> variables = new ArrayList<>();
        causeMatchRecordInfos.stream()
            .filter(causeMatchRecordInfo -> logInRangeTime(causeMatchRecordInfo, startTime, endTime)).forEach(causeMatchRecordInfo -> {
                variables.add(buildVarMap(causeMatchRecordInfo));
        });
        analyseResult.setVariables(variables);
    }

    /**
     * 构建所有的分析日志
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param analyseResult 输出结果
     * @param causeMatchRecordInfos 记录数据
     */
    private static void buildMatchLogs(long startTime, long endTime, AnalyseResult analyseResult,
                                       List<CauseMatchRecordInfo> causeMatchRecordInfos) {
        // Each kept record becomes a MatchLogInfo of its log time and content, in record order.
        analyseResult.setMatchLogs(causeMatchRecordInfos.stream()
            .filter(causeMatchRecordInfo -> logInRangeTime(causeMatchRecordInfo, startTime, endTime))
            .map(recordInfo -> new AnalyseResult.MatchLogInfo(recordInfo.getLogTime(), recordInfo.getContent())).collect(
                Collectors.toList()));
    }

    /**
     * Maps the match's name, cause and action fields and their En counterparts onto the result;
     * isMatch is true because both callers pass a stored match.
     */
    private static AnalyseResult buildAnalyseResult(String taskId, String causeId, CauseMatchInfo causeMatchInfo) {
        return AnalyseResult.builder().taskId(taskId).causeId(causeId).isMatch(true)
            .phenoId(causeMatchInfo.getPhenoId())
            .zhName(causeMatchInfo.getName()).enName(causeMatchInfo.getNameEn())
            .zhCause(causeMatchInfo.getCause()).enCause(causeMatchInfo.getCauseEn())
            .zhSolution(causeMatchInfo.getAction()).enSolution(causeMatchInfo.getActionEn()).build();
    }

    /**
     * A bound of 0 means no bound, and set bounds are exclusive. With startTime 100 and endTime
     * 200, log time 150 passes while 100 and 200 fail; with only endTime 200, any time below 200
     * passes.
     */
    private static boolean logInRangeTime(CauseMatchRecordInfo matchRecordInfo, long startTime, long endTime) {
        if (startTime == 0 && endTime == 0) {
            return true;
        }
        if (startTime == 0) {
            return matchRecordInfo.getLogTime() < endTime;
        }
        if (endTime == 0) {
            return matchRecordInfo.getLogTime() > startTime;
        }
        return matchRecordInfo.getLogTime() > startTime && matchRecordInfo
                .getLogTime() < endTime;
    }

}
