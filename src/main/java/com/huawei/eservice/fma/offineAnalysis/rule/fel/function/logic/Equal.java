/*
 * Implements the == operator on top of LogicBase, which calls check and then eval for every
 * pairing of left and right values. Booleans on either side, and a number paired with a
 * non-number, are rejected in check. Numbers compare by value and strings compare without regard
 * to case.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.StringOperand;

/**
 * 运算符【==】
 */
public class Equal extends LogicBase {
  @Override
  public String getName() {
    return "==";
  }

  @Override
  public void check(Operand left, Operand right) {
    // A boolean on either side is tested first, so it gets the boolean message even when the types
    // also differ.
    if (left instanceof BooleanOperand || right instanceof BooleanOperand) {
      throw new UnSupportedOperandException("==两边的操作数类型不能为布尔类型");
    }
    if ((left instanceof NumberOperand && !(right instanceof NumberOperand))
        || (!(left instanceof NumberOperand) && right instanceof NumberOperand)) {
      throw new UnSupportedOperandException("==两边的操作数类型不相同");
    }
  }

  @Override
  public boolean eval(Operand left, Operand right) {
    boolean result = false;
    if (left instanceof NumberOperand && right instanceof NumberOperand) {
      NumberOperand _left = (NumberOperand) left;
      NumberOperand _right = (NumberOperand) right;
      result = _left.getValue() == _right.getValue();
    } else if (left instanceof StringOperand && right instanceof StringOperand) {
      StringOperand _left = (StringOperand) left;
      StringOperand _right = (StringOperand) right;
      // Both sides are lower-cased before comparing, so "Error" == "ERROR" is true.
      result = _left.getValue().toLowerCase().equals(_right.getValue().toLowerCase());
    }
    // Any other pairing that passed check, such as two operands that are neither numbers nor
    // strings, leaves the result false.
    return result;
  }
}
