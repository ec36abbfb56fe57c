/*
 * Returns a fixed boolean without consulting the result cache, and reports no rules: getRuleList
 * returns null.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression.element;

import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;

import java.util.List;

/**
 * Rule object with a fixed result.<br>
 *
 */
public class ResultElement extends LogicElement
{
    private static final long serialVersionUID = 1L;

    /**
     * Result.<br>
     */
    private boolean result;

    /**
     * ResultElement.<br>
     */
    public ResultElement()
    {
        super();
    }

    /**
     * ResultElement.<br>
     * 
     * @param result result
     */
    public ResultElement(boolean result)
    {
        super();

        this.result = result;
    }

    /**
     * Run.<br>
     * 
     * @param resultCache resultCache
     * @return TRUE,FALSE
     */
    @Override
    public boolean exec(ResultCache resultCache)
    {
        return this.result;
    }

    /**
     * getRuleList.<br>
     * 
     * @return List
     */
    @Override
    public List<Rule> getRuleList()
    {
        // Callers that walk rule lists must handle a null from this element.
        return null;
    }
}
