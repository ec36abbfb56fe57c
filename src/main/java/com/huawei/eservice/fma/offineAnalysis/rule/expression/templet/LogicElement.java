/*
 * Base for logic terms of a rule expression: a factory picks the concrete element class by
 * matching the whole term text against four regular expressions, then calls that class's (String,
 * RuleCache) constructor reflectively. Each element is executed against a result cache to yield a
 * boolean and exposes the rules it refers to, and logic operators combine two such results.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression.templet;

import com.huawei.eservice.fma.offineAnalysis.exception.OperationElementCreateException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.element.CommonElement;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.element.QueueElement;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.element.QueueTimeIntervalElement;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.element.TimeIntervalElement;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class LogicElement extends OperatorElement {
    private static final long serialVersionUID = 1L;
    /**
     * The four patterns cannot match the same text: the plain form allows only word characters
     * after an optional "!", the queue form needs "#" but no "-" or "|", the queue-interval form
     * needs "#digits-digits#", and the interval form needs "|", so the unordered iteration of this
     * map never changes which class is chosen.
     */
    private static final Map<Pattern, Constructor<? extends LogicElement>> ELEMENT_MAP = new HashMap<>();

    static {
        try {
            // A missing constructor here fails class initialization, so no element can be created
            // at all.
            ELEMENT_MAP.put(Pattern.compile("^!?\\w+$"), CommonElement.class.getConstructor(String.class, RuleCache.class));
            ELEMENT_MAP.put(Pattern.compile("^\\w+(#\\w+)+$"), QueueElement.class.getConstructor(String.class, RuleCache.class));
            ELEMENT_MAP.put(Pattern.compile("^\\w*(#\\d+-\\d+#\\w+)+$"),
                QueueTimeIntervalElement.class.getConstructor(String.class, RuleCache.class));
            ELEMENT_MAP.put(Pattern.compile("^\\w+\\|\\d+-\\d+\\|!?\\w+(,!?\\w+)*$"),
                TimeIntervalElement.class.getConstructor(String.class, RuleCache.class));
        } catch (Throwable e) {
            throw new RuntimeException("Init LogicElement failed: ", e);
        }
    }

    private String expression;

    /**
     * create LogicElement
     *
     * @param expression expression
     * @param ruleCache  ruleCache
     * @return LogicElement
     * @throws OperationElementCreateException exception
     */
    public static final LogicElement getElement(String expression, RuleCache ruleCache) {
        try {
            for (Map.Entry<Pattern, Constructor<? extends LogicElement>> e : ELEMENT_MAP.entrySet()) {
                if (e.getKey().matcher(expression).matches()) {
                    // For example "a#b" builds a QueueElement and "a|1-5|b,!c" builds a
                    // TimeIntervalElement.
                    return e.getValue().newInstance(expression, ruleCache);
                }
            }
        } catch (OperationElementCreateException e) {
            throw e;
        } catch (Throwable e) {
            // Reflection and constructor failures are rethrown with the expression text attached.
            throw new OperationElementCreateException("Creating OperationElement failed:" + expression, e);
        }
        // Reached when no pattern matches, for example with a term that contains a space.
        throw new OperationElementCreateException("Creating OperationElement failed, Can't find the classType:" + expression);
    }

    /**
     * exec
     *
     * @param resultCache 缓存
     * @return boolean
     */
    public abstract boolean exec(ResultCache resultCache);

    /**
     * get Rule List
     *
     * @return List<Rule>
     */
    public abstract List<Rule> getRuleList();

    @Override
    public String toString() {
        return "LogicElement [expression=" + getExpression() + "]";
    }

    public String getExpression() {
        return expression;
    }

    /**
     * set expression
     *
     * @param expression expression
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }
}
