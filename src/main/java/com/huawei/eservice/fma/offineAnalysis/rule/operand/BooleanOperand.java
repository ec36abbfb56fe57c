/*
 * Immutable constant operand that holds a boolean, read through isValue.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operand;

/** 布尔常量操作数
 *
 */
public class BooleanOperand extends ConstantOperand {

    private final boolean value;

    public BooleanOperand(boolean value) {
        this.value = value;
    }

    public boolean isValue() {
        return value;
    }
}
