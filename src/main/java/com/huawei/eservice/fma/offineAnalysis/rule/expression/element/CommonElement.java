/*
 * Evaluates one rule operand, optionally negated by a leading '!', against the records that the
 * result cache holds for that rule. The constructor resolves the rule through the rule cache and
 * fails at once if the id is unknown. exec registers the rule's records and a combination built
 * from them in the cache's match result, then returns the combination's find() result, inverted
 * when negated.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression.element;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.ResultCombination;
import com.huawei.eservice.fma.offineAnalysis.exception.RuleNotFoundException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;
import com.huawei.eservice.fma.offineAnalysis.utils.CombinationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Single rule operand (optionally negated with a leading !).<br>
 *
 */
public class CommonElement extends LogicElement
{
    private static final long serialVersionUID = 1L;

    /**
     * Rule.<br>
     */
    private Rule rule;

    /**
     * Whether the condition of this rule is ! or not.<br>
     */
    private boolean reverse;

    /**
     * CommonElement.<br>
     */
    public CommonElement()
    {
        super();
    }

    /**
     * CommonElement.<br>
     * 
     * @param ruleId rule Id
     * @param ruleCache ruleCache
     */
    public CommonElement(String ruleId, RuleCache ruleCache)
    {
        super();
        this.setExpression(ruleId);

        // The stored expression keeps the '!' while the lookup uses the bare id, so "!R1" sets
        // reverse and looks up "R1".
        if (ruleId.charAt(0) == '!')
        {
            this.reverse = true;
            ruleId = ruleId.substring(1);
        }
        this.rule = ruleCache.getRule(ruleId);

        // An unknown id fails at construction rather than during evaluation.
        if (this.rule == null)
        {
            throw new RuleNotFoundException("Can't find the rule object by ruleId: " + ruleId);
        }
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
        // When the rule has no record list, the result is false even for a negated operand, and
        // nothing is added to the match result.
        if (resultCache.getRecordResultList(this.rule) == null)
        {
            return false;
        }

        resultCache.getMatchResult().addRecordInfoList(this.rule.getId(), resultCache.getRecordResultList(this.rule));
        ResultCombination rc = new ResultCombination(this.getExpression());
        List<List<RecordInfo>> list = new ArrayList<List<RecordInfo>>();
        list.add(resultCache.getRecordResultList(this.rule));

        // The only input to the combination step is a single list holding this rule's records.
        List<List<RecordInfo>> allCombinations = CombinationUtil.getAllCombinations(list);

        for (List<RecordInfo> combination : allCombinations)
        {
            rc.add(combination);
        }

        resultCache.getMatchResult().addResultCombination(rc);

        // Negation applies only to find(), after the combination has already been recorded in the
        // match result.
        return this.reverse ? !rc.find() : rc.find();
    }

    /**
     * getRuleList.<br>
     * 
     * @return List
     */
    @Override
    public List<Rule> getRuleList()
    {
        // Capacity 1, because an element of this kind always refers to exactly one rule.
        List<Rule> ruleList = new ArrayList<Rule>(1);
        ruleList.add(this.rule);

        return ruleList;
    }
}
