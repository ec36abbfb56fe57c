/*
 * Template for a rule search run on a fixed thread pool: search creates the pool unless disabled,
 * lets the subclass's doSearch submit and await work, logs the elapsed time and shuts the pool
 * down in finally. Because destroy clears the pool while the flag stays set, each search call gets
 * a new pool.
 */
package com.huawei.eservice.fma.offineAnalysis.search.mode;

import com.huawei.eservice.fma.offineAnalysis.SystemConfig;
import com.huawei.eservice.fma.offineAnalysis.exception.AnalyzingStopedException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class SearchMode {
    private static final Logger log = LogManager.getLogger(SearchMode.class);
    private ExecutorService executeService;
    private boolean isInitExecutorService = true;

    public void search(Map<String, List<Rule>> ruleListMap) {
        try {
            long start = System.currentTimeMillis();
            doSearchRule(ruleListMap);
            log.info(
                "---step Five-----Rule Analyse(40--90)---(2|4)---For search(ruleListMap)--spending time(ms): "
                    + (System.currentTimeMillis() - start)
                    + "---------------");
        } catch (AnalyzingStopedException e) {
            // A stop is the only exception passed on to the caller.
            throw e;
        } catch (Exception e) {
            // Any other Exception from doSearch is logged here and not passed to the caller; a
            // stop ends the task.
            log.error("search rule failed.", e);
        } finally {
            destroy();
        }
    }

    private void doSearchRule(Map<String, List<Rule>> ruleListMap) {
        if (this.isInitExecutorService) {
            initThreadPool();
        }
        doSearch(ruleListMap);
    }

    public abstract void doSearch(Map<String, List<Rule>> ruleListMap);

    public abstract int getRuleSearchRecordCount();

    protected ExecutorService getExecutorService() {
        return executeService;
    }

    /**
     * With false no pool is created, so getExecutorService returns null during doSearch.
     */
    protected void setInitExecutorService(boolean initExecutorService) {
        this.isInitExecutorService = initExecutorService;
    }

    private void initThreadPool() {
        // A quarter of the processors, at least one: 8 gives 2, while 3 gives 0, which becomes 1.
        int availableProcessors = SystemConfig.getAvailableProcessors() / 4;
        availableProcessors = availableProcessors == 0 ? 1 : availableProcessors;
        this.executeService = Executors.newFixedThreadPool(availableProcessors);
        log.info("Number of concurrent analysis threads: " + availableProcessors);
    }

    private void destroy() {
        if (this.executeService != null) {
            // shutdown rejects new tasks but lets queued and running ones finish, without waiting
            // for them.
            this.executeService.shutdown();
            this.executeService = null;
        }
    }
}
