/*
 * Adds numbers or joins strings: two numbers give their sum, and two strings are concatenated
 * unchanged. A number next to a string gives the lower-cased string text joined with the number,
 * written without a decimal part when it lies within 1e-6 above an integer. validOperand rejects
 * boolean or error operands, and op returns null for any other pair of types.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator.math;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.ConstantOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.StringOperand;

/**
 * Operator "+"
 * 
 */
public class PlusOperator extends MathOperator {
    
    /**
     * Tolerance for treating a value as whole: 3.0000001 % 1 is below it, so that value prints as
     * 3, while 2.9999999 % 1 is about 0.9999999 and keeps its decimals.
     */
    private static final double EPSINON = 1e-6;

    /**
     * plus operator calculate function
     * 
     * @param left left operand
     * @param right right operand
     * @return ConstantOperand
     */
    @Override
    public ConstantOperand op(Operand left, Operand right) {
        if (left instanceof NumberOperand && (right instanceof NumberOperand)) {
            double leftValue = ((NumberOperand)left).getValue();
            double rightValue = ((NumberOperand)right).getValue();
            
            double result = leftValue + rightValue;
            return new NumberOperand(result);
        } else if ((left instanceof StringOperand) && (right instanceof StringOperand)) {
            String leftValue = ((StringOperand)left).getValue();
            String rightValue = ((StringOperand)right).getValue();
            String result = leftValue + rightValue;
            return new StringOperand(result);
        } else if ((left instanceof NumberOperand) && (right instanceof StringOperand)) {
            String result = setResult(left, right);
            return new StringOperand(result);
        } else if ((left instanceof StringOperand) && (right instanceof NumberOperand)) {
            String result = setResultInfo(left, right);
            return new StringOperand(result);
        }
        
        // Reached when either operand is neither a NumberOperand nor a StringOperand.
        return null;
    }
  
    private String setResultInfo(Operand left, Operand right) {
        String result = "";
        
        if (Math.abs(((NumberOperand)right).getValue() % 1) < EPSINON) {
            // Example: "Disk" and 3.0 give "disk3", while "Disk" and 2.5 give "disk2.5". The (int)
            // cast truncates toward zero and clamps values beyond the int range.
            result = ((StringOperand)left).getValue().toLowerCase() + (int)((NumberOperand)right).getValue();
        } else {
            result = ((StringOperand)left).getValue().toLowerCase() + ((NumberOperand)right).getValue();
        }
        return result;
    }

    private String setResult(Operand left, Operand right) {
        String result = "";
        if (Math.abs(((NumberOperand)left).getValue() % 1) < EPSINON) {
            // Mirror of setResultInfo with the number first: 4.0 and "GB" give "4gb".
            result = (int)((NumberOperand)left).getValue() + ((StringOperand)right).getValue().toLowerCase();
        } else {
            result = ((NumberOperand)left).getValue() + ((StringOperand)right).getValue().toLowerCase();
        }
        return result;
    }

    @Override
    public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
        if (isBooleanOrErrorOperand(left) || isBooleanOrErrorOperand(right)) {
            throw new UnSupportedOperandException("+运算操作数类型不能为布尔值");
        }
    }

}
