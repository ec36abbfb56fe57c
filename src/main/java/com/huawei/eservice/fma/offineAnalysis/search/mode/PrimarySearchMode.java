/*
 * Runs the primary rule search over the files of a data source on the inherited thread pool, one
 * task per file. Each task gets the union of its source type's rules and the custom rules bound to
 * that exact file. The public doSearch submits all tasks first and only then waits on them one by
 * one, so files are analysed in parallel while the caller blocks. Tasks share two atomic counters
 * owned by this instance: one counts finished files to drive progress refreshes, the other sums
 * the search counts that getRuleSearchRecordCount reports.
 */
package com.huawei.eservice.fma.offineAnalysis.search.mode;

import com.huawei.eservice.fma.offineAnalysis.exception.AnalyzingStopedException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DataSource;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FileAnalyzer;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;
import com.huawei.eservice.fma.offineAnalysis.rule.model.SourceType;
import com.huawei.eservice.fma.offineAnalysis.search.processor.PrimarySearchRecordContentProcessor;
import com.huawei.eservice.fma.offineAnalysis.task.AnalyzeProgress;
import com.huawei.eservice.fma.offineAnalysis.task.TaskStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PrimarySearchMode extends SearchMode {
    private static final Logger log = LogManager.getLogger(PrimarySearchMode.class);
    /**
     * Applied per future, so the caller's total wait can reach this many minutes times the number
     * of pending tasks; a timed-out task is not cancelled.
     */
    private static final int SEARCH_TIMEOUT = 10;// minutes
    /**
     * Expected file count, used only as the denominator and upper bound of progress refreshes.
     */
    private int totalFileNum;
    private AtomicInteger fileCounter = new AtomicInteger();
    private AnalyzeProgress analyzeProgress;
    private DataSource dataSource;
    private AtomicInteger ruleSearchRecordCounter = new AtomicInteger();

    public PrimarySearchMode(AnalyzeProgress analyzeProgress, DataSource dataSource,
        int totalFileNum) {
        this.analyzeProgress = analyzeProgress;
        this.dataSource = dataSource;
        this.totalFileNum = totalFileNum;
    }

    @Override
    public void doSearch(Map<String, List<Rule>> ruleListMap) {
        List<Future<Boolean>> futureList = new ArrayList<>();
        for (Map.Entry<String, SourceType> e : dataSource.getSourceMap().entrySet()) {
            SourceType st = e.getValue();
            // Only source types marked for rule search get tasks; the looked-up list is null when
            // no rule names this source key, and then custom rules alone decide.
            if (st.isRuleSearch()) {
                List<Rule> ruleList = ruleListMap.get(e.getKey());
                doSearch(st.getFileAnalyzerList(), dataSource.getCustomRulesMap(), ruleList,
                    futureList);
            }
        }
        // Waiting starts only after every task is submitted; an AnalyzingStopedException from
        // handlerFuture skips waiting on the rest.
        for (Future<Boolean> future : futureList) {
            handlerFuture(future);
        }
    }

    /**
     * A fresh set per file merges source rules with that file's custom rules, dropping a rule
     * present in both; a file whose set stays empty gets no task and is never counted by
     * fileCounter.
     */
    private void doSearch(List<FileAnalyzer> fileAnalyzerList,
        Map<File, List<Rule>> customRuleMap, List<Rule> ruleList, List<Future<Boolean>> futureList) {
        PrimarySearchRecordContentProcessor recordContentProcessor = null;
        for (FileAnalyzer fileAnalyzer : fileAnalyzerList) {
            Set<Rule> ruleSet = new HashSet<Rule>();
            addRuleSet(ruleList, ruleSet);
            List<Rule> customRuleList = customRuleMap.get(fileAnalyzer.getFile());
            addRuleSet(customRuleList, ruleSet);
            if (!ruleSet.isEmpty()) {
                recordContentProcessor = new PrimarySearchRecordContentProcessor(
                    new ArrayList<Rule>(ruleSet), analyzeProgress.getRecord().getTaskId(),
                    Thread.currentThread());
                FileAnalyzerCallable c = new FileAnalyzerCallable(fileAnalyzer,
                    recordContentProcessor);
                c.setFileCounter(fileCounter);
                c.setRuleSearchRecordCounter(ruleSearchRecordCounter);
                c.setAnalyzeProgress(analyzeProgress);
                c.setTotalFileNum(totalFileNum);
                futureList.add(getExecutorService().submit(c));
            }
        }
    }

    /**
     * Accepts null because both the source rule list and a file's custom rule entry may be absent.
     */
    private void addRuleSet(List<Rule> ruleList, Set<Rule> ruleSet) {
        if (ruleList != null) {
            ruleSet.addAll(ruleList);
        }
    }

    /**
     * Timeouts and other failures are logged and the wait moves on to the next future. An interrupt
     * of the waiting thread, or an AnalyzingStopedException in an ExecutionException's cause chain,
     * escapes as an AnalyzingStopedException, which stops waiting for the remaining futures.
     */
    private void handlerFuture(Future<Boolean> future) {
        try {
            future.get(SEARCH_TIMEOUT, TimeUnit.MINUTES);
        } catch (TimeoutException e) {
            log.error("file search timeout,taskId:{}, filePath:{} ", analyzeProgress.getRecord().getTaskId(),
                    analyzeProgress.getRecord().getLogPath());
        } catch (InterruptedException e) {
            throw new AnalyzingStopedException("search interrupted, taskId:"
                + analyzeProgress.getRecord().getTaskId(), e);
        } catch (Exception e) {
            log.error("PrimarySearchMode.doSearch(SourceType st, List<Rule> ruleList) occor an error", e);
            // Only an ExecutionException carries the task's own failure as its cause, so only it
            // is searched for a stop signal.
            if(e instanceof  ExecutionException){
                doMyException(e);
            }
        }
    }
    /**
     * Starts at e's cause, not e itself, and rethrows the first AnalyzingStopedException found
     * down the chain; if none is found it returns normally and the failure stays only logged.
     */
    private static void doMyException(Throwable e){
        Throwable throwable=e.getCause();
        while(true){
            if(throwable==null){
                break;
            }
            else if(throwable instanceof AnalyzingStopedException){
               throw (AnalyzingStopedException)throwable;
            }else{
                throwable = throwable.getCause();
            }
        }

    }

    /**
     * Analyses one file with its own processor, then updates the shared counters; the counters,
     * progress and total come from setters after construction and must all be set before
     * submission, since call uses each of them.
     */
    private static class FileAnalyzerCallable implements Callable<Boolean> {
        private static final long FILE_ANALYZER_TIME = 5000;
        private static final byte REFRESH_PROGRESS_PERFILENUM = 5;
        private FileAnalyzer fileAnalyzer;
        private PrimarySearchRecordContentProcessor recordContentProcessor;
        private AtomicInteger fileCounter;
        private AtomicInteger ruleSearchRecordCounter;
        private AnalyzeProgress analyzeProgress;
        private int totalFileNum;

        private FileAnalyzerCallable(FileAnalyzer fileAnalyzer,
            PrimarySearchRecordContentProcessor recordContentProcessor) {
            this.fileAnalyzer = fileAnalyzer;
            this.recordContentProcessor = recordContentProcessor;
        }

        @Override
        public Boolean call() throws Exception {
            long startTime = System.currentTimeMillis();
            StringBuffer doingWhat = new StringBuffer().append("File analyze thread[")
                .append(Thread.currentThread().getId()).append("] start analyzing ")
                .append(fileAnalyzer.getFile().getAbsolutePath());
            log.info(doingWhat);
            fileAnalyzer.analyse(recordContentProcessor);
            // Read after analyse returns, so each file adds its full search count once.
            ruleSearchRecordCounter.addAndGet(recordContentProcessor.getSearchCount());
            // Locking analyzeProgress makes the increment and the refresh one step, so refreshes
            // are issued in counter order and a later count is not overwritten by an earlier one.
            synchronized (analyzeProgress) {
                int curAnalyzedFileNum = fileCounter.incrementAndGet();
                refreshAnalysisStatus(curAnalyzedFileNum);
            }
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("File analyze thread[")
                    .append(Thread.currentThread().getId()).append("] end analyzing ")
                    .append(fileAnalyzer.getFile().getAbsolutePath()));
            }
            long spendTime = System.currentTimeMillis() - startTime;
            recordSpendTime(spendTime);
            return true;
        }

        /**
         * Logs only files slower than FILE_ANALYZER_TIME milliseconds, keeping routine files out
         * of the info log.
         */
        private void recordSpendTime(long spendTime) {
            if (spendTime > FILE_ANALYZER_TIME) {
                log.info("File-document analysis completed[" + fileAnalyzer.getFile().getName()
                        + "], Spend time:" + spendTime + " ms");
            }
        }

        private void refreshAnalysisStatus(int curAnalyzedFileNum) {
            if (isInAnalysis(curAnalyzedFileNum)) {
                // The +0.0 forces floating-point division: 10 of 20 files with a percentage point
                // of P gives (int)(0.5 * P), whereas integer division would yield 0.
                int branchPercentage =
                    (int) ((curAnalyzedFileNum + 0.0) / totalFileNum * TaskStatus.IN_ANALYSIS
                        .getPercentagePoint());
                analyzeProgress.refresh(TaskStatus.IN_ANALYSIS, branchPercentage);
            }
        }

        /**
         * True only for multiples of REFRESH_PROGRESS_PERFILENUM below the total: with 12 files
         * refreshes happen at 5 and 10, with 10 files only at 5, and with a total of 0 never,
         * which keeps the division above from using zero.
         */
        private boolean isInAnalysis(int curAnalyzedFileNum) {
            return curAnalyzedFileNum != totalFileNum && curAnalyzedFileNum % REFRESH_PROGRESS_PERFILENUM == 0
                    && curAnalyzedFileNum < totalFileNum;
        }

        private void setFileCounter(AtomicInteger fileCounter) {
            this.fileCounter = fileCounter;
        }

        private void setRuleSearchRecordCounter(AtomicInteger ruleSearchRecordCounter) {
            this.ruleSearchRecordCounter = ruleSearchRecordCounter;
        }

        private void setAnalyzeProgress(AnalyzeProgress analyzeProgress) {
            this.analyzeProgress = analyzeProgress;
        }

        public void setTotalFileNum(int totalFileNum) {
            this.totalFileNum = totalFileNum;
        }
    }

    @Override
    public int getRuleSearchRecordCount() {
        return this.ruleSearchRecordCounter.get();
    }
}
