/*
 * Maps each operator symbol used in rule expressions to a precedence level and an implementing
 * Operator class. Levels are 0 for and/or, 1 for comparisons, 2 for + and -, 3 for * / %, 4 for !
 * and 5 for brackets. The static block builds the math, compare, boolean, two-operand and
 * one-operand category lists once, at class load. The is... queries test a symbol against those
 * lists by string equality. convert2Operator builds a fresh Operator by reflection on each call.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator;

import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.AndOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.EqualOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.GreaterEqualOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.GreaterOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.LessEqualOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.LessOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.NotEqualOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.NotOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.logic.OrOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.DivideOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.MinusOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.ModOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.MultiplyOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.PlusOperator;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public enum OperatorEnum {
    AND("and", 0, AndOperator.class),
    OR("or", 0, OrOperator.class),
    LESS("<", 1, LessOperator.class),
    GREATER(">", 1, GreaterOperator.class),
    LESS_EQUAL("<=", 1, LessEqualOperator.class),
    GREATER_EQUAL(">=", 1, GreaterEqualOperator.class),
    EQUAL("==", 1, EqualOperator.class),
    NOT_EQUAL("!=", 1, NotEqualOperator.class),
    PLUS("+", 2, PlusOperator.class),
    MINUS("-", 2, MinusOperator.class),
    MULTIPLY("*", 3, MultiplyOperator.class),
    DIVIDE("/", 3, DivideOperator.class),
    MODE("%", 3, ModOperator.class),
    NOT("!", 4, NotOperator.class),
    /**
     * Brackets have no Operator class: isOperator and getLevel recognise them, but
     * convert2Operator yields null for them.
     */
    LEFT_BRACKETS("(", 5, null),
    RIGHT_BRACKETS(")", 5, null);

    private static final Logger LOG = LogManager.getLogger(OperatorEnum.class);

    private String op;

    private int level;

    private Class<? extends Operator> operatorCls;

    private static List<OperatorEnum> mathList = new ArrayList<OperatorEnum>();

    private static List<OperatorEnum> compareOpList = new ArrayList<>();

    private static List<OperatorEnum> booleanOpList = new ArrayList<>();

    private static List<OperatorEnum> twoOpList = new ArrayList<>();

    private static List<OperatorEnum> oneOpList = new ArrayList<>();

    static {
        initMathList();
        initCompareOpList();
        initBooleanOpList();
        initTwoOpList();
        initOneOpList();
    }

    private OperatorEnum(String op, int level, Class<? extends Operator> operatorCls) {
        this.op = op;
        this.level = level;
        this.operatorCls = operatorCls;
    }

    public String getOp() {
        return op;
    }

    public static boolean isbooleanOperator(String op) {
        return isMemberOfList(booleanOpList, op);
    }

    public static boolean isCompareOperator(String op) {
        return isMemberOfList(compareOpList, op);
    }

    public static boolean isMathOperator(String op) {
        return isMemberOfList(mathList, op);
    }

    public static boolean isTwoOpeator(String op) {
        return isMemberOfList(twoOpList, op);
    }

    public static boolean isOneOpeator(String op) {
        return isMemberOfList(oneOpList, op);
    }

    /**
     * Symbols are unique, so the first match decides: getLevel("*") is 3, and an unknown symbol
     * such as "x" gives -1.
     */
    public static int getLevel(String op) {
        for (OperatorEnum operator : values()) {
            if (operator.op.equals(op)) {
                return operator.level;
            }
        }
        return -1;
    }

    /**
     * Brackets count here even though they belong to no category list.
     */
    public static boolean isOperator(String element) {
        for (OperatorEnum operator : values()) {
            if (operator.op.equals(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the no-arg constructor, so no instance is shared between calls. Each of these returns
     * null: an unknown symbol, a bracket (whose null class throws NullPointerException inside the
     * try, which is then logged) and a failed construction.
     */
    public static Operator convert2Operator(String element) {
        for (OperatorEnum operator : values()) {
            if (operator.op.equals(element)) {
                try {
                    return operator.operatorCls.newInstance();
                } catch (Exception e) {
                    LOG.error("convert2Operator error", e);
                }
            }
        }

        return null;
    }

    /**
     * Calls equals on the stored symbol, so a null op never matches and gives false.
     */
    private static boolean isMemberOfList(List<OperatorEnum> list, String op) {
        boolean result = false;
        for (OperatorEnum operator : list) {
            if (operator.getOp().equals(op)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static void initCompareOpList() {
        compareOpList.add(LESS);
        compareOpList.add(GREATER);
        compareOpList.add(LESS_EQUAL);
        compareOpList.add(GREATER_EQUAL);
        compareOpList.add(EQUAL);
        compareOpList.add(NOT_EQUAL);
    }

    private static void initMathList() {
        mathList.add(PLUS);
        mathList.add(MINUS);
        mathList.add(MULTIPLY);
        mathList.add(DIVIDE);
        mathList.add(MODE);
    }

    /**
     * The unary NOT sits here with and/or, so isbooleanOperator("!") is true.
     */
    private static void initBooleanOpList() {
        booleanOpList.add(AND);
        booleanOpList.add(OR);
        booleanOpList.add(NOT);
    }

    private static void initTwoOpList() {
        twoOpList.addAll(compareOpList);
        twoOpList.addAll(booleanOpList);
        twoOpList.addAll(mathList);
        // NOT comes in through booleanOpList but takes one operand, so it is removed. That leaves
        // 13 symbols: six comparisons, and, or, and five math operators.
        twoOpList.remove(NOT);
    }

    private static void initOneOpList() {
        oneOpList.add(NOT);
    }
}
