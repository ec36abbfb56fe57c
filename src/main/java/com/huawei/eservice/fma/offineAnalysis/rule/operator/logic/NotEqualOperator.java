/*
 * Reports whether two operands differ. Numbers differ only when their gap exceeds EPSINON, strings
 * differ when their lowercased forms are unequal, and other pairings give false. validOperand
 * rejects operands flagged by isBooleanOrErrorOperand and any mix of a number with a non-number.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator.logic;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.StringOperand;

/**
 * operand不能为布尔值
 */
public class NotEqualOperator extends LogicOperator {
	
	/**
	 * Uses the same tolerance as the equality check: 2.0 and 2.0000001 differ by 1e-7, which is
	 * not more than 1e-6, so they are not unequal.
	 */
	private static final double EPSINON = 1e-6;

	@Override
	public BooleanOperand op(Operand left, Operand right) {
		// result starts false, so pairs that match neither branch are reported as not unequal.
		boolean result = false;
		if (left instanceof NumberOperand && right instanceof NumberOperand) {
			result = (Math.abs(((NumberOperand)left).getValue() - ((NumberOperand)right).getValue()) > EPSINON);
		}else if(left instanceof StringOperand && right instanceof StringOperand){
			result = !((StringOperand)left).getValue().toLowerCase().equals(((StringOperand)right).getValue().toLowerCase());
		}
		return new BooleanOperand(result);
	}

	@Override
	public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
		if (isBooleanOrErrorOperand(left) || isBooleanOrErrorOperand(right)) {
			throw new UnSupportedOperandException("!=两边的操作数类型不能为布尔类型");
		}else {
			if ((left instanceof NumberOperand && !(right instanceof NumberOperand)) ||
					(!(left instanceof NumberOperand) && right instanceof NumberOperand)) {
				throw new UnSupportedOperandException("!=两边的操作数类型不相同");
			}
		}	
	}

}
