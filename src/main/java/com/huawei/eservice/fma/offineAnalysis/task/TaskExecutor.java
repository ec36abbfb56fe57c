/*
 * Runs one offline analysis of a log package on the thread that calls run: it checks the package,
 * extracts it into a per-task directory under a fixed temporary parent (or uses a directory
 * package in place), selects the device type and the causes to check, classifies the files, runs a
 * keyword search, diagnoses each cause and stores matched causes with their log records. Causes
 * whose logic expression marks them as scripts are taken out of the cause list and handed to a
 * single-thread pool. They run alongside classification and search, and they are awaited before
 * the cause stores are committed. The steps share the task record, the script future and that
 * pool, and run sets the record's domain before anything reads it. AnalyzeProgress is refreshed at
 * the start and end of each stage. Any Throwable marks the task failed, and the finally block
 * stops the script thread before deleting the extracted copy of a file package.
 */
package com.huawei.eservice.fma.offineAnalysis.task;

import com.greenpineyu.fel.common.StringUtils;
import com.huawei.eservice.fma.offineAnalysis.decompress.DecompressMain;
import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchRecordInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseExecutor;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.PackageNotFoundException;
import com.huawei.eservice.fma.offineAnalysis.persist.service.CauseMatchInfoService;
import com.huawei.eservice.fma.offineAnalysis.persist.service.CauseMatchRecordInfoService;
import com.huawei.eservice.fma.offineAnalysis.persist.service.SearchRecordInfoService;
import com.huawei.eservice.fma.offineAnalysis.persist.service.TaskRecordService;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.FileCategorizerCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;
import com.huawei.eservice.fma.offineAnalysis.rule.model.CauseGroup;
import com.huawei.eservice.fma.offineAnalysis.rule.model.CauseGroupList;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DataSource;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultNode;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FileCategorizer;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Pheno;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;
import com.huawei.eservice.fma.offineAnalysis.rule.model.SourceType;
import com.huawei.eservice.fma.offineAnalysis.search.AxeDataSourceTypeEnumer;
import com.huawei.eservice.fma.offineAnalysis.search.SearchRules;
import com.huawei.eservice.fma.offineAnalysis.search.mode.PrimarySearchMode;
import com.huawei.eservice.fma.offineAnalysis.search.mode.SearchMode;
import com.huawei.eservice.fma.offineAnalysis.task.rulescript.ScriptHandler;
import com.huawei.eservice.fma.offineAnalysis.utils.FileUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.RepeatFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TaskExecutor implements Runnable {
    private static final Logger log = LogManager.getLogger(TaskExecutor.class);

    /**
     * Parent of the per-task extraction directories, each named by task id. The static block
     * creates it when the class loads; decompressPackage and the cleanup in run both build paths
     * under it.
     */
    private static final File LOG_PACKAGE_DECOMPRESS_DIR = new File("/data01/fma-temp", "fma-temp-decompress-dir");

    /**
     * Progress value reported with the DECOMPRESSION status as soon as decompressPackage starts,
     * before any extraction work is done.
     */
    private static final int SUB_PROGRESS_DECOMPRESS = 3;

    /**
     * Source-type keys with special handling: outOfDiagnose skips them, and the isMissing
     * predicates test them as a pair.
     */
    private static final String DIAGNOSE_ONE = "diagnose_01";

    private static final String DIAGNOSE = "diagnose";

    /**
     * Anchored at both ends, so find on a single path segment succeeds only when the whole segment
     * is four dot-separated digit runs; a segment with three runs, or with a suffix after the
     * digits, does not match.
     */
    private static final Pattern NODE_PATTERN = Pattern.compile("^\\d+\\.\\d+\\.\\d+\\.\\d+$");

    /**
     * The task being run. run writes its domain and, on failure, its status; the script job also
     * receives it.
     */
    private TaskRecord taskRecord;

    /**
     * 脚本分析结果
     */
    private Future<?> scriptTask = null;

    /**
     * One thread per executor instance, so at most one script job runs for this task; scriptTask
     * holds its future and stays null when no script cause is selected. The pool is shut down only
     * in stopScriptTask.
     */
    private ExecutorService scriptTaskPool = Executors.newFixedThreadPool(1);

    static {
        // Runs once when the class loads, before any task, so the parent exists when
        // decompressPackage creates a task directory under it.
        FileUtils.createDir(LOG_PACKAGE_DECOMPRESS_DIR);
    }

    public TaskExecutor(TaskRecord taskRecord) {
        this.taskRecord = taskRecord;
    }

    @Override
    public void run() {
        // Used by both the decompression-cost log and the total-time log in finally; both report
        // whole seconds through integer division.
        long start = System.currentTimeMillis();
        // 1.预处理
        File localLogFile = null;
        File logPackageRootDir = null;
        // One reporter for the whole task: each stage refreshes it at 0 on entry and at that
        // status's own percentage point on exit.
        AnalyzeProgress analyzeProgress = new AnalyzeProgress(taskRecord);
        try {
            localLogFile = new File(taskRecord.getLogPath());

            // 2.检测日志是否存在
            checkLogPackage(localLogFile);

            // 3.开始解压
            analyzeProgress.refresh(TaskStatus.DECOMPRESSION, 0);
            // For a file package this is the freshly emptied per-task directory; for a directory
            // package it is that directory itself.
            logPackageRootDir = decompressPackage(localLogFile, analyzeProgress);
            log.info("decompress cost time: {}", (System.currentTimeMillis() - start) / 1000);

            // 4.选择对应的机型
            DeviceType dt = DeviceType.selectType(taskRecord.getModel());
            // Set before any cause is saved, because saveCauseMatchInfo copies the domain and
            // isDistributedStorage compares against it.
            taskRecord.setDomain(dt.getValue());

            // 5.获取有效的cause
            List<Cause> causeList = getCause(dt, logPackageRootDir);
            // 6.构造SearchRules对象
            SearchRules searchRules = new SearchRules(causeList);

            // 7.开始文件分类
            analyzeProgress.refresh(TaskStatus.IN_CLASSIFICATION, 0);

            // 8.生成数据源,并移除index数据源
            DataSource ds = new DataSource(logPackageRootDir, dt.getFileCategorizerCache(), searchRules.getCustomRuleList(), taskRecord.getTaskId());
            // Runs after the DataSource constructor has classified the files and before
            // doFileLackInfo and the search, which both read ds.
            removeIndexFile(ds); // 截止到此处,数据源的文件分类操作全部结束
            // 9.文件分类完成
            analyzeProgress.refresh(TaskStatus.IN_CLASSIFICATION, TaskStatus.IN_CLASSIFICATION.getPercentagePoint());

            // 10.开始分析
            analyzeProgress.refresh(TaskStatus.IN_ANALYSIS, 0);

            // 11.处理缺少文件的规则
            int totalFileNum = doFileLackInfo(ds, dt.getFileCategorizerCache(), searchRules.getRuleListMap());

            // 12.构造Rule规则分析对象
            SearchMode searchMode = new PrimarySearchMode(analyzeProgress, ds, totalFileNum);
            // 13.开始对日志进行关键字匹配
            searchMode.search(searchRules.getRuleListMap());

            // 都写到数据库里
            // 14.提交事务
            SearchRecordInfoService.commit();

            // 15.分析完成
            analyzeProgress.refresh(TaskStatus.IN_ANALYSIS, TaskStatus.IN_ANALYSIS.getPercentagePoint());

            // 16.开始生成原因
            analyzeProgress.refresh(TaskStatus.IN_CAUSE_MATCH, 0);

            // 17.处理原因搜索匹配完成与否
            doCauseMatched(analyzeProgress, dt, causeList, searchMode);
            // Blocks until the script job ends. A failure inside the job resurfaces here as
            // ExecutionException and sends the task down the failure path, so the two cause
            // commits below happen only after the script job has finished.
            waitScriptTaskComplete();

            // 18.提交事务
            CauseMatchInfoService.commit();
            CauseMatchRecordInfoService.commit();

            // 19.原因生成完成
            analyzeProgress.refresh(TaskStatus.IN_CAUSE_MATCH, TaskStatus.IN_CAUSE_MATCH.getPercentagePoint());

            // Completion is reported only after every commit succeeded; any Throwable before this
            // point leaves the task in the failed state instead.
            analyzeProgress.refresh(TaskStatus.ANALYSIS_COMPLETE, TaskStatus.ANALYSIS_COMPLETE.getPercentagePoint());
        } catch (Throwable e) {
            // Throwable is caught, Errors included, so a failure in any stage ends in the failed
            // status rather than escaping the thread.
            log.error("Analyse error, taskId:{}", taskRecord.getTaskId(), e);
            // The failed status is written both to the status manager and to the stored task
            // record, unless the stored record was marked deleted while the task ran.
            TaskStatusManager.updateTaskStatus(taskRecord.getTaskId(), TaskStatus.ANALYSIS_FAILED);
            // 更新并保存taskRecord的失败状态
            TaskRecord storedRecord = TaskRecordService.getTaskRecord(taskRecord.getTaskId());
            if (storedRecord == null || storedRecord.getStatus() != TaskStatus.DELETED.getValue()) {
                taskRecord.setStatus(TaskStatus.ANALYSIS_FAILED.getValue());
                TaskRecordService.updateTaskRecord(taskRecord);
            }
        } finally {
            // The script thread is stopped and awaited first, so it no longer reads the files
            // deleted below; this also releases the script thread pool.
            stopScriptTask();
            // 20.日志包为文件时删除解压目录
            if (localLogFile.isFile()) {
                // Only the extracted copy is deleted. A package given as a directory was analysed
                // in place and is left untouched. If decompression failed, the per-task directory is
                // named directly.
                FileUtils.deleteDir(logPackageRootDir != null ? logPackageRootDir
                        : new File(LOG_PACKAGE_DECOMPRESS_DIR, taskRecord.getTaskId()));
            }
            log.info("spend time: {}", (System.currentTimeMillis() - start) / 1000);
        }
    }

    /**
     * Cancels the script task if still running and waits until the script thread has ended.
     */
    private void stopScriptTask() {
        // cancel(true) interrupts the script thread if the job is still running and has no effect
        // once it has finished. awaitTermination then waits with no practical time limit.
        if (null != scriptTask) {
            scriptTask.cancel(true);
        }
        scriptTaskPool.shutdown();
        try {
            scriptTaskPool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; in that case the pool
            // may not yet have terminated.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 等待脚本诊断完成
     */
    private void waitScriptTaskComplete() throws InterruptedException, ExecutionException {
        // Future.get rethrows the script's exception wrapped in ExecutionException and throws
        // CancellationException if the job was cancelled. When no script cause was selected,
        // scriptTask is null and this returns at once.
        if (null != scriptTask) {
            scriptTask.get();
        }
    }

    /**
     * 存在规则匹配记录时进行原因匹配
     */
    private void doCauseMatched(AnalyzeProgress analyzeProgress, DeviceType dt, List<Cause> causeList, SearchMode searchMode) {
        // A record count of zero means the search found nothing, so every keyword-cause diagnosis
        // is skipped. Script causes are unaffected because they were removed from causeList
        // earlier.
        if (searchMode.getRuleSearchRecordCount() > 0) {
            // 匹配原因
            doCauseMatch(causeList, dt);
        }
    }

    /**
     * 匹配原因项
     */
    private void doCauseMatch(List<Cause> causeList, DeviceType deviceType) {
        // Causes are diagnosed one at a time in list order on this thread, while the script job
        // may still be running on its own thread.
        for (Cause cause : causeList) {
            diagnoseCause(deviceType, cause);
        }
    }

    /**
     * 诊断原因项
     */
    private void diagnoseCause(DeviceType deviceType, Cause cause) {
        // Each cause has its own try, so an exception for one cause is logged and the loop goes on
        // to the next. Results are always requested with the Chinese locale.
        try {
            log.info("----Task: " + taskRecord.getTaskId() + "+++++++++++ start diagnose cause," + "causeId: " + cause.getId());
            ResultCache ruleMatchResultCache = DiagnoseExecutor.diagnose(taskRecord.getTaskId(), cause, Locale.CHINESE);
            CauseMatchResult cmr = ruleMatchResultCache.getMatchResult();
            saveCauseResult(deviceType, cause, ruleMatchResultCache, cmr);
        } catch (Exception e) {
            log.error("diagnose cause error causeId: " + cause.getId(), e);
        }
    }

    /**
     * 保存匹配成功的原因项结果
     */
    private void saveCauseResult(DeviceType deviceType, Cause cause, ResultCache ruleMatchResultCache, CauseMatchResult cmr) {
        // Only a non-null, matching result is saved. The cause id is set on the result first
        // because saveCauseMatchRecordInfo reads it back from cmr.
        if (null != cmr && cmr.isMatch()) {
            log.info("match causeId:{}, causeName:{}", cause.getId(), cause.getName());
            cmr.setCauseId(cause.getId());
            saveCauseMatchInfo(taskRecord, cause, getNodeValue(cmr));
            saveCauseMatchRecordInfo(taskRecord.getTaskId(), cmr);
        }
    }

    /**
     * Also stores the match of a script cause, whose node is "".
     */
    public static void saveCauseMatchInfo(TaskRecord taskRecord, Cause cause, String node) {
        // Builds one row per matched cause, copying the cause's texts and actions in both
        // languages, its phenomenon id and name, and the task's domain. node is the comma-joined
        // list from getNodeValue. cause.getPheno() must not be null.
        CauseMatchInfo causeMatchInfo = new CauseMatchInfo();
        causeMatchInfo.setTaskId(taskRecord.getTaskId());
        causeMatchInfo.setCauseId(cause.getId());
        causeMatchInfo.setNode(node);
        causeMatchInfo.setName(cause.getName());
        causeMatchInfo.setNameEn(cause.getNameEn());
        causeMatchInfo.setCause(cause.getCause());
        causeMatchInfo.setCauseEn(cause.getCauseEn());
        causeMatchInfo.setAction(cause.getAction());
        causeMatchInfo.setActionEn(cause.getActionEn());
        causeMatchInfo.setPhenoId(cause.getPheno().getId());
        causeMatchInfo.setPhenoName(cause.getPheno().getName());
        causeMatchInfo.setDomain(taskRecord.getDomain());
        CauseMatchInfoService.saveCauseMathInfo(causeMatchInfo);
    }

    /**
     * Unions the record lists of every rule key into one set, so a record listed under several
     * keys counts once, then joins the node values with commas. The result is an empty string when
     * the domain is not distributed storage or no path has a node segment. The join order follows
     * set iteration, not file order.
     */
    private String getNodeValue(CauseMatchResult cmr) {
        HashSet<RecordInfo> recordSet = new HashSet<>();
        for (Entry<String, List<RecordInfo>> entry : cmr.getRecordInfoMap().entrySet()) {
            recordSet.addAll(entry.getValue());
        }
        List<RecordInfo> records = new ArrayList<>(recordSet);
        return String.join(",", parsePath(records));
    }

    private Set<String> parsePath(List<RecordInfo> records) {
        // Node values are extracted only for the distributed-storage domains; every other domain
        // gets an empty set.
        return isDistributedStorage() ? getNodeInfo(records) : Collections.emptySet();
    }

    private Set<String> getNodeInfo(List<RecordInfo> records) {
        // Each distinct file path is split at the platform separator, quoted so that a backslash
        // separator still works as a regex, and every segment that fully matches NODE_PATTERN goes
        // into a set. Two paths naming the same node segment in different files therefore yield
        // that node once.
        return records.stream().map(RecordInfo::getFilePath).distinct().collect(Collectors.toList()).stream().
                flatMap(path -> Arrays.stream(path.split(Matcher.quoteReplacement(File.separator)))).map(NODE_PATTERN::matcher).filter(
                Matcher::find).map(Matcher::group).collect(Collectors.toSet());
    }

    private boolean isDistributedStorage() {
        // True when any of the three distributed-storage type values ends with the task's domain,
        // which run set from the selected DeviceType.
        return DeviceType.DISTRIBUTED_STORAGE.getValue().endsWith(taskRecord.getDomain()) || DeviceType.DISTRIBUTED_BLOCK_STORAGE
                .getValue().endsWith(taskRecord.getDomain()) || DeviceType.DISTRIBUTED_PACIFIC_STORAGE.getValue().endsWith(
                taskRecord.getDomain());
    }

    private void saveCauseMatchRecordInfo(String taskId, CauseMatchResult cmr) {
        // 只对最后筛选剩余下来的关键字生成的结果进行入库操作
        Map<String, List<RecordInfo>> recordInfoMap = cmr.getRecordInfoMap();
        // Records are unioned across rule keys, then sorted so duplicates resolve in a fixed
        // order: for each file-index and content-index pair only the first record in sorted order
        // is stored. For example, two rules hitting content index 7 of file 3 share the key 3_7,
        // and the second is skipped.
        Set<RecordInfo> recordSet = new HashSet<>();
        for (Entry<String, List<RecordInfo>> entry : recordInfoMap.entrySet()) {
            recordSet.addAll(entry.getValue());
        }
        List<RecordInfo> records = new ArrayList<>(recordSet);
        Collections.sort(records);
        String causeId = cmr.getCauseId();
        // 相同文件，相同行去重
        Map<String, Boolean> recordExistMap = new HashMap<>();
        for (RecordInfo recordInfo : records) {
            Boolean recordExist = recordExistMap.get(recordInfo.getFileIndex() + "_" + recordInfo.getContentIndex());
            // The map only ever holds true, so this check amounts to a key-presence test.
            if (recordExist != null && recordExist) {
                continue;
            }
            recordExistMap.put(recordInfo.getFileIndex() + "_" + recordInfo.getContentIndex(), true);
            CauseMatchRecordInfo matchRecordInfo = new CauseMatchRecordInfo();
            matchRecordInfo.setTaskId(taskId);
            matchRecordInfo.setCauseId(causeId);
            matchRecordInfo.setRuleId(recordInfo.getRule().getId());
            // The content is cast to String. A record with content of another type throws
            // ClassCastException, which diagnoseCause catches, so the later records of that cause
            // are not stored while earlier ones already were.
            matchRecordInfo.setContent((String) recordInfo.getContent());
            matchRecordInfo.setContentIndex(recordInfo.getContentIndex());
            matchRecordInfo.setFileIndex(recordInfo.getFileIndex());
            String filePath = recordInfo.getFilePath();
            String dataSourceTypeName = recordInfo.getDataSourceType();
            // A missing data-source type is stored as an empty string.
            matchRecordInfo.setDataSourceTypeName(dataSourceTypeName == null ? "" : dataSourceTypeName);
            // For these data-source types the stored path is the type's head path followed by the
            // record path, and the node lookup below runs on that combined path.
            if (AxeDataSourceTypeEnumer.isAxeDataSource(dataSourceTypeName)) {
                StringBuilder newFilePath = new StringBuilder();
                newFilePath.append(AxeDataSourceTypeEnumer.getHeadPath(dataSourceTypeName));
                newFilePath.append(recordInfo.getFilePath());
                filePath = newFilePath.toString();
            }
            matchRecordInfo.setFilePath(filePath);
            // The first segment that matches NODE_PATTERN becomes the node value, or an empty
            // string when no segment matches. The collected list is never null, so only the empty
            // check has any effect.
            List<String> filePathIps = Arrays.stream(filePath.split(Matcher.quoteReplacement(File.separator))).map(NODE_PATTERN::matcher)
                    .filter(Matcher::find).map(Matcher::group).collect(Collectors.toList());
            matchRecordInfo.setNodeIp(filePathIps != null && !filePathIps.isEmpty() ? filePathIps.get(0) : "");
            DateInfo recordDate = recordInfo.getDateInfo();
            // A record without date information is stored with log time 0.
            matchRecordInfo.setLogTime(recordDate != null ? recordDate.getTime() : 0L);
            matchRecordInfo.setLineNumber(recordInfo.getLineNumber());
            matchRecordInfo.setGroupNameValue(recordInfo.getGetGroupNameValue().toString());
            matchRecordInfo.setStructureData(recordInfo.getStructureData());
            CauseMatchRecordInfoService.saveCauseMatchRecordInfo(matchRecordInfo);
        }
    }

    /**
     * 处理数据源和规则缺失问题
     */
    private int doFileLackInfo(DataSource ds, FileCategorizerCache fileCategorizerCache, Map<String, List<Rule>> ruleListMap) {
        long startTime = System.currentTimeMillis();
        // Any exception here is logged and gives a file count of 0, which PrimarySearchMode then
        // receives as its total.
        try {
            Set<String> internationalKeySet = new HashSet<>();
            int totalFileNum = 0;

            // 日志收集文件异常检测
            checkDiagnoseLackInfo(ds, fileCategorizerCache, ruleListMap, internationalKeySet);

            // 处理有诊断信号的场景
            totalFileNum = dealSceneWithDiagnose(ds, fileCategorizerCache, ruleListMap, internationalKeySet, totalFileNum);

            return totalFileNum;
        } catch (Exception e) {
            log.error("get log file lack info error:", e);
            return 0;
        }
    }

    /**
     * Adds the analyzer-list size of every rule key that has a source type in ds to the passed
     * total. For example, keys with 3 and 2 analyzers plus one key without a source give 5. A key
     * without a source goes to outOfDiagnose and adds nothing.
     */
    private int dealSceneWithDiagnose(DataSource ds, FileCategorizerCache fileCategorizerCache,
        Map<String, List<Rule>> ruleListMap, Set<String> internationalKeySet, int totalFileNum) {
        for (Entry<String, List<Rule>> entry : ruleListMap.entrySet()) {
            // 3.定位规则是否有对应的数据来源;
            SourceType st = ds.getSourceType(entry.getKey());

            // 4.没有对应的数据来源,则记录缺失数据; 特殊处理diagnose和diagnose_01；
            if (st == null) {
                outOfDiagnose(fileCategorizerCache, internationalKeySet, entry);
                continue;
            }

            // 5.统计文件数
            totalFileNum = totalFileNum + st.getFileAnalyzerList().size();
        }
        return totalFileNum;
    }

    private void outOfDiagnose(FileCategorizerCache fileCategorizerCache, Set<String> internationalKeySet,
        Entry<String, List<Rule>> entry) {
        // The two diagnose keys are left to checkDiagnoseLackInfo. Any other key adds its
        // categorizer's international key, or an empty string when the cache has no categorizer
        // for it.
        if (!DIAGNOSE_ONE.equals(entry.getKey()) && !DIAGNOSE.equals(entry.getKey())) {
            FileCategorizer fileCategorizer = fileCategorizerCache.get(entry.getKey());
            String internationalKey = fileCategorizer != null ? fileCategorizer.getInternationalKey() : "";
            internationalKeySet.add(internationalKey);
        }
    }

    /**
     * At most one branch applies, and the three conditions exclude each other. isMissing needs
     * both diagnose keys among the rules, isMissingDiagnose only diagnose_01, and isMissingLog
     * only diagnose. Each condition also needs the matching source types to be absent from ds.
     */
    private void checkDiagnoseLackInfo(DataSource ds, FileCategorizerCache fileCategorizerCache,
        Map<String, List<Rule>> ruleListMap, Set<String> internationalKeySet) {
        // 分析任务同时上传诊断和日志信号时部分文件丢失
        if (isMissing(ds, ruleListMap)) {
            FileCategorizer fileCategorizer = fileCategorizerCache.get(DIAGNOSE);
            String internationalKey = fileCategorizer != null ? fileCategorizer.getInternationalKey() : "";
            internationalKeySet.add(internationalKey);
            // 只上传日志信号，同时诊断信号丢失
        } else if (isMissingDiagnose(ds, ruleListMap)) {
            FileCategorizer fileCategorizer = fileCategorizerCache.get(DIAGNOSE_ONE);
            String internationalKey = fileCategorizer != null ? fileCategorizer.getInternationalKey() : "";
            internationalKeySet.add(internationalKey);
            // 日志收集异常，上传日志信号时日志文件丢失
        } else if (isMissingLog(ds, ruleListMap)) {
            FileCategorizer fileCategorizer = fileCategorizerCache.get(DIAGNOSE);
            String internationalKey = fileCategorizer != null ? fileCategorizer.getInternationalKey() : "";
            internationalKeySet.add(internationalKey);
        }
    }

    private boolean isMissing(DataSource ds, Map<String, List<Rule>> ruleListMap) {
        return ruleListMap.keySet().contains(DIAGNOSE_ONE) && ruleListMap.keySet().contains(DIAGNOSE) && ds.getSourceType(
                DIAGNOSE_ONE) == null && ds.getSourceType(DIAGNOSE) == null;
    }

    private boolean isMissingLog(DataSource ds, Map<String, List<Rule>> ruleListMap) {
        return ruleListMap.keySet().contains(DIAGNOSE) && !ruleListMap.keySet().contains(DIAGNOSE_ONE) && ds.getSourceType(DIAGNOSE)
                == null;
    }

    private boolean isMissingDiagnose(DataSource ds, Map<String, List<Rule>> ruleListMap) {
        return ruleListMap.keySet().contains(DIAGNOSE_ONE) && !ruleListMap.keySet().contains(DIAGNOSE) && ds.getSourceType(DIAGNOSE_ONE)
                == null;
    }

    /**
     * 移除index数据源
     *
     * @param ds 数据源
     */
    private void removeIndexFile(DataSource ds) {
        // Entries are removed through the entry-set iterator, which avoids
        // ConcurrentModificationException. A map can hold at most one entry with the key index.
        Iterator<Entry<String, SourceType>> it = ds.getSourceMap().entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, SourceType> item = it.next();
            if ("index".equals(item.getKey())) {
                it.remove();
            }
        }
    }

    /**
     * 检查日志包文件是否存在
     */
    private void checkLogPackage(File localLogFile) {
        // Checks only that the path exists. Both a file and a directory pass, and
        // decompressPackage branches on which one it is.
        if (!localLogFile.exists()) {
            throw new PackageNotFoundException("DownLoad error, log package is not found: " + localLogFile.getAbsolutePath());
        }
    }

    /**
     * 完成解压功能
     *
     * @param logPackageFile 日志包文件
     * @return 日志包目录
     */
    private File decompressPackage(File logPackageFile, AnalyzeProgress analyzeProgress) {
        // 启动解压后默认完成3%
        analyzeProgress.refresh(TaskStatus.DECOMPRESSION, SUB_PROGRESS_DECOMPRESS);
        if (!logPackageFile.exists()) {
            throw new PackageNotFoundException("Decompress error, log package is not found: " + logPackageFile.getAbsolutePath());
        }

        File logPackageRootDir = null;
        if (logPackageFile.isFile()) {
            // Deleted and then recreated, so files left from an earlier run under the same task id
            // cannot mix into this extraction.
            logPackageRootDir = new File(LOG_PACKAGE_DECOMPRESS_DIR, taskRecord.getTaskId());
            FileUtils.deleteDir(logPackageRootDir);

            FileUtils.createDir(logPackageRootDir);
        } else if (logPackageFile.isDirectory()) {
            // 解压和根目录相同
            logPackageRootDir = logPackageFile;
        }

        // For a directory package the source and the target are the same directory.
        doDecompressing(logPackageFile, logPackageRootDir);

        // 如果有重复的文件，则删除掉
        RepeatFileUtils.deleteRepeatFiles(logPackageRootDir);

        // 解压完成
        analyzeProgress.refresh(TaskStatus.DECOMPRESSION, TaskStatus.DECOMPRESSION.getPercentagePoint());
        return logPackageRootDir;
    }

    /**
     * 解压(包含多层解压)
     */
    private void doDecompressing(File logPackageFile, File logPackageRootDir) {
        DecompressMain.decompress(logPackageFile, logPackageRootDir);
    }

    private List<Cause> getCause(DeviceType dt, File logPackageRootDir) {
        List<Cause> causeList = getCauseList(dt);// 筛选原因项信息
        if (null == causeList) {
            return new ArrayList<>();
        }
        // Script causes leave the keyword diagnosis and run on the package while the search runs.
        List<String> pyScriptCauseIdList = new ArrayList<>();
        List<String> shScriptCauseIdList = new ArrayList<>();
        // The suffixes _script and _shScript differ within their last seven characters, so no
        // expression ends with both and each script cause lands in exactly one list.
        getScriptCauseList(causeList, pyScriptCauseIdList, shScriptCauseIdList);
        // The script job is submitted here, before classification, so it works on the extracted
        // package while classification and the search go on on this thread.
        dealScriptCause(logPackageRootDir, causeList, pyScriptCauseIdList, shScriptCauseIdList);
        return causeList;
    }

    /**
     * 获取链表
     */
    private List<Cause> getCauseList(DeviceType dt) {
        return filterCause(taskRecord.getModel(), taskRecord.getVersion(), dt);
    }

    /**
     * 在链表中筛选需要处理的原因项信息
     *
     * @param model 设备型号
     * @param version 设备的版本号
     * @param dt 设备类型
     */
    private List<Cause> filterCause(String model, String version, DeviceType dt) {
        // An empty id list means no filter, so every cause that passes cause.valid is considered.
        List<String> analyseCauseIds = getAnalyseCauseIds(dt);
        List<Cause> causeList = new ArrayList<>();
        // Walks the fault types, their phenomena, and the cause-group list kept for each
        // phenomenon id; a phenomenon without a group list is skipped.
        for (FaultType faultType : dt.getFaultTypeCache().getList()) {
            List<Pheno> phenoList = faultType.getPhenoList();
            for (Pheno pheno : phenoList) {
                CauseGroupList causeGroupList = dt.getCauseGroupCache().get(pheno.getId());
                if (causeGroupList != null) {
                    traverseCauseGroupList(model, version, causeList, causeGroupList, analyseCauseIds);
                }
            }
        }
        return causeList;
    }

    private List<String> getAnalyseCauseIds(DeviceType dt) {
        // Explicit cause ids take precedence; otherwise fault ids are expanded through the
        // fault-node tree; with neither, the empty list selects all causes. Ids are split on
        // commas and compared as is, without trimming, so in "a, b" the second id is " b" with a
        // leading space.
        if (StringUtils.isNotEmpty(taskRecord.getAnalyseCauseIds())) {
            return Arrays.asList(taskRecord.getAnalyseCauseIds().split(","));
        }
        if (StringUtils.isNotEmpty(taskRecord.getFaultIds())) {
            List<String> analyseCauseIds = new ArrayList<>();
            List<String> faultIds = Arrays.asList(taskRecord.getFaultIds().split(","));
            // Only nodes whose id is listed start an expansion, but each expansion takes every
            // descendant whatever its own id. If no node id matches, the result is empty, and
            // filterCause then lets every cause through.
            dt.getFaultNodeCache().forEach(faultNode -> {
                if (!faultIds.contains(faultNode.getId())) {
                    return;
                }
                filterFaultCauseIds(faultNode, analyseCauseIds);
            });
            return analyseCauseIds;
        }
        return Collections.emptyList();
    }

    private void filterFaultCauseIds(FaultNode faultNode, List<String> analyseCauseIds) {
        // A node without a script contributes its own id. A node with a script contributes its
        // comma-separated scriptCauseId entries instead, or nothing when that field is empty. For
        // example, scriptCauseId "c1,c2" adds c1 and c2. Duplicate ids are kept.
        if (StringUtils.isEmpty(faultNode.getScript())) {
            analyseCauseIds.add(faultNode.getId());
        } else if (StringUtils.isNotEmpty(faultNode.getScriptCauseId())) {
            analyseCauseIds.addAll(Arrays.asList(faultNode.getScriptCauseId().split(",")));
        }
        List<FaultNode> children = faultNode.getChildren();
        if (children == null || children.isEmpty()) {
            return;
        }
        children.forEach(child -> filterFaultCauseIds(child, analyseCauseIds));
    }

    private void traverseCauseGroupList(String model, String version, List<Cause> causeList, CauseGroupList causeGroupList,
        List<String> analyseCauseIds) {
        for (CauseGroup causeGroup : causeGroupList.getCauseGroupList()) {
            for (Cause cause : causeGroup.getCauseList()) {
                // A cause must pass both the id filter and cause.valid for the task's model and
                // version. It is then handed, together with the result list, to
                // CauseFilter.filterCause.
                if (filterCause(cause, analyseCauseIds) && cause.valid(model, version)) {
                    CauseFilter.filterCause(model, version, cause, causeList);
                }
            }
        }
    }

    private boolean filterCause(Cause cause, List<String> analyseCauseIds) {
        // The empty-list case is the rule that no selection means every cause.
        return analyseCauseIds.isEmpty() || analyseCauseIds.contains(cause.getId());
    }

    /**
     * 添加原因到结果链表，设备版本已打解决补丁的原因项不添加
     */
    private void addCause(String version, List<Cause> causeList, Cause cause, String model) {
        try {
            // Dorado版本的规则：Dorado6.0.0格式
            String regex = "^[Vv]\\d{3}[Rr]\\d{3}[Cc]\\d{2}[Ss][Pp][Hh]\\w{3}$";
            String doradoV6Regex = "^\\d.\\d.\\w+.SPH\\d";
            if (StringUtils.isNotEmpty(cause.getSolveVersion()) && (Pattern.matches(regex, version) || Pattern.matches(doradoV6Regex, version))) {
                String[] solveVersions = cause.getSolveVersion().split(",");
                for (String solveVersion : solveVersions) {
                    resultV1Patch(version, causeList, cause, model, solveVersion);
                    resultTPatch(version, causeList, cause, model, solveVersion);
                    resultOceanPatch(version, causeList, cause, model, solveVersion);
                    resultDoradoPatch(version, causeList, cause, model, solveVersion);
                    resultDoradoV6Patch(version, causeList, cause, model, solveVersion);
                }
                if (cause.getSolveState().equals("no")) {
                    causeList.add(cause);
                }
            } else {
                causeList.add(cause);
            }
        } catch (Exception e) {
            log.error("Analyze and resolve patches failed", e);
        }
    }

    private void resultV1Patch(String version, List<Cause> causeList, Cause cause, String model, String solveVersion) {
        if (Pattern.matches("OceanStor\\s18000\\s\\w+", solveVersion) && (model.matches("18\\w+") || model.matches("HV\\w+"))) {
            compareVersion(version, cause, solveVersion);
        }
    }

    private void resultDoradoPatch(String version, List<Cause> causeList, Cause cause, String model, String solveVersion) {
        if (Pattern.matches("Dorado\\s\\w+", solveVersion) && model.matches("Dorado\\d+\\sV\\d")) {
            compareVersion(version, cause, solveVersion);
        }
    }

    private void resultDoradoV6Patch(String version, List<Cause> causeList, Cause cause, String model, String solveVersion) {
        if (Pattern.matches("Dorado\\s\\d.\\d.\\w+.SPH\\d", solveVersion) && model.matches("OceanStor\\sDorado\\s\\w+\\sV6")) {
            compareV6Version(version, cause, solveVersion);
        }
    }

    private void compareV6Version(String version, Cause cause, String solveVersion) {
        String patchSphVersion = solveVersion.split(" ")[1];
        String deviceVersion = version.substring(0, 5);
        String patchVersion = patchSphVersion.split(".SPH")[0];
        if (deviceVersion.equals(patchVersion) && patchSphVersion.compareTo(version) <= 0) {
            cause.setSolveState("yes");
            log.info("There are patches to address current issues");
        }
    }

    private void resultOceanPatch(String version, List<Cause> causeList, Cause cause, String model, String solveVersion) {
        if (Pattern.matches("OceanStor\\s\\w+", solveVersion) && (model.matches("\\w+\\sV\\d") || model.matches("\\w+\\sV\\d\\sEnhanced")
                || model.matches("\\w+\\sV\\d\\sElite") || model.matches("\\w+\\sV\\d\\sfor\\sVideo"))) {
            compareVersion(version, cause, solveVersion);
        }
    }

    private void resultTPatch(String version, List<Cause> causeList, Cause cause, String model, String solveVersion) {
        if (Pattern.matches("OceanStor\\sT\\s\\w+", solveVersion) && model.matches("S.*")) {
            compareVersion(version, cause, solveVersion);
        }
    }

    private void compareVersion(String version, Cause cause, String solveVersion) {
        String deviceSphVersion = getSphVersion(version);
        String patchSphVersion = getSphVersion(solveVersion);
        String deviceVersion = getBasisVersion(version);
        String patchVersion = getBasisVersion(solveVersion);
        if (deviceVersion.equals(patchVersion) && patchSphVersion.compareTo(deviceSphVersion) <= 0) {
            cause.setSolveState("yes");
            log.info("There are patches to address current issues");
        }
    }

    private String getBasisVersion(String version) {
        String[] parts = version.split("SPH");
        String spc = "SPC" + parts[1].charAt(0) + "00";
        String basicVersion = "";
        basicVersion = parts[0] + spc;
        return basicVersion.replaceAll("OceanStor\\s18000\\s", "").replaceAll("OceanStor\\sT\\s", "").replaceAll("OceanStor\\s",
                "").replaceAll("T\\s", "").replaceAll("Dorado\\s", "").trim();
    }

    private String getSphVersion(String version) {
        return version.split("SPH")[1];
    }

    private void getScriptCauseList(List<Cause> causeList, List<String> pyScriptCauseIdList, List<String> shScriptCauseIdList) {
        // Both checks run for every cause, so each list holds its ids in causeList order.
        for (Cause cause : causeList) {
            // 判断是否是py脚本规则
            if (cause.getLogicExpression().getLogicExpression().endsWith("_script")) {
                pyScriptCauseIdList.add(cause.getId());
            }
            // 判断是否是sh脚本规则
            if (cause.getLogicExpression().getLogicExpression().endsWith("_shScript")) {
                shScriptCauseIdList.add(cause.getId());
            }
        }
    }

    private void dealScriptCause(File logPackageRootDir, List<Cause> causeList, List<String> pyScriptCauseIdList,
            List<String> shScriptCauseIdList) {
        // With no script causes no job is submitted and scriptTask stays null;
        // waitScriptTaskComplete and stopScriptTask both allow for that.
        if (pyScriptCauseIdList.size() > 0 || shScriptCauseIdList.size() > 0) {
            scriptTaskRunnable(logPackageRootDir, pyScriptCauseIdList, shScriptCauseIdList);
            removeScriptCause(causeList, pyScriptCauseIdList, shScriptCauseIdList);
        }
    }

    private void scriptTaskRunnable(File logPackageRootDir, List<String> pyScriptCauseIdList, List<String> shScriptCauseIdList) {
        // The job captures the two id lists, the directory and the task record, and it builds its
        // ScriptHandler on the script thread. removeScriptCause only reads the lists, so they stay
        // unchanged after submission.
        scriptTask = scriptTaskPool.submit(new Runnable() {
            @Override
            public void run() {
                ScriptHandler scriptHandle = new ScriptHandler(pyScriptCauseIdList, shScriptCauseIdList, logPackageRootDir, taskRecord);
                scriptHandle.handleScript();
            }
        });
    }

    /**
     * 移除执行脚本诊断原因项
     *
     * @param causeList 诊断原因项
     * @param pyScriptCauseIdList python脚本规则id
     * @param shScriptCauseIdList shell脚本规则id
     */
    private void removeScriptCause(List<Cause> causeList, List<String> pyScriptCauseIdList, List<String> shScriptCauseIdList) {
        // Both id lists are merged so that a single pass over causeList removes every script
        // cause. Removing through the iterator keeps the traversal valid.
        List<String> scriptIdList = new LinkedList<>();
        scriptIdList.addAll(pyScriptCauseIdList);
        scriptIdList.addAll(shScriptCauseIdList);
        if (scriptIdList.size() > 0) {
            Iterator<Cause> it = causeList.iterator();
            while (it.hasNext()) {
                Cause cause = it.next();
                mvScriptCause(scriptIdList, it, cause);
            }
        }
    }

    private void mvScriptCause(List<String> scriptIdList, Iterator<Cause> it, Cause cause) {
        for (String scriptId : scriptIdList) {
            // Compares the cause id with each script id. On a match, the iterator removes the
            // cause it last returned.
            if (scriptId.equals(cause.getId())) {
                it.remove();
            }
        }
    }

}
