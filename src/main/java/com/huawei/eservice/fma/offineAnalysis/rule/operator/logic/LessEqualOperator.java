/*
 * Decides whether the left operand is less than or equal to the right: numbers by value, strings
 * by case-insensitive lexicographic order, anything else false. validOperand throws
 * UnSupportedOperandException for operands flagged by isBooleanOrErrorOperand or for a number
 * paired with a non-number.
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
public class LessEqualOperator extends LogicOperator{

	@Override
	public BooleanOperand op(Operand left, Operand right) {
		boolean result = false;
		if (left instanceof NumberOperand && right instanceof NumberOperand) {
			result = ((NumberOperand)left).getValue() <= ((NumberOperand)right).getValue();
		}else if (left instanceof StringOperand && right instanceof StringOperand) {
			// 两个操作数类型一致并且为string类型，需要按字典顺序进行大小比较
			int code = ((StringOperand)left).getValue().toLowerCase().compareTo(((StringOperand)right).getValue().toLowerCase());
			// A zero or negative compareTo result means left sorts at or before right: "abc" <=
			// "ABD" lowercases to "abc" vs "abd", which gives -1, so true.
			result = (code < 0 || code == 0);
		}
		return new BooleanOperand(result);
	}

	@Override
	public void validOperand(Operand left, Operand right) throws UnSupportedOperandException {
		if (isBooleanOrErrorOperand(left) || isBooleanOrErrorOperand(right)) {
			throw new UnSupportedOperandException("<=两边的操作数类型不能为布尔类型");
		}else {
			// Two non-number operands pass this check and reach op's string branch or its false
			// default.
			if ((left instanceof NumberOperand && !(right instanceof NumberOperand)) ||
					(!(left instanceof NumberOperand) && right instanceof NumberOperand)) {
				throw new UnSupportedOperandException("<=两边的操作数类型不相同");
			}
		}	
	}

}
