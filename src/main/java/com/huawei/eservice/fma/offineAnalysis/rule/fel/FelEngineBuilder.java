/*
 * Builds a Fel expression engine over a caller-supplied context and registers the custom
 * comparison, arithmetic, logic and function-call functions on it. Expressions evaluated by that
 * engine can then use these functions, while variable names are resolved through the given
 * context, such as a FelLogicContext.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel;

import com.greenpineyu.fel.FelEngine;
import com.greenpineyu.fel.FelEngineImpl;
import com.greenpineyu.fel.context.FelContext;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.AndOper;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.FunctionCall;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.OrOper;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic.Equal;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic.Greater;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic.GreaterEqual;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic.Less;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic.LessEqual;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic.Not;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic.NotEqual;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math.Divide;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math.Minus;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math.Mod;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math.Multiply;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.function.math.Plus;

public class FelEngineBuilder {
    /**
     * build an engine with the custom functions registered
     *
     * @param context context
     * @return FelEngine
     */
    public static FelEngine build(FelContext context) {
        // Each call creates a new engine, and the registrations below apply to that instance only.
        FelEngine engine = new FelEngineImpl(context);
        engine.addFun(new Equal());
        engine.addFun(new AndOper());
        engine.addFun(new OrOper());
        engine.addFun(new Plus());
        engine.addFun(new Minus());
        engine.addFun(new Multiply());
        engine.addFun(new Divide());
        engine.addFun(new Mod());
        engine.addFun(new Greater());
        engine.addFun(new GreaterEqual());
        engine.addFun(new Less());
        engine.addFun(new LessEqual());
        engine.addFun(new Not());
        engine.addFun(new NotEqual());
        engine.addFun(new FunctionCall());
        // With a FelLogicContext, variables named custom_rule_lmt_* evaluate to logic results and
        // all other names evaluate to math results.
        return engine;
    }
}
