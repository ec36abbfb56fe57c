/*
 * Tests two operands for equality. Numbers match when they differ by at most EPSINON, strings
 * match ignoring case, and any other pairing leaves the result false. validOperand rejects
 * operands flagged by isBooleanOrErrorOperand and a number paired with a non-number, so after
 * validation a number never meets another type.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator.logic;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.StringOperand;

/**
 * operand不能为布尔值；
 * 两边类型不一致，支持检验但是默认为false
 */
public class EqualOperator extends LogicOperator {
	
	/**
	 * Tolerance for comparing floating values: 1.0000005 and 1.0 differ by 5e-7, within 1e-6, so
	 * they count as equal.
	 */
	private static final double EPSINON = 1e-6;

	@Override
	public BooleanOperand op(Operand left, Operand right) {
		boolean result = false;
		if (left instanceof NumberOperand && right instanceof NumberOperand) {
			result = (Math.abs(((NumberOperand)left).getValue() - ((NumberOperand)right).getValue()) <= EPSINON);
		}else if (left instanceof StringOperand && right instanceof StringOperand) {
			// Both sides are lowercased with the default locale, so "ABC" equals "abc".
			result = ((StringOperand)left).getValue().toLowerCase().equals(((StringOperand)right).getValue().toLowerCase());
		}
		return new BooleanOperand(result);
	}

	@Override
	public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
		if (isBooleanOrErrorOperand(left) || isBooleanOrErrorOperand(right)) {
			throw new UnSupportedOperandException("==两边的操作数类型不能为布尔类型");
		}else {
			if ((left instanceof NumberOperand && !(right instanceof NumberOperand)) ||
					(!(left instanceof NumberOperand) && right instanceof NumberOperand)) {
				throw new UnSupportedOperandException("==两边的操作数类型不相同");
			}
		}
		
	}

}
