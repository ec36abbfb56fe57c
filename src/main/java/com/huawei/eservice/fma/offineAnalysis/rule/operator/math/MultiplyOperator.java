/*
 * Multiplies two number operands in plain double arithmetic and wraps the product in a new
 * NumberOperand. validOperand must pass first, since op casts both operands without checking.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator.math;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;

/**
 * Operator "*"
 * 
 */
public class MultiplyOperator extends MathOperator {

    /**
     * multiply operator calculate function
     * 
     * @param left left operand
     * @param right right operand
     * @return NumberOperand
     */
    @Override
    public NumberOperand op(Operand left, Operand right) {
        double leftValue = ((NumberOperand)left).getValue();
        double rightValue = ((NumberOperand)right).getValue();
        // No rounding is applied, and a product past the double range, such as 1e200 * 1e200,
        // becomes Infinity rather than throwing.
        double result = leftValue * rightValue;
        return new NumberOperand(result);
    }

    @Override
    public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
        if (left instanceof NumberOperand && (right instanceof NumberOperand)) {
            return;
        }
        
        throw new UnSupportedOperandException("*运算操作数类型不能为字符串或布尔值");
    }

}
