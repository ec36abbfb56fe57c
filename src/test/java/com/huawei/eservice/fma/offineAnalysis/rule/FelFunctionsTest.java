/*
 * Evaluates constant expressions with an engine built by FelEngineBuilder on a context that holds
 * only empty maps and fresh caches, so no log data takes part. Arithmetic returns a MathResult
 * whose first middle result holds the value as a string, and a negated comparison returns a
 * LogicResult. JUnit creates a new instance, and with it a new context and engine, for each test,
 * and the context's thread pool is shut down after each one.
 */
package com.huawei.eservice.fma.offineAnalysis.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.greenpineyu.fel.FelEngine;
import com.huawei.eservice.fma.offineAnalysis.exception.ExpressionComputeException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.FelEngineBuilder;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.FelLogicContext;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.LogicResult;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.MathResult;

import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The arithmetic and negation functions that FelEngineBuilder registers, on constants.
 */
class FelFunctionsTest {
    private final FelLogicContext context =
        new FelLogicContext(new HashMap<>(), new ResultCache(), new RuleCache(), new HashMap<>());

    private final FelEngine engine = FelEngineBuilder.build(context);

    @AfterEach
    void shutdown() {
        context.shutdownThreadPool();
    }

    /**
     * Values are compared as doubles after parsing, so 2 / 3 must come out as the string 0.67,
     * rounded to two places. The case -7 % 4 giving -3 shows the remainder keeps the dividend's
     * sign, and 2 + 3 * 4 giving 14 shows multiplication binds first.
     */
    @ParameterizedTest(name = "{0} = {1}")
    @CsvSource({"7 + 3, 10", "7 - 10, -3", "7 * 3, 21", "7 / 2, 3.5", "2 / 3, 0.67", "7 % 4, 3", "-7 % 4, -3",
        "2 + 3 * 4, 14", "0 - -2, 2"})
    void mathFunctions(String expression, String value) {
        MathResult result = (MathResult) engine.eval(expression);
        assertEquals(Double.parseDouble(value),
            Double.parseDouble(result.getMiddleResults().get(0).getValue()), expression);
    }

    @Test
    void divisionByZeroAndBadOperandsFail() {
        // Division by zero and a string operand both raise ExpressionComputeException instead of
        // yielding a value.
        assertThrows(ExpressionComputeException.class, () -> engine.eval("1 / 0"));
        assertThrows(ExpressionComputeException.class, () -> engine.eval("\"a\" * 2"));
    }

    @Test
    void notFlipsTheComparison() {
        assertEquals(true, ((LogicResult) engine.eval("!(1 > 2)")).getResult());
        assertEquals(false, ((LogicResult) engine.eval("!(2 > 1)")).getResult());
    }
}
