/*
 * Runs whole analyses of the sample log directory against the sample rule library, which
 * SampleLibrary.init loads once before any test. Each test starts a task with
 * AnalyseManager.analyse and then queries it by the returned task id: matched causes, a cause's
 * logs and variables, time windows, failure and deletion status, a batch run on a caller's pool,
 * and destroy. The assertions read results right after analyse returns, so they rely on the task
 * being finished by then.
 */
package com.huawei.eservice.fma.offineAnalysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.eservice.fma.offineAnalysis.exception.AnalyzingStopedException;
import com.huawei.eservice.fma.offineAnalysis.persist.service.TaskRecordService;
import com.huawei.eservice.fma.offineAnalysis.task.AnalyseResult;
import com.huawei.eservice.fma.offineAnalysis.task.AnalyzeProgress;
import com.huawei.eservice.fma.offineAnalysis.task.TaskRecord;
import com.huawei.eservice.fma.offineAnalysis.task.TaskStatus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AnalyseTest {
    static final String LOGS = "example/logs";

    @BeforeAll
    static void init() {
        SampleLibrary.init();
    }

    /**
     * Turns a timestamp into epoch milliseconds in the JVM's default time zone, the unit that
     * MatchLogInfo.getTime and the windowed queries use.
     */
    private static long time(String date) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
    }

    @Test
    void matchedCauseHasLogsAndVariablesFromTheLogLines() throws Exception {
        String taskId = AnalyseManager.analyse(SampleLibrary.data(LOGS)).getTaskId();
        assertTrue(AnalyseManager.isSuccess(taskId));
        assertEquals(100, AnalyseManager.getTaskRecord(taskId).getProgress());
        assertTrue(SampleLibrary.matched(taskId).containsAll(List.of("cause_disk_fail", "cause_link_down")));
        // A library cause that the logs do not trigger is left out of the match info, yet it still
        // gets a result, one with isMatch false.
        assertFalse(SampleLibrary.matched(taskId).contains("cause_fan_stop"));

        AnalyseResult link = AnalyseManager.getAnalyseResult(taskId, "cause_link_down");
        assertEquals("Port link down", link.getEnName());
        assertEquals("2026-12-01 09:00:00 port P0 link down", link.getMatchLogs().get(0).getContent());
        // Variables are kept per matched record; index 0 belongs to the first match, with port and
        // time taken from that line and filePath given under the package as /messages.
        Map<String, String> vars = link.getVariables().get(0);
        assertEquals("P0", vars.get("port"));
        assertEquals("2026-12-01 09:00:00", vars.get("time"));
        assertEquals("/messages", vars.get("filePath"));
        assertFalse(AnalyseManager.getAnalyseResult(taskId, "cause_fan_stop").isMatch());
    }

    @Test
    void analyseLeavesNoThreadOfItsOwnRunning() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AnalyseManager.analyse(SampleLibrary.data(LOGS));
        // Worker threads may need a moment to end after analyse returns, so the check polls every
        // 50 ms for up to 5 s; only non-daemon threads missing from the snapshot count, since
        // daemon threads do not keep the JVM alive.
        long deadline = System.currentTimeMillis() + 5000;
        List<Thread> left;
        do {
            Thread.sleep(50);
            left = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !thread.isDaemon() && !before.contains(thread)).collect(Collectors.toList());
        } while (!left.isEmpty() && System.currentTimeMillis() < deadline);
        assertTrue(left.isEmpty(), left.toString());
    }

    @Test
    void timeWindowKeepsOnlyLogsInside() throws Exception {
        String taskId = AnalyseManager.analyse(SampleLibrary.data(LOGS)).getTaskId();
        assertEquals(2, AnalyseManager.getAnalyseResult(taskId, "cause_disk_fail").getMatchLogs().size());
        // Of the two disk matches, only the one at 08:12:30 lies in the window from 08:11:00 to
        // 10:00:00, so the other one falls before 08:11:00.
        List<AnalyseResult.MatchLogInfo> logs = AnalyseManager.getAnalyseResult(taskId, "cause_disk_fail",
            time("2026-12-01 08:11:00"), time("2026-12-01 10:00:00")).getMatchLogs();
        assertEquals(1, logs.size());
        assertEquals(time("2026-12-01 08:12:30"), logs.get(0).getTime());
        // The link-down line at 09:00:00 comes after this window ends at 08:11:00, so the cause
        // stays in the list but with an empty log list.
        AnalyseResult windowed = AnalyseManager.getAnalyseResults(taskId, 0L, time("2026-12-01 08:11:00")).stream()
            .filter(r -> r.getCauseId().equals("cause_link_down")).findFirst().get();
        assertTrue(windowed.getMatchLogs().isEmpty());
    }

    @Test
    void causeIdsAndFaultIdsRestrictTheDiagnosedCauses() {
        AnalyseData byCause = SampleLibrary.data(LOGS);
        byCause.setAnalyseCauseIds(List.of("cause_disk_fail"));
        assertEquals(List.of("cause_disk_fail"), SampleLibrary.matched(AnalyseManager.analyse(byCause).getTaskId()));
        AnalyseData byFault = SampleLibrary.data(LOGS);
        // Fault ids narrow the diagnosis to the causes under that fault node, which leaves only
        // cause_link_down.
        byFault.setFaultIds(List.of("node_network"));
        assertEquals(List.of("cause_link_down"), SampleLibrary.matched(AnalyseManager.analyse(byFault).getTaskId()));
    }

    @Test
    void missingLogPathFailsTheTask() {
        // A path that does not exist does not make analyse throw; the task finishes and is stored
        // as ANALYSIS_FAILED.
        String taskId = AnalyseManager.analyse(SampleLibrary.data("example/no-such-package.zip")).getTaskId();
        assertTrue(AnalyseManager.isFinish(taskId));
        assertFalse(AnalyseManager.isSuccess(taskId));
        assertEquals(TaskStatus.ANALYSIS_FAILED.getValue(), AnalyseManager.getTaskRecord(taskId).getStatus());
    }

    @Test
    void taskDeletedWhileRunningStopsAtItsNextProgress() {
        TaskRecord running = AnalyseManager.analyse(SampleLibrary.data(LOGS));
        TaskRecord deleted = AnalyseManager.getTaskRecord(running.getTaskId());
        deleted.setStatus(TaskStatus.DELETED.getValue());
        // The stored status becomes DELETED before a progress for the task is refreshed; refresh
        // then throws AnalyzingStopedException, and the stored status stays DELETED instead of
        // moving to IN_ANALYSIS.
        TaskRecordService.updateTaskRecord(deleted);
        AnalyzeProgress progress = new AnalyzeProgress(running);
        assertThrows(AnalyzingStopedException.class, () -> progress.refresh(TaskStatus.IN_ANALYSIS, 10));
        assertEquals(TaskStatus.DELETED.getValue(), AnalyseManager.getTaskRecord(running.getTaskId()).getStatus());
    }

    @Test
    void emptyDeviceInfoStopsAnalyse() {
        AnalyseData data = SampleLibrary.data(LOGS);
        // Unlike a missing path, an empty serial number makes analyse itself throw, so no task id
        // is returned.
        data.setSn("");
        assertThrows(AnalyzingStopedException.class, () -> AnalyseManager.analyse(data));
    }

    @Test
    void batchGivesOneTaskPerPackage() {
        // An entry without a serial number gets no task.
        AnalyseData invalid = SampleLibrary.data(LOGS);
        // A blank serial number counts as missing here, so three entries give two tasks; the batch
        // skips that entry instead of throwing.
        invalid.setSn(" ");
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<TaskRecord> tasks = AnalyseManager.analyse(List.of(SampleLibrary.data(LOGS), invalid, SampleLibrary.data(LOGS)),
            pool);
        // The tasks are asserted successful right after the call, so the batch returns only once
        // they are done, and the pool can be shut down at once.
        pool.shutdown();
        assertEquals(2, tasks.size());
        tasks.forEach(task -> assertTrue(AnalyseManager.isSuccess(task.getTaskId())));
    }

    @Test
    void destroyClearsStoredMatches() {
        String taskId = AnalyseManager.analyse(SampleLibrary.data(LOGS)).getTaskId();
        assertFalse(AnalyseManager.getCauseMatchInfo(taskId).isEmpty());
        // destroy drops the stored match info, and a later query then gives an empty list instead
        // of throwing.
        AnalyseManager.destroy();
        assertTrue(AnalyseManager.getCauseMatchInfo(taskId).isEmpty());
    }
}
