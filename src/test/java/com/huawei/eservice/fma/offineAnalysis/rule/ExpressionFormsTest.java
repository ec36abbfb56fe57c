/*
 * Analyses the example/logs sample package once for the whole class. It then checks each
 * expression form through a pair of causes from the sample library, one written to match that
 * package and one written not to. The task id and the matched cause ids are kept in static fields
 * that every test reads, so the tests depend on the @BeforeAll step having run and succeeded
 * first. One more test counts the records kept by the timespan group.
 */
package com.huawei.eservice.fma.offineAnalysis.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.eservice.fma.offineAnalysis.AnalyseManager;
import com.huawei.eservice.fma.offineAnalysis.SampleLibrary;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Each expression form of the sample causes (cause/expressions.xml), once matching and once not,
 * on the sample package.
 */
class ExpressionFormsTest {
    private static String taskId;

    private static List<String> matched;

    /**
     * Runs once before all tests, so a failed analysis fails the whole class here rather than
     * inside each test.
     */
    @BeforeAll
    static void analyse() {
        SampleLibrary.init();
        taskId = AnalyseManager.analyse(SampleLibrary.data("example/logs")).getTaskId();
        assertTrue(AnalyseManager.isSuccess(taskId));
        matched = SampleLibrary.matched(taskId);
    }

    /**
     * The first column only names each case in the report; each row pairs a cause id expected to
     * match with one expected not to.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource({
        "and/or with brackets, cause_disk_fail, cause_fan_overheat",
        "# sequence, cause_flush_sequence, cause_flush_reversed",
        "#a-b# sequence within an interval, cause_flush_queue_interval, cause_flush_queue_slow",
        "|a-b| time interval, cause_flush_interval, cause_flush_slow",
        "|a-b| interval met by a later reference record only, cause_reset_before_pool, cause_reset_just_before_pool",
        "custom rule stats filter, cause_reset_stats, cause_reset_stats_many",
        "custom rule stats group with a timespan, cause_reset_window, cause_reset_burst",
        "FEL .count comparison, cause_reset_count, cause_reset_count_more",
        "FEL named group comparison, cause_pool_full, cause_pool_empty",
        "FEL or with one record per side then and, cause_pool_any_half, cause_pool_any_third",
        "FEL sum, cause_pool_sum, cause_pool_sum_over",
        "FEL difference with a negative literal, cause_latency_diff, cause_latency_diff_low",
        "FEL negation, cause_pool_not_over, cause_pool_not_used",
        "diagnose command, cause_cache_write_back, cause_cache_write_through"})
    void formMatchesAndDoesNotMatch(String form, String matching, String notMatching) {
        // The cause id doubles as the failure message, so a failing row names the cause at fault.
        assertTrue(matched.contains(matching), matching);
        assertFalse(matched.contains(notMatching), notMatching);
    }

    @Test
    void timespanWindowKeepsEveryRecordUpToTheLast() {
        // Expects three match logs for the windowed cause, which is the number of records the
        // timespan group keeps up to its last one.
        assertEquals(3, AnalyseManager.getAnalyseResult(taskId, "cause_reset_window").getMatchLogs().size());
    }
}
