/*
 * Checks the records of a reference rule against other rules by time distance. An expression such
 * as "ref|0-300|r1,!r2" names the reference rule, an inclusive range and the compared rules. exec
 * tries each dated reference record from latest to earliest and records each one that passes as
 * its own one-record combination. A record passes when, for every compared rule, each dated record
 * with a matching fault object lies within the range, or outside it for a negated rule.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression.element;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.ResultCombination;
import com.huawei.eservice.fma.offineAnalysis.exception.LogicCalculateException;
import com.huawei.eservice.fma.offineAnalysis.exception.RuleNotFoundException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;
import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultObject;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Time interval (two rules appear in the between the time).<br>
 *
 */
public class TimeIntervalElement extends LogicElement
{
    private static final int INDEX_TWO = 2;

    private static final int INIT_SIZE = 5;

    private static final long serialVersionUID = 1L;

    /**
     * Compared rules in expression order, each with its own negation flag.
     */
    private List<CommonRule> commonRuleList = new ArrayList<CommonRule>(INIT_SIZE);

    private Rule referenceRule;

    /**
     * Inclusive bounds for the absolute time difference; end stays 0 if the range part has no
     * upper bound.
     */
    private long start;

    private long end;

    /**
     * TimeIntervalElement.<br>
     */
    public TimeIntervalElement()
    {
        super();
    }

    /**
     * TimeIntervalElement.<br>
     *
     * @param expression expression
     * @param ruleCache ruleCache
     */
    public TimeIntervalElement(String expression, RuleCache ruleCache)
    {
        super();

        this.setExpression(expression);

        // First is the reference rule (the time differences are calculated against it), then the time range,
        // then the following rules.
        // Example: rule1|0-300|!rule2,rule3, the timestamps of rule2 and rule3 are compared with the reference
        // rule's time.
        String[] expressionStrs = expression.split("\\|");

        this.referenceRule = ruleCache.getRule(expressionStrs[0]);

        if (this.referenceRule == null)
        {
            throw new RuleNotFoundException("Can't find the rule object by ruleId: " + expressionStrs[0]);
        }

        // The third '|' part lists the compared rules separated by commas.
        String[] ruleIds = expressionStrs[INDEX_TWO].split(",");

        Rule rule = null;

        for (String ruleId : ruleIds)
        {
            // Every '!' is removed before the lookup, but only a leading '!' marks the rule as
            // negated.
            rule = ruleCache.getRule(ruleId.replace("!", ""));

            if (rule == null)
            {
                throw new RuleNotFoundException("Can't find the rule object by ruleId: " + ruleId);
            }

            CommonRule cr = new CommonRule();

            cr.setReverse(ruleId.startsWith("!"));
            cr.setRule(rule);

            this.commonRuleList.add(cr);
        }

        initTimeRange(expression);
    }

    private void initTimeRange(String expression)
    {
        try
        {
            String[] timeRangeStr = expression.split("\\|");

            String[] strs = timeRangeStr[1].split("\\-");

            this.start = Long.parseLong(strs[0]);

            if (strs.length > 1)
            {
                this.end = Long.parseLong(strs[1]);
            }
        }
        catch (Throwable e)
        {
            // Any parse failure, such as a non-numeric bound, is reported as a
            // LogicCalculateException naming the whole expression.
            throw new LogicCalculateException("Executing the Logic-operation occor an error:" + expression);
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
        List<RecordInfo> referenceList = resultCache.getRecordResultList(this.referenceRule);

        // With no reference records the result is false, and no compared rule is consulted or
        // registered.
        if (referenceList == null) { return false; }

        resultCache.getMatchResult().addRecordInfoList(this.referenceRule.getId(), referenceList);
        Collections.sort(referenceList);

        ResultCombination rc = new ResultCombination(this.getExpression());

        // Undated reference records are skipped, and each passing record adds its own combination,
        // so several may be recorded.
        for (int i = referenceList.size() - 1; i >= 0; i--)
        {
            RecordInfo targetRi = referenceList.get(i);

            if (targetRi.getDateInfo() != null)
            {
                // A dated reference record that fails the checks is skipped and adds no combination.
                if (!exec(resultCache, targetRi)) { continue; }

                List<RecordInfo> combination = new ArrayList<RecordInfo>(1);

                combination.add(targetRi);
                rc.add(combination);
            }
        }

        resultCache.getMatchResult().addResultCombination(rc);

        return rc.find();
    }

    private boolean exec(ResultCache resultCache, RecordInfo targetRi)
    {
        // Only the first fault object of a record takes part in matching.
        FaultObject targetFo = ((targetRi.getFaultObjectList().isEmpty()) ? null
                : targetRi.getFaultObjectList().get(0));

        for (CommonRule commonRule : this.commonRuleList)
        {
            List<RecordInfo> recordInfoList = getRecordInfoList(commonRule.getRule(), resultCache);

            // A compared rule with no records passes when negated and fails when plain.
            if (recordInfoList == null)
            {
                if (!commonRule.isReverse()) { return false; }

                continue;
            }

            if (!exec(targetRi, targetFo, commonRule, recordInfoList)) { return false; }
        }

        return true;

    }

    private boolean exec(RecordInfo targetRi, FaultObject targetFo, CommonRule commonRule,
            List<RecordInfo> recordInfoList)
    {
        for (int j = recordInfoList.size() - 1; j >= 0; j--)
        {
            RecordInfo commonRi = recordInfoList.get(j);

            if (commonRi.getDateInfo() == null)
            {
                continue;
            }

            FaultObject commonFo = ((commonRi.getFaultObjectList().isEmpty()) ? null
                    : commonRi.getFaultObjectList().get(0));

            boolean sameFaultObject = (targetFo != null) && (commonFo != null) && targetFo.equals(commonFo);
            boolean bothWithoutFaultObject = (commonFo == null) && (targetFo == null);

            // Records whose fault object differs from the reference record's are ignored. A plain
            // rule whose records all differ therefore still passes.
            if (!(sameFaultObject || bothWithoutFaultObject)) { continue; }

            // Has the same object of failure
            long timeDiff = Math.abs(commonRi.getDateInfo().getTime() - targetRi.getDateInfo().getTime());
            // With range 0-300 and a reference at 1000, a record at 1200 gives 200, which
            // satisfies a plain rule and fails a negated one.
            boolean reverseOutOfRange = commonRule.isReverse() && !isInRange(timeDiff);
            boolean plainInRange = !commonRule.isReverse() && isInRange(timeDiff);
            boolean satisfied = reverseOutOfRange || plainInRange;
            if (!satisfied) { return false; }
        }

        return true;
    }

    private List<RecordInfo> getRecordInfoList(Rule rule, ResultCache resultCache)
    {
        Vector<RecordInfo> v = resultCache.getRecordResultList(rule);

        if (v == null) { return null; }
        // Sorted according to the date
        Collections.sort(v);
        // Sorting and registering happen again for every reference record checked, on the cache's
        // own vector.
        resultCache.getMatchResult().addRecordInfoList(rule.getId(), v);

        return v;
    }

    /**
     * getRuleList.<br>
     *
     * @return List
     */
    @Override
    public List<Rule> getRuleList()
    {
        // Compared rules come first and the reference rule last.
        List<Rule> ruleList = new ArrayList<Rule>(INIT_SIZE);

        for (CommonRule commonRule : this.commonRuleList)
        {
            ruleList.add(commonRule.getRule());
        }

        ruleList.add(this.referenceRule);

        return ruleList;
    }

    private boolean isInRange(long timeDiff)
    {
        return (timeDiff >= this.start) && (timeDiff <= this.end);
    }

    /**
     * CommonRule.<br>
     */
    public static final class CommonRule implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private boolean reverse;

        private Rule rule;

        /**
         * Accessors are private but still usable from the enclosing class, which is the only place
         * the fields are set.
         */
        private boolean isReverse()
        {
            return this.reverse;
        }

        private void setReverse(boolean reverse)
        {
            this.reverse = reverse;
        }

        private Rule getRule()
        {
            return this.rule;
        }

        private void setRule(Rule rule)
        {
            this.rule = rule;
        }
    }
}
