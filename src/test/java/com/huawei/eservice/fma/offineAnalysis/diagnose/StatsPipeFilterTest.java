package com.huawei.eservice.fma.offineAnalysis.diagnose;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A custom rule's stats group and filter, on records of one file as the keyword search gives them.
 */
class StatsPipeFilterTest {
    /** One record a time in seconds, each with the given controller, or none when it is null. */
    private static Vector<RecordInfo> records(String controller, long... seconds) {
        Vector<RecordInfo> records = new Vector<>();
        for (long second : seconds) {
            RecordInfo record = new RecordInfo();
            record.setFilePath("log/messages");
            record.setDateInfo(new DateInfo("", second * 1000));
            if (controller != null) {
                record.getGetGroupNameValue().put("controller", controller);
            }
            records.add(record);
        }
        return records;
    }

    @Test
    void eachGroupIsFilteredOnItsOwn() {
        // A's resets are 30 s apart and pass; B's later window fails and keeps nothing of its own.
        Vector<RecordInfo> records = records("B", 500, 600, 700);
        records.addAll(records("A", 100, 130, 160));
        assertEquals(3, new StatsPipeFilter("controller,timespan=1m", "count() > 2", records).exec().size());
        assertEquals(3, new StatsPipeFilter("controller", "count() > 2", records(null, 1, 2, 3)).exec().size());
    }

    @Test
    void timespanWindowsOfOneRecordAndOfAGreatMany() {
        assertEquals(1, new StatsPipeFilter("controller,timespan=1m", "count() == 1", records("A", 100)).exec().size());
        long[] seconds = new long[20000];
        for (int i = 0; i < seconds.length; i++) {
            seconds[i] = i * 100L;
        }
        assertEquals(0, new StatsPipeFilter("controller,timespan=1m", "count() > 2", records("A", seconds)).exec().size());
    }
}
