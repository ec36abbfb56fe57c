package com.huawei.eservice.fma.offineAnalysis.rule.operand;

/** 操作数
 *
 */
public abstract class Operand extends Element {
}
