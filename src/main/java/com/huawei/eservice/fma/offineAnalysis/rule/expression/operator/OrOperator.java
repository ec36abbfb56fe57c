/*
 * Logical OR over two logic elements, named "or"; the second element is executed against the
 * shared result cache only when the first returns false, because || stops at the first true.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression.operator;

import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicOperator;

public class OrOperator extends LogicOperator {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public OrOperator() {
        setOp("or");
    }

    @Override
    public boolean operate(LogicElement e1, LogicElement e2, ResultCache resultCache) {
        return e1.exec(resultCache) || e2.exec(resultCache);
    }
}
