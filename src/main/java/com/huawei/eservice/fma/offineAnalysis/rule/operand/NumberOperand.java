/*
 * Immutable constant operand that holds a double; MathBase reads it through getValue when it
 * formats a result.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operand;

/** 数字常量操作数
 *
 */
public class NumberOperand extends ConstantOperand {

    private final double value;

    public NumberOperand(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
