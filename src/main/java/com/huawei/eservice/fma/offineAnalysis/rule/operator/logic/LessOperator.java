/*
 * Decides whether the left operand is strictly less than the right. Numbers compare by value,
 * strings compare by lexicographic order of their lowercased forms, and other pairings return
 * false. validOperand rejects operands flagged by isBooleanOrErrorOperand and a number mixed with
 * a non-number.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator.logic;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.StringOperand;

/**
 * operand不能为boolean
 */
public class LessOperator extends LogicOperator{

	@Override
	public BooleanOperand op(Operand left, Operand right) {
		boolean result = false;
		if (left instanceof NumberOperand && right instanceof NumberOperand) {
			result = ((NumberOperand)left).getValue() < ((NumberOperand)right).getValue();
		}else if(left instanceof StringOperand && right instanceof StringOperand) {
			// Lowercasing changes the order. "apple" < "Banana" is true here, while a raw
			// compareTo would put 'B' (66) before 'a' (97) and give false.
			int code = ((StringOperand)left).getValue().toLowerCase().compareTo(((StringOperand)right).getValue().toLowerCase());
			result = code < 0;
		}
		return new BooleanOperand(result);
	}

	@Override
	public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
		if (isBooleanOrErrorOperand(left) || isBooleanOrErrorOperand(right)) {
			throw new UnSupportedOperandException("<两边的操作数类型不能为布尔类型");
		}else {
			if ((left instanceof NumberOperand && !(right instanceof NumberOperand)) ||
					(!(left instanceof NumberOperand) && right instanceof NumberOperand)) {
				throw new UnSupportedOperandException("<两边的操作数类型不相同");
			}
		}	
	}

}
