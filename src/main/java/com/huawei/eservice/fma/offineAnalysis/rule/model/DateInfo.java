package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.io.Serializable;

/**
 * 日期信息: the date text as found in the log, and its time in epoch milliseconds. Ordered by
 * time, so the last of a sorted list is the latest.
 */
public class DateInfo implements Serializable, Comparable<DateInfo> {

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    private String date;

    private long time;

    public DateInfo(String date, long time) {
        this.date = date;
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int compareTo(DateInfo dateInfo) {
        return Long.compare(time, dateInfo.time);
    }
}
