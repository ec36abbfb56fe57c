/*
 * Implements the <= operator for LogicBase, which calls check and then eval for each left/right
 * value pair. check rejects boolean operands and a number paired with a non-number. eval compares
 * numbers with <= and compares strings by compareTo after lower-casing both, counting a tie as a
 * match.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic;

import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.StringOperand;

/**
 * 运算符【<=】
 */
public class LessEqual extends LogicBase {
  @Override
  public String getName() {
    return "<=";
  }

  @Override
  public void check(Operand left, Operand right) {
    // A boolean on either side is tested first, so it gets the boolean message even when the types
    // also differ.
    if (left instanceof BooleanOperand || right instanceof BooleanOperand) {
      throw new UnSupportedOperandException("<=两边的操作数类型不能为布尔类型");
    }
    if ((left instanceof NumberOperand && !(right instanceof NumberOperand))
        || (!(left instanceof NumberOperand) && right instanceof NumberOperand)) {
      throw new UnSupportedOperandException("<=两边的操作数类型不相同");
    }
  }

  @Override
  public boolean eval(Operand left, Operand right) {
    boolean result = false;
    if (left instanceof NumberOperand && right instanceof NumberOperand) {
      NumberOperand _left = (NumberOperand) left;
      NumberOperand _right = (NumberOperand) right;
      result = _left.getValue() <= _right.getValue();
    } else if (left instanceof StringOperand && right instanceof StringOperand) {
      StringOperand _left = (StringOperand) left;
      StringOperand _right = (StringOperand) right;
      int flag = _left.getValue().toLowerCase()
          .compareTo(_right.getValue().toLowerCase());
      // A zero flag means the strings are equal ignoring case, so "abc" <= "ABC" is true.
      result = flag < 0 || flag == 0;
    }
    // Pairings that are neither two numbers nor two strings return false.
    return result;
  }
}
