package com.huawei.eservice.fma.offineAnalysis.rule.operator.logic;

import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.Operator;

/**
 * 逻辑运算符
 * ==、<、>、<=、>=、!=、&&、||、or、and、not
 */
public abstract class LogicOperator extends Operator{

	/**
	 * 返回一个布尔值
	 */
	@Override
	public abstract BooleanOperand op(Operand left,Operand right);
}
