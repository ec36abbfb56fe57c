/*
 * Subtracts the right number operand from the left in plain double arithmetic, with no rounding.
 * validOperand must accept the pair first, since op casts both sides to NumberOperand.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator.math;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;

public class MinusOperator extends MathOperator {

    /**
     * substract operator calculate function
     * @param left left operand
     * @param right right operand
     * @return NumberOperand
     */
    @Override
    public NumberOperand op(Operand left, Operand right) {
        double leftValue = ((NumberOperand)left).getValue();
        double rightValue = ((NumberOperand)right).getValue();
        // Unlike division, the difference is not rounded, so 0.3 - 0.1 gives 0.19999999999999998.
        double result = leftValue - rightValue;
        return new NumberOperand(result);
    }

    @Override
    public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
        if (left instanceof NumberOperand && (right instanceof NumberOperand)) {
            return;
        }
        
        throw new UnSupportedOperandException("字符串与数字之间使用非+运算符");
    }

}
