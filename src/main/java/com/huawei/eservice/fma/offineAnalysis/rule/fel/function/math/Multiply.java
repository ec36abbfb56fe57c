/*
 * Binds the FEL "*" operator to MultiplyOperator. MathBase checks the operands and pairs them,
 * then calls getOperator for each product.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math;

import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.MultiplyOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.MathOperator;

/**
 * 运算符【*】，数值相乘
 */
public class Multiply extends MathBase {
    /**
     * One shared instance computes all pairs.
     */
    private final MultiplyOperator operator = new MultiplyOperator();

    @Override
    public String getName() {
        return "*";
    }

    @Override
    protected MathOperator getOperator() {
        return operator;
    }
}
