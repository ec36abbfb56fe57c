/*
 * Places a logical not operator in the LogicOperator hierarchy, so it shares the boolean-result op
 * contract and the validOperand hook with the other logic operators.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator.logic;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;

public class NotOperator extends LogicOperator {

	@Override
	public BooleanOperand op(Operand left, Operand right) {
		return null;
	}

	@Override
	public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
		
	}

}
