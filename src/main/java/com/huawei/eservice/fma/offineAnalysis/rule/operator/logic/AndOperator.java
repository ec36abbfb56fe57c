/*
 * Evaluates logical AND over two operands and returns a new BooleanOperand, treating an
 * ErrorOperand on either side as false. op assumes validOperand has already accepted both sides,
 * because it casts them to BooleanOperand after conversion.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator.logic;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.ErrorOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;

/**
 * must 都为booleanOperand || errorOperand
 */
public class AndOperator extends LogicOperator {
	
	@Override
	public BooleanOperand op(Operand left, Operand right) {
		// Both sides are converted before the casts; an unconverted ErrorOperand would throw
		// ClassCastException there. Example: error AND true becomes false AND true, so false.
		left = changeError2BooleanOperand(left);
		right = changeError2BooleanOperand(right);
		boolean result = ((BooleanOperand)left).isValue() && ((BooleanOperand)right).isValue();
		return new BooleanOperand(result);
	}

	@Override
	public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
		if (!isBooleanOrErrorOperand(left) || !isBooleanOrErrorOperand(right)) {
			throw new UnSupportedOperandException("and、or两边必须为布尔值");
		}
	}
	
	private Operand changeError2BooleanOperand(Operand operand) {
		if (operand instanceof ErrorOperand) {
			return new BooleanOperand(false);
		}else {
			return operand;
		}
	}

}
