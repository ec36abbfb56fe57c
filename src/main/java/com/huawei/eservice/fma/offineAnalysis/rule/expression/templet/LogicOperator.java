/*
 * Named binary logic operators, shared as the two singletons AND and OR and looked up from
 * operator text without regard to case.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression.templet;

import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.AndOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.OrOperator;

public abstract class LogicOperator extends OperatorElement {
    public static final LogicOperator AND = new AndOperator();
    public static final LogicOperator OR = new OrOperator();

    private static final long serialVersionUID = 1L;

    private String op;

    /**
     * return LogicOperator
     *
     * @param op exp
     * @return LogicOperator
     */
    public static final LogicOperator getOperator(String op) {
        // Any text other than "or" falls back to AND, so "xor" yields AND; call contains first to
        // reject unknown operators, and a null op throws here.
        return op.equalsIgnoreCase(OR.getOp()) ? OR : AND;
    }

    /**
     * return boolean
     *
     * @param op exp
     * @return boolean
     */
    public static final boolean contains(String op) {
        // The operator text is passed as the argument, so a null op returns false instead of
        // throwing.
        return OR.getOp().equalsIgnoreCase(op) || AND.getOp().equalsIgnoreCase(op);
    }

    public abstract boolean operate(LogicElement e1, LogicElement e2, ResultCache resultCache);

    @Override
    public String toString() {
        return "LogicOperator [op=" + getOp() + "]";
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }
}
