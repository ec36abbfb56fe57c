/*
 * Computes the remainder of two number operands with Java's double % operator. validOperand must
 * first confirm that both are NumberOperand values, because op casts them unchecked.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator.math;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;

/**
 * ModOperator "%"
 * 
 */
public class ModOperator extends MathOperator {

    /**
     * mod operator calculate function
     * 
     * @param left left operand
     * @param right right operand
     * @return NumberOperand
     */
    @Override
    public NumberOperand op(Operand left, Operand right) {
        double leftValue = ((NumberOperand)left).getValue();
        double rightValue = ((NumberOperand)right).getValue();
        // The result takes the sign of the left value, so -7 % 3 gives -1.0, and a zero right
        // value gives NaN rather than an exception.
        double result = leftValue % rightValue;
        return new NumberOperand(result);
    }

    @Override
    public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
        if (left instanceof NumberOperand && (right instanceof NumberOperand)) {
            return;
        }
        
        throw new UnSupportedOperandException("%运算操作数类型不能为字符串或布尔值");
    }
}
