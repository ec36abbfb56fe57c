/*
 * Checks that several rules' records occur in expression order, with each consecutive pair a
 * bounded time apart. The constructor reads rule ids and ranges from expressions like
 * "r1#0-300#r2#5-10#r3". exec sorts and registers each rule's records, then starts from the last
 * rule's latest record and walks backwards. For each earlier rule it picks the latest dated record
 * whose time difference to the next rule's choice falls in that pair's range. Any failure returns
 * false before a combination is recorded.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression.element;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.ResultCombination;
import com.huawei.eservice.fma.offineAnalysis.exception.RuleNotFoundException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Queue Rule(the time interval between two rules, written as "#start-end#").<br>
 * Example: rule1#0-300#rule2 means the time of rule2 minus the time of rule1 must be within 0 to 300,
 * all rules before must conform as well.<br>
 *
 */
public class QueueTimeIntervalElement extends LogicElement
{
    private static final int INIT_SIZE = 5;

    private static final long serialVersionUID = 1L;

    /**
     * Matches only range separators with both bounds, so every TimeRange gets a start and an end.
     */
    private static final Pattern SPLITOR_PATTERN = Pattern.compile("#\\d+\\-\\d+#");

    private List<Rule> ruleList = new ArrayList<Rule>(INIT_SIZE);

    private List<TimeRange> trList = new ArrayList<TimeRange>();

    /**
     * QueueTimeIntervalElement.<br>
     */
    public QueueTimeIntervalElement()
    {
        super();
    }

    /**
     * QueueTimeIntervalElement.<br>
     * 
     * @param expression expression
     * @param ruleCache ruleCache
     */
    public QueueTimeIntervalElement(String expression, RuleCache ruleCache)
    {
        super();

        this.setExpression(expression);

        // Splitting on the ranges leaves the ids, e.g. "r1#0-300#r2" gives r1 and r2.
        String[] ruleIds = SPLITOR_PATTERN.split(expression);

        Rule rule = null;

        for (String ruleId : ruleIds)
        {
            rule = ruleCache.getRule(ruleId);

            if (rule == null)
            {
                throw new RuleNotFoundException("Can't find the rule object by ruleId: " + ruleId);
            }
            this.ruleList.add(rule);
        }

        // The ranges are collected in order, so trList holds one fewer entry than ruleList, and
        // entry i lies between rule i and rule i+1.
        Matcher m = SPLITOR_PATTERN.matcher(expression);

        while (m.find())
        {
            this.trList.add(new TimeRange(m.group()));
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
        List<List<RecordInfo>> list = new ArrayList<List<RecordInfo>>();

        for (Rule rule : this.ruleList)
        {
            Vector<RecordInfo> v = resultCache.getRecordResultList(rule);

            if (v == null)
            {
                return false;
            }

            Collections.sort(v);

            list.add(v);

            resultCache.getMatchResult().addRecordInfoList(rule.getId(), v);
        }

        List<RecordInfo> combination = new ArrayList<RecordInfo>(list.size());

        ResultCombination rc = new ResultCombination(this.getExpression());
        RecordInfo recordInfo = null;

        // The combination is built from the last rule to the first, so its records are in reverse
        // expression order.
        for (int i = list.size() - 1; i >= 0; i--)
        {
            recordInfo = setRecordInfo(list, recordInfo, i);

            if (recordInfo == null)
            {
                // A null arises when the last rule's latest record has no date, or when no record
                // of an earlier rule lies within the time range.
                return false;
            }

            combination.add(recordInfo);
        }

        // Reached only when every rule supplied a record, so the size check in addRc always passes
        // here.
        addRc(list, combination, rc);

        resultCache.getMatchResult().addResultCombination(rc);

        return rc.find();
    }

    private void addRc(List<List<RecordInfo>> list, List<RecordInfo> combination, ResultCombination rc)
    {
        if (combination.size() == list.size())
        {
            rc.add(combination);
        }
    }

    /**
     * Picks the record for rule i, given the record already chosen for rule i+1, or null for the
     * last rule.
     */
    private RecordInfo setRecordInfo(List<List<RecordInfo>> list, RecordInfo recordInfo, int i)
    {
        List<RecordInfo> l2 = list.get(i);

        if (recordInfo != null)
        {
            for (int j = l2.size() - 1; j >= 0; j--)
            {
                RecordInfo recordInfo2 = l2.get(j);

                // The difference is later choice minus candidate, so a candidate dated after the
                // later choice gives a negative value and fails a range like 0-300.
                if ((recordInfo2.getDateInfo() != null)
                        && this.trList.get(i).isInRange(recordInfo.getDateInfo().getTime()
                                - recordInfo2.getDateInfo().getTime()))
                {
                    return recordInfo2;
                }
            }
            return null;
        }
        else
        {
            // The loop body ends in break, so only the latest record of the last rule is looked
            // at; it is used only if it carries a date.
            for (int j = l2.size() - 1; j >= 0; j--)
            {
                RecordInfo recordInfo2 = l2.get(j);

                recordInfo = setRecordInfo(recordInfo, recordInfo2);
                break;
            }
            return recordInfo;
        }
    }

    private RecordInfo setRecordInfo(RecordInfo recordInfo, RecordInfo recordInfo2)
    {
        if (recordInfo2.getDateInfo() != null)
        {
            recordInfo = recordInfo2;
        }
        else
        {
            recordInfo = null;
        }

        return recordInfo;
    }

    /**
     * getRuleList.<br>
     * 
     * @return List
     */
    @Override
    public List<Rule> getRuleList()
    {
        return this.ruleList;
    }

    /**
     * Inclusive bounds for the time difference between two consecutive rules in the queue.
     */
    private static final class TimeRange implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private long start;

        private long end;

        /**
         * Construction method.<br>
         * 
         * @param timeRangeStrInfo time range text, such as #0-300#
         */
        private TimeRange(String timeRangeStrInfo)
        {
            // Eliminate the beginning and end of the # number signs
            String timeRangeStr = timeRangeStrInfo.replaceAll("^#|#$", "");
            // "#0-300#" becomes "0-300" and then start 0 and end 300.
            String[] strs = timeRangeStr.split("\\-");

            this.start = Long.parseLong(strs[0]);

            if (strs.length > 1)
            {
                this.end = Long.parseLong(strs[1]);
            }
        }

        /**
         * Whether in time.<br>
         * 
         * @param dest dest
         * @return TRUE,FALSE
         */
        private boolean isInRange(long dest)
        {
            // Both bounds are inclusive, so with 0-300 the differences 0 and 300 both pass.
            return (dest >= this.start) && (dest <= this.end);
        }
    }
}
