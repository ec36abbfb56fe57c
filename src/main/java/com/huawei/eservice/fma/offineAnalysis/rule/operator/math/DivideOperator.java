/*
 * Divides one number operand by another and returns the quotient rounded to two decimal places. op
 * casts both operands without checking, so validOperand, which accepts only two NumberOperand
 * values, must pass first.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator.math;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;

import java.math.BigDecimal;

/**
 * Operator "/"
 * 
 */
public class DivideOperator extends MathOperator {
    
    /**
     * Scale of the quotient: 1 / 3 gives 0.33 and 2 / 3 gives 0.67 under half-up rounding.
     */
    public static final int MAGIC_NUM_TWO = 2;
    
    /**
     * divide operator calculate function
     * 
     * @param left left operand
     * @param right right operand
     * @return NumberOperand
     */
    @Override
    public NumberOperand op(Operand left, Operand right) {
        double leftValue = ((NumberOperand)left).getValue();
        double rightValue = ((NumberOperand)right).getValue();

        // Going through String.valueOf gives the decimal the double prints as, so 0.1 stays 0.1;
        // NaN or infinity cannot be parsed and throws NumberFormatException.
        BigDecimal leftD = new BigDecimal(String.valueOf(leftValue));
        BigDecimal rightD = new BigDecimal(String.valueOf(rightValue));
        // A zero divisor makes BigDecimal.divide throw ArithmeticException instead of returning
        // infinity.
        double result = leftD.divide(rightD, MAGIC_NUM_TWO, BigDecimal.ROUND_HALF_UP).doubleValue();
        return new NumberOperand(result);
    }

    @Override
    public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
        if (left instanceof NumberOperand && (right instanceof NumberOperand)) {
            return;
        }
        
        throw new UnSupportedOperandException("/运算操作数类型不能为字符串或布尔值");
    }
}
