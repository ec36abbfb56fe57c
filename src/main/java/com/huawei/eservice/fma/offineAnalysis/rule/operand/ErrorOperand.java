package com.huawei.eservice.fma.offineAnalysis.rule.operand;

/** 错误操作数
 *
 */
public class ErrorOperand extends ConstantOperand {
	
}
