/*
 * Binds the FEL "/" operator to DivideOperator. MathBase checks the operands, pairs them and calls
 * getOperator for each left/right value pair.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math;

import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.DivideOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.MathOperator;

/**
 * 运算符【/】，数值相除，结果保留两位小数
 */
public class Divide extends MathBase {
    /**
     * One instance serves every value pair this function computes.
     */
    private final DivideOperator operator = new DivideOperator();

    @Override
    public String getName() {
        return "/";
    }

    @Override
    protected MathOperator getOperator() {
        return operator;
    }
}
