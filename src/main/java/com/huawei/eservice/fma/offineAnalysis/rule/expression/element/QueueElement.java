/*
 * Checks whether the records of several rules occur in the order the expression lists them. The
 * constructor splits the expression on '#' and resolves each id to a rule. exec sorts each rule's
 * records and registers them, then tries to pick one record per rule. It first tries a date pass
 * that walks backwards from the last rule, choosing for each earlier rule a record that is
 * strictly earlier. When that pass picks nothing at all, it falls back to a pass by file and line
 * number. At most one full combination is added, and find() on it gives the result.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression.element;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.ResultCombination;
import com.huawei.eservice.fma.offineAnalysis.exception.RuleNotFoundException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Queue Rule(Append No.).<br>
 */
public class QueueElement extends LogicElement
{
    private static final Logger log = LogManager.getLogger(QueueElement.class);

    private static final int INIT_SIZE = 5;

    private static final long serialVersionUID = 1L;

    /**
     * Rules kept in expression order, and that order is the one the records must follow.
     */
    private List<Rule> ruleList = new ArrayList<>(INIT_SIZE);

    /**
     * QueueElement.<br>
     */
    public QueueElement()
    {
        super();
    }

    /**
     * QueueElement.<br>
     *
     * @param expression expression
     * @param ruleCache ruleCache
     */
    public QueueElement(String expression, RuleCache ruleCache)
    {
        super();

        this.setExpression(expression);

        // "A#B#C" yields the ids A, B and C, and each must be known to the rule cache.
        String[] exs = expression.split("#");

        Rule rule = null;

        for (String ruleId : exs)
        {
            rule = ruleCache.getRule(ruleId);

            if (rule == null)
            {
                throw new RuleNotFoundException("Can't find the rule object by ruleId: " + ruleId);
            }
            this.ruleList.add(rule);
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
                // Any rule with no record list makes the whole queue false, and the rest of the
                // rules are not registered.
                return false;
            }

            list.add(v);

            // The vector is sorted after it was added to list, but list holds the same object, so
            // both passes see it in sorted order.
            Collections.sort(v);

            resultCache.getMatchResult().addRecordInfoList(rule.getId(), v);
        }

        ResultCombination rc = new ResultCombination(this.getExpression());
        // The date pass fills this list from the last rule to the first, so the records end up in
        // reverse expression order.
        List<RecordInfo> combination = new ArrayList<RecordInfo>(list.size());

        // Sort according to the time
        this.doDateSort(list, combination);

        // Sort by line number of the file
        this.doLineNumberSort(list, rc, combination);

        // A partial pick from the date pass leaves combination short and adds nothing; the
        // line-number pass runs only when the date pass picked no record at all.
        if (combination.size() == list.size())
        {
            rc.add(combination);
        }

        resultCache.getMatchResult().addResultCombination(rc);

        return rc.find();
    }

    // Sort by line number of the file
    private void doLineNumberSort(List<List<RecordInfo>> list, ResultCombination rc, List<RecordInfo> combination)
    {
        // combination is empty when the last rule's latest record has no date. A date pass that
        // stops part-way leaves it non-empty, and this pass is then skipped.
        if (combination.isEmpty())
        {
            Map<Integer, List<RecordInfo>> map = new HashMap<>();

            for (int i = 0; i < list.size(); i++)
            {
                List<RecordInfo> l2 = list.get(i);
                // Groups this rule's records by file index, and each group keeps the sorted order
                // of the rule's records.
                Map<Integer, List<RecordInfo>> subMap = new HashMap<Integer, List<RecordInfo>>();

                for (RecordInfo recordInfo : l2)
                {
                    List<RecordInfo> riList = subMap.get(recordInfo.getFileIndex());

                    if (riList == null)
                    {
                        riList = new ArrayList<RecordInfo>();
                        subMap.put(recordInfo.getFileIndex(), riList);
                    }

                    riList.add(recordInfo);
                }

                // Rules are merged in expression order, so each file's list grows by at most one
                // record per rule.
                addRecordInfo(map, subMap);
            }

            // The first file whose list has one record per rule is taken; when several files
            // qualify, the choice follows HashMap iteration order.
            for (Map.Entry<Integer, List<RecordInfo>> e : map.entrySet())
            {
                if (e.getValue().size() == list.size())
                {
                    rc.add(e.getValue());
                    break;
                }
            }
        }
    }

    private void addRecordInfo(Map<Integer, List<RecordInfo>> map, Map<Integer, List<RecordInfo>> subMap)
    {
        for (Map.Entry<Integer, List<RecordInfo>> e : subMap.entrySet())
        {
            List<RecordInfo> riList = map.get(e.getKey());

            if (riList == null)
            {
                riList = new ArrayList<RecordInfo>();
                map.put(e.getKey(), riList);
            }

            if (riList.isEmpty())
            {
                riList.add(e.getValue().get(0));
            }
            else
            {
                // When no record of this rule lies past the last chained line, the chain stays
                // shorter and that file can no longer qualify.
                for (RecordInfo recordInfo : e.getValue())
                {
                    if (recordInfo.getLineNumber() > riList.get(riList.size() - 1).getLineNumber())
                    {
                        riList.add(recordInfo);
                        break;
                    }
                }
            }
        }
    }

    // Sorted according to the date
    private void doDateSort(List<List<RecordInfo>> list, List<RecordInfo> combination)
    {
        // Holds the record chosen for the previously handled, later rule; each earlier rule must
        // supply a record that this one is strictly after.
        RecordInfo recordInfo = null;

        for (int i = list.size() - 1; i >= 0; i--)
        {
            List<RecordInfo> l2 = list.get(i);

            if (recordInfo != null)
            {
                boolean flag = false;

                // Scans from the latest record backwards and takes the first dated record that the
                // later choice follows, so the nearest earlier one wins.
                for (int j = l2.size() - 1; j >= 0; j--)
                {
                    RecordInfo recordInfo2 = l2.get(j);

                    if (recordInfo2.getDateInfo() == null)
                    {
                        continue;
                    }

                    int compareResult = compareDateAndJiffies(recordInfo, recordInfo2);

                    if (compareResult > 0)
                    {
                        recordInfo = recordInfo2;
                        flag = true;
                        break;
                    }
                }

                // No qualifying record stops the pass and leaves combination with fewer entries
                // than there are rules.
                if (!flag)
                {
                    return;
                }
            }
            else
            {
                // For the last rule, each iteration overwrites the choice, so only its final
                // record counts: that record when dated, otherwise null.
                for (int j = 0; j < l2.size(); j++)
                {
                    RecordInfo recordInfo2 = l2.get(j);

                    recordInfo = setRecordInfo(recordInfo, recordInfo2);
                }
            }

            if (recordInfo == null)
            {
                return;
            }

            combination.add(recordInfo);
        }
    }

    /**
     * Returns the candidate if it carries a date, otherwise null; the previous value is ignored.
     */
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
     * Returns 1 when o1 comes after o2 and -1 otherwise, never 0. Ties on compareTo fall through
     * to the second bracketed field, then to line order within the same file.
     */
    private int compareDateAndJiffies(RecordInfo o1, RecordInfo o2)
    {
        int compareResult = o1.compareTo(o2);

        // The order of date
        if (compareResult > 0)
        {
            return 1;
        }
        else if (compareResult == 0)
        {
            // Jiffies taken from the second [] field of the log line
            String jiffies1 = getFieldFromLine(o1.getContent().toString(), 1);
            String jiffies2 = getFieldFromLine(o2.getContent().toString(), 1);

            // When neither field parses as a number, line order alone decides. Otherwise
            // both-digit fields are compared as BigInteger, so "100" beats "99", and any other mix
            // is compared as strings.
            if (checkJiffies(jiffies1, jiffies2))
            {
                if (compareNumber(o1, o2))
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }

            // The order of jiffies
            int ret = NumberUtils.isDigits(jiffies1) && NumberUtils.isDigits(jiffies2)
                ? new BigInteger(jiffies1).compareTo(new BigInteger(jiffies2))
                : jiffies1.compareTo(jiffies2);

            // Greater for larger
            if (ret >= 1)
            {
                return 1;
            }
            else if (ret == 0)
            {
                // The order of the number of files and rows
                if (compareNumber(o1, o2))
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }
            else
            {
                // Smaller
                return -1;
            }
        }
        else
        {
            // Smaller
            return -1;
        }
    }

    private boolean checkJiffies(String jiffies1, String jiffies2)
    {
        // True only when both fields fail NumberUtils.isNumber, including the empty strings that
        // getFieldFromLine returns on failure.
        return !NumberUtils.isNumber(jiffies1) && !NumberUtils.isNumber(jiffies2);
    }

    private boolean compareNumber(RecordInfo o1, RecordInfo o2)
    {
        // Gives "after" only for the same file with a higher line number; records in different
        // files count as not after.
        return o1.getFileIndex() == o2.getFileIndex() && o1.getLineNumber() > o2.getLineNumber();
    }

    private String getFieldFromLine(String line, int index)
    {
        StringBuilder field = new StringBuilder();

        try
        {
            // Dropping '[' and splitting on ']' turns "[x][42]text" into ["x", "42", "text"], so
            // index 1 yields "42".
            line = line.replaceAll("\\[", "");

            String[] fields = line.split("\\]");

            // A missing or empty field yields an empty string, and so does any exception, which is
            // only logged.
            if (fields.length <= index || index < 0)
            {
                return field.toString();
            }

            String tmp = fields[index];

            if (0 == tmp.length())
            {
                return field.toString();
            }

            field.append(tmp.trim());
        }
        catch (Exception e)
        {
            log.error("getFieldFromLine() error", e);
        }

        return field.toString();
    }

    /**
     * getRuleList.<br>
     *
     * @return List
     */
    @Override
    public List<Rule> getRuleList()
    {
        // Returns the live list, so changes made by a caller affect this element.
        return this.ruleList;
    }
}
