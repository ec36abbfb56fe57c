package com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math;

import com.greenpineyu.fel.context.FelContext;
import com.greenpineyu.fel.parser.FelNode;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.MinusOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.math.MathOperator;

/**
 * 运算符【-】，数值相减或取负
 */
public class Minus extends MathBase {
    private final MinusOperator operator = new MinusOperator();

    @Override
    public String getName() {
        return "-";
    }

    @Override
    protected MathOperator getOperator() {
        return operator;
    }

    /**
     * FEL parses a leading minus, as in "x > -1", as a "-" with one operand: it is computed as
     * 0 - x.
     */
    @Override
    public Object call(FelNode node, FelContext context) {
        if (null != node.getChildren() && node.getChildren().size() == 1) {
            return operate(constResult("0"), translateResult(node.getChildren().get(0), context));
        }
        return super.call(node, context);
    }
}
