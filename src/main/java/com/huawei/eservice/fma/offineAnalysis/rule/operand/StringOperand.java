/*
 * Immutable constant operand that holds text; MathBase returns its value unchanged as a computed
 * result.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operand;

/** 字符串常量操作数
 *
 */
public class StringOperand extends ConstantOperand {

    private final String value;

    public StringOperand(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
