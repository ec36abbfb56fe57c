/*
 * Base for expression operators. operate() first swaps any RegVariableOperand on either side for
 * its resolved value. It then runs valid(), which rejects empty string operands for every operator
 * except == and !=, and then the subclass's validOperand checks. Only after validation passes does
 * it call the subclass's op() to compute the result.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Element;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.ErrorOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.RegVariableOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.StringOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.EqualOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.NotEqualOperator;

import org.apache.commons.lang3.StringUtils;

public abstract class Operator extends Element {
	public Operand operate(Operand left, Operand right) {
		try{
			if (left instanceof RegVariableOperand){
				left = tansferVariableOperand((RegVariableOperand)left);
			}
			
			if (right instanceof RegVariableOperand) {
				right = tansferVariableOperand((RegVariableOperand)right);
			}
			
			valid(left, right);
		} catch(UnSupportedOperandException e) {
			throw new UnSupportedOperandException(e.getMessage());
		}
		return op(left, right);
	}
	
	public abstract Operand op(Operand left, Operand right);
	public void valid(Operand left, Operand right) throws UnSupportedOperandException {
		// Empty strings are allowed only in equality tests, so "" < 5 fails here, before
		// validOperand runs.
		if (!(this instanceof EqualOperator) && !(this instanceof NotEqualOperator)){
			if (left instanceof StringOperand 
					&& StringUtils.isEmpty(((StringOperand) left).getValue())) {
				throw new UnSupportedOperandException("空字符串参与非（==、！=）运算");
			}
			if (right instanceof StringOperand 
					&& StringUtils.isEmpty(((StringOperand) right).getValue())) {
				throw new UnSupportedOperandException("空字符串参与非（==、！=）运算");
			}
		}
		this.validOperand(left, right);
	}
	
	public abstract void validOperand(Operand left, Operand right) throws UnSupportedOperandException;
	
	/**
	 * Lets subclass checks treat an ErrorOperand the same as a BooleanOperand.
	 */
	protected boolean isBooleanOrErrorOperand(Operand operand) {
		return (operand instanceof BooleanOperand || operand instanceof ErrorOperand);
	}
	
	private Operand tansferVariableOperand(RegVariableOperand variable) {
		return variable.value();
	}
}
