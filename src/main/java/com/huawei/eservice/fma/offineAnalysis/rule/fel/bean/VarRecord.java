package com.huawei.eservice.fma.offineAnalysis.rule.fel.bean;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;

/**
 * 变量取值记录：变量在一条记录上的取值
 */
public class VarRecord {
    /**
     * Variable name, e.g. time_r1 for the time of a record of rule r1.
     */
    private final String name;

    private final String value;

    /**
     * The record the value was taken from, so a match can be traced back to it.
     */
    private final RecordInfo record;

    public VarRecord(String name, String value, RecordInfo record) {
        this.name = name;
        this.value = value;
        this.record = record;
    }

    public String getValue() {
        return value;
    }

    public RecordInfo getRecord() {
        return record;
    }
}
