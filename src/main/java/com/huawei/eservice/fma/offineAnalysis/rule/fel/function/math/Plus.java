/*
 * Binds the FEL "+" operator to PlusOperator. When the operator returns a StringOperand, MathBase
 * passes its text through unchanged as the result.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math;

import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.PlusOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.MathOperator;

/**
 * 运算符【+】，数值相加或字符串拼接
 */
public class Plus extends MathBase {
    /**
     * Reused for every value pair.
     */
    private final PlusOperator operator = new PlusOperator();

    @Override
    public String getName() {
        return "+";
    }

    @Override
    protected MathOperator getOperator() {
        return operator;
    }
}
