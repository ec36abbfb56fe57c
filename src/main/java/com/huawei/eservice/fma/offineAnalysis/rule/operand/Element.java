/*
 * Abstract common parent of operands and operators, declaring no members.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operand;

public abstract class Element {

}
