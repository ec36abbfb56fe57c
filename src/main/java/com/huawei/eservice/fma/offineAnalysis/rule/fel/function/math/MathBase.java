package com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math;

import com.greenpineyu.fel.compile.SourceBuilder;
import com.greenpineyu.fel.context.FelContext;
import com.greenpineyu.fel.exception.EvalException;
import com.greenpineyu.fel.function.StableFunction;
import com.greenpineyu.fel.function.TolerantFunction;
import com.greenpineyu.fel.parser.ConstNode;
import com.greenpineyu.fel.parser.FelNode;
import com.huawei.eservice.fma.offineAnalysis.exception.ExpressionComputeException;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.MathResult;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.MiddleResult;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.StringOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.MathOperator;
import com.huawei.eservice.fma.offineAnalysis.utils.ExpressionUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 抽象算术运算父类: computes every left × right value pair with the subclass's MathOperator
 */
public abstract class MathBase extends StableFunction {
    private static final int CHILDREN_SIZE = 2;

    /**
     * The operator of rule/operator/math that computes one value pair.
     */
    protected abstract MathOperator getOperator();

    /**
     * Needs exactly two operands, each a constant or an expression evaluating to a MathResult.
     */
    @Override
    public Object call(FelNode node, FelContext context) {
        List<FelNode> children = node.getChildren();
        if (null == children || children.size() != CHILDREN_SIZE) {
            throw new EvalException("传入参数数组为空或者参数个数不正确!");
        }
        try {
            return operate(translateResult(children.get(0), context), translateResult(children.get(1), context));
        } catch (ExpressionComputeException e) {
            // The operator text is appended so the message names which operation failed.
            throw new ExpressionComputeException(e.getMessage() + "，运算符：" + node.getText());
        }
    }

    /**
     * 转换计算结果: a constant becomes a one-element MathResult holding its text and no records.
     */
    protected MathResult translateResult(FelNode node, FelContext context) {
        if (node instanceof ConstNode) {
            return constResult(((ConstNode) node).getText());
        }
        Object result = TolerantFunction.eval(context, node);
        if (!(result instanceof MathResult)) {
            throw new ExpressionComputeException("参与运算的操作数不合法");
        }
        return (MathResult) result;
    }

    protected static MathResult constResult(String value) {
        MathResult mathResult = new MathResult();
        MiddleResult middle = new MiddleResult();
        middle.setValue(value);
        mathResult.getMiddleResults().add(middle);
        return mathResult;
    }

    /**
     * Builds one MiddleResult per left/right pair, in left-major order. Each holds the computed
     * value and the records of both sides.
     */
    protected MathResult operate(MathResult left, MathResult right) {
        MathResult mathResult = new MathResult();
        for (MiddleResult leftResult : left.getMiddleResults()) {
            Operand leftValue = ExpressionUtil.value2Operand(leftResult.getValue());
            for (MiddleResult rightResult : right.getMiddleResults()) {
                MiddleResult middle = new MiddleResult();
                middle.setValue(compute(leftValue, ExpressionUtil.value2Operand(rightResult.getValue())));
                middle.getPair().addAll(leftResult.getPair());
                middle.getPair().addAll(rightResult.getPair());
                mathResult.getMiddleResults().add(middle);
            }
        }
        // 清除内存,gc
        left.getMiddleResults().clear();
        right.getMiddleResults().clear();
        return mathResult;
    }

    /**
     * Operands the operator refuses throw UnSupportedOperandException; a zero divisor is reported
     * as ExpressionComputeException too. A number is written in plain decimal form (1.7E12 as
     * 1700000000000) so that value2Operand reads it back as a number.
     */
    private String compute(Operand left, Operand right) {
        Operand result;
        try {
            result = getOperator().operate(left, right);
        } catch (ArithmeticException e) {
            throw new ExpressionComputeException("运算失败：" + e.getMessage());
        }
        if (result instanceof StringOperand) {
            return ((StringOperand) result).getValue();
        }
        double value = ((NumberOperand) result).getValue();
        return Double.isNaN(value) || Double.isInfinite(value) ? String.valueOf(value)
            : BigDecimal.valueOf(value).toPlainString();
    }

    @Override
    public SourceBuilder toMethod(FelNode parent, FelContext context) {
        return null;
    }
}
