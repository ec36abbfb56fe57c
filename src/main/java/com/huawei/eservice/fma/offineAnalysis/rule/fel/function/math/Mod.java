/*
 * Binds the FEL "%" operator to ModOperator. MathBase checks the operands and pairs them, then
 * asks getOperator for each pair's remainder.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math;

import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.ModOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.MathOperator;

/**
 * 运算符【%】，数值取余
 */
public class Mod extends MathBase {
    /**
     * Reused for every value pair.
     */
    private final ModOperator operator = new ModOperator();

    @Override
    public String getName() {
        return "%";
    }

    @Override
    protected MathOperator getOperator() {
        return operator;
    }
}
