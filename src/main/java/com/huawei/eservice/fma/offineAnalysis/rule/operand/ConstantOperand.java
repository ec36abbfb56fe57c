package com.huawei.eservice.fma.offineAnalysis.rule.operand;

/** 常量操作数的抽象基类，ErrorOperand 是其子类
 *
 */
public abstract class ConstantOperand extends Operand {

}
