package com.huawei.eservice.fma.offineAnalysis.rule.operator.math;

import com.huawei.eservice.fma.offineAnalysis.rule.operand.ConstantOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.Operator;

/**
 * Common math operator class
 * 
 */
public abstract class MathOperator extends Operator {

    /**
     * Common math operator calculate function
     * 
     * @param left left operand
     * @param right right operand
     * @return ConstantOperand  
     */
    @Override
    public abstract ConstantOperand op(Operand left, Operand right);
}
