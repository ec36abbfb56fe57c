package com.huawei.eservice.fma.offineAnalysis.rule.fel.bean;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 中间结果：一个取值及其关联的原始记录
 */
public class MiddleResult {
    /**
     * The value in text form. Comparisons turn it into an operand with
     * ExpressionUtil.value2Operand, so numbers must be written in a form that method reads back
     * as a number.
     */
    private String value;

    /**
     * Records the value was derived from. An empty set marks a static value such as a constant.
     */
    private final Set<RecordInfo> pair = new HashSet<RecordInfo>();

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the live set, never null; callers add to it in place.
     */
    public Set<RecordInfo> getPair() {
        return pair;
    }
}
