package com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic;

import com.greenpineyu.fel.context.FelContext;
import com.greenpineyu.fel.exception.EvalException;
import com.greenpineyu.fel.function.TolerantFunction;
import com.greenpineyu.fel.function.operator.NotOper;
import com.greenpineyu.fel.parser.FelNode;
import com.huawei.eservice.fma.offineAnalysis.exception.ExpressionComputeException;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.LogicResult;

import java.util.List;

/**
 * 运算符【!】，逻辑非
 */
public class Not extends NotOper {
    private static final int CHILDREN_SIZE = 1;

    /**
     * Flips the result of the single operand, which must evaluate to a LogicResult. The operand's
     * record pairs are kept as they are: the operators below a "!" already see it among their
     * ancestors and collect the records that satisfy the negated condition, returning the
     * negation of that outcome, so flipping here gives the final value.
     */
    @Override
    public Object call(FelNode node, FelContext context) {
        List<FelNode> children = node.getChildren();

        // Exactly one operand is required; anything else fails before it is evaluated.
        if (null == children || children.size() != CHILDREN_SIZE) {
            throw new EvalException("传入参数数组为空或者参数个数不正确!");
        }

        try {
            LogicResult result = translateResult(children.get(0), context);
            result.setResult(!result.getResult());
            return result;
        } catch (ExpressionComputeException e) {
            // The operator text is appended so the failing sub-expression can be located.
            throw new ExpressionComputeException(e.getMessage() + "，运算符：" + node.getText());
        }
    }

    private LogicResult translateResult(FelNode node, FelContext context) {
        // The operand must evaluate to a LogicResult; constants and MathResults are rejected.
        Object result = TolerantFunction.eval(context, node);
        if (!(result instanceof LogicResult)) {
            throw new ExpressionComputeException("参与运算的操作数不合法");
        }
        return (LogicResult) result;
    }
}
