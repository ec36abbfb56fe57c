/*
 * Turns a textual logic rule over rule results into tokens and checks it against cached log
 * records. parse splits the expression with the shared token pattern and uses an
 * operator-precedence stack to build an operator-last sequence in dList. Along the way it collects
 * each referenced rule into postfix. exec reads postfix, turns each rule's records into named
 * variable lists, and evaluates a translated expression with a FelEngine. It then copies the
 * matching records into the ResultCache's CauseMatchResult.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel;

import com.greenpineyu.fel.FelEngine;
import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.diagnose.ResultCombination;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.OperatorElement;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.LogicResult;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.VarRecord;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.translator.TranslateUtil;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FelLogicExpression
{
    private static final Logger log = LogManager.getLogger(FelLogicExpression.class);
    
    /**
     * Precedence ranks returned by getLevel; a higher rank binds tighter, from and/or at zero to
     * parentheses at five.
     */
    private final static int LEVEL_ZERO = 0;
    
    private final static int LEVEL_ONE = 1;
    
    private final static int LEVEL_TWO = 2;
    
    private final static int LEVEL_THREE = 3;
    
    private final static int LEVEL_FOUR = 4;
    
    private final static int LEVEL_FIVE = 5;
    
    /**
     * Token regex shared by parse and translateExp; it is built once in the static block and
     * compiled again on each call.
     */
    private static final StringBuilder PT = new StringBuilder();
    
    /**
     * Tokens handled as operators by addList; "(" and ")" are not in this list.
     */
    private static List<String> allOpList = new ArrayList<String>();
    
    /**
     * Every entry here gets LEVEL_ONE from getLevel.
     */
    private static List<String> compareOpList = new ArrayList<String>();
    
    static
    {
        // 标记是正则表达式的变量
        PT.append("([\\w@#$||&.']+");
        // "!" only matches when not followed by "=", so "!=" stays one token; the listed
        // two-character comparisons come before the single-character class below, so ">=" is not
        // split into ">" and "=".
        PT.append("|!(?!=)|>=|==|!=|<=|\\+");
        // 处理带-号的数值
        PT.append("|(?<![a-z0-9^[and,or]])-[0-9]+\\.?\\w*");
        // A minus between operand characters becomes its own "-" token; the whole group is a lazy
        // "+?" repetition, so each find yields one alternative's match.
        PT.append("|(?<=[a-z0-9^[and,or]])-(?=[a-z0-9^[and,or]])");
        // 匹配*/>%<()-
        PT.append("|[*/>%<\\(\\)-]");
        // 匹配双引号字符串
        PT.append("|\"[^\"]*\")+?");
        // 初始化符号列表
        allOpList.add("and");
        allOpList.add("or");
        allOpList.add("+");
        allOpList.add("-");
        allOpList.add("*");
        allOpList.add("/");
        allOpList.add("%");
        allOpList.add(">");
        allOpList.add("<");
        allOpList.add(">=");
        allOpList.add("<=");
        allOpList.add("==");
        allOpList.add("!=");
        allOpList.add("!");
        
        compareOpList.add(">");
        compareOpList.add(">=");
        compareOpList.add("<");
        compareOpList.add("<=");
        compareOpList.add("==");
        compareOpList.add("!=");
    }
    
    /**
     * 
     * 逻辑表达式分解，把语法正确的逻辑表达式分解为总共三个对象<br>
     * 第一个是达到目标的结果<br>
     * 第二个是后序表达式<br>
     * 第三个是标记<br>
     * 实际上在此方法中此三个参数是输入且是输出变量
     * 
     * @param logicExpressionContent
     *            原逻辑表达式
     * @param dList
     *            第一阶段输出结果
     * @param opStack
     *            输出结果过程中的运算符
     * @param postfix
     *            逻辑表达式的后序结果
     * @param ruleCache
     *            规则缓存
     * 
     */
    public void parse(String logicExpressionContent, List<String> dList, Stack<String> opStack,
        Stack<OperatorElement> postfix, RuleCache ruleCache)
    {
        
        // Whitespace matches no alternative, so find skips it; list keeps the tokens in source
        // order.
        Pattern pattern = Pattern.compile(PT.toString());
        Matcher matcher = pattern.matcher(logicExpressionContent);
        List<String> list = new ArrayList<String>();
        while (matcher.find())
        {
            list.add(matcher.group());
        }
        
        addList(dList, opStack, postfix, ruleCache, list);
        
        // Drains leftover operators top-first, so "a + b * c" ends as a b c * +.
        while (!opStack.empty())
        {
            
            dList.add(opStack.pop());
        }
        
    }
    
    /**
     * Walks the tokens once: operators go through the precedence stack and everything else is
     * written straight to dList. Rule references are also pushed onto postfix.
     */
    private void addList(List<String> dList, Stack<String> opStack, Stack<OperatorElement> postfix, RuleCache ruleCache,
        List<String> list)
    {
        int elementsSize = list.size();
        for (int i = 0; i < elementsSize; i++)
        {
            String element = list.get(i);
            // A signed number right after an operand or ")" is a subtraction of that number.
            if (i > 0 && element.length() > 1 && element.startsWith("-") && !allOpList.contains(list.get(i - 1))
                && !"(".equals(list.get(i - 1)))
            {
                // For tokens ["x", "-5"], "-" goes through opstack as an operator and "5"
                // continues as an operand.
                this.opstack(opStack, dList, "-");
                element = element.substring(1);
            }
            // Only exact matches count, so "AND" or "Or" would be treated as operands.
            if (allOpList.contains(element))
            {
                this.opstack(opStack, dList, element);
            }
            else
            {
                // 取前面的变量名称,初始化变量后部分其实可忽略,但特殊情况处理
                // eg:xx.eden * 2 ; xx.xx
                this.setPostfix(postfix, ruleCache, element);
                // Every token not in allOpList, including "(" and ")", is appended to dList
                // unchanged.
                dList.add(element);
            }
        }
    }
    
    /**
     * Only tokens starting with custom_rule_lmt reach postfix; numbers and quoted strings are
     * skipped. For a dotted reference such as custom_rule_lmt_3.count, only the part before the
     * first dot, custom_rule_lmt_3, is looked up.
     */
    private void setPostfix(Stack<OperatorElement> postfix, RuleCache ruleCache, String element)
    {
        if (isParm(element))
        {
            postfix.add(LogicElement.getElement(element.split("\\.")[0], ruleCache));
        }
        else if (element.startsWith("custom_rule_lmt"))
        {
            postfix.add(LogicElement.getElement(element, ruleCache));
        }
    }
    
    /**
     * 判断元素是是否是类的参数
     *
     * @param str
     *            要判断的元素
     * @return true :是参数
     */
    private boolean isParm(String str)
    {
        // Needs the prefix plus at least one ".word" suffix: custom_rule_lmt_3.count is true,
        // while a bare custom_rule_lmt_3 is false and takes the second branch of setPostfix.
        Pattern pattern = Pattern.compile("^custom_rule_lmt_.*(\\.\\w+)+");
        Matcher m = pattern.matcher(str);
        if (m.find())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Shunting-yard step. It stacks op if the stack is empty, if op is "(", if the top is "(", or
     * if op outranks the top. Otherwise it pops lower-or-equal operators into dList first.
     */
    private void opstack(Stack<String> opStack, List<String> dList, String op)
    {
        if (opStack.empty())
        {
            opStack.push(op);
            return;
        }
        
        // 如果是(
        if ("(".equals(op))
        {
            opStack.push(op);
        }
        else if (")".equals(op))
        {
            String tmp = "";
            // Pops into dList until the matching "(", which is removed but not output; the ")"
            // itself is never pushed.
            while (!"(".equals(tmp = opStack.pop()))
            {
                dList.add(tmp);
            }
        }
        else if ("(".equals(opStack.peek()))
        {
            // Inside an open parenthesis any operator stacks, regardless of rank.
            opStack.push(op);
        }
        else if (comparePriority(op, opStack.peek()))
        {
            // Returns at once, so nothing is written to dList for a higher-ranked operator.
            opStack.push(op);
            return;
        }
        else
        {
            // Example "a - b + c": "+" does not outrank "-", so "-" is output first, giving a b -
            // c +.
            addDlist(opStack, dList, op);
        }
    }
    
    /**
     * Pops one operator and re-enters opstack with op, so popping repeats until op outranks the
     * top, meets "(", or the stack empties.
     */
    private void addDlist(Stack<String> opStack, List<String> dList, String op)
    {
        if (!comparePriority(op, opStack.peek()))
        {
            dList.add(opStack.pop());
            opstack(opStack, dList, op);
        }
    }
    
    private boolean comparePriority(String op1, String op2)
    {
        // Strictly greater, so equal ranks pop first and operators of one rank group left to
        // right.
        return getLevel(op1) > getLevel(op2);
    }
    
    private int getLevel(String op)
    {
        // Tokens of no known rank keep -1, below every operator.
        int result = -1;
        if (isLevelZero(op))
        {
            result = LEVEL_ZERO;
        }
        else if (compareOpList.contains(op))
        {
            result = LEVEL_ONE;
        }
        else if (isLevelTwo(op))
        {
            result = LEVEL_TWO;
        }
        else if (isLevelThree(op))
        {
            result = LEVEL_THREE;
        }
        else if ("!".equals(op))
        {
            result = LEVEL_FOUR;
        }
        else if (this.isLevelFive(op))
        {
            result = LEVEL_FIVE;
        }
        
        return result;
    }
    
    private boolean isLevelFive(String op)
    {
        return "(".equals(op) || ")".equals(op);
    }
    
    private boolean isLevelThree(String op)
    {
        return "*".equals(op) || "/".equals(op) || "%".equals(op);
    }
    
    private boolean isLevelTwo(String op)
    {
        return "+".equals(op) || "-".equals(op);
    }
    
    private boolean isLevelZero(String op)
    {
        return "and".equals(op) || "or".equals(op);
    }
    
    /**
     * Registers a fresh CauseMatchResult on resultCache before any early return. It builds the
     * variable cache from postfix and evaluates the translated expression. A match is recorded
     * only when the engine returns a true LogicResult.
     */
    public void exec(List<String> dList, ResultCache resultCache, RuleCache ruleCache,
        Stack<OperatorElement> postfix, String expression)
    {
        CauseMatchResult matchResult = new CauseMatchResult(expression);
        resultCache.setMatchResult(matchResult);
        
        // An empty cache means no referenced rule had a record vector, so evaluation is skipped
        // and the result stays unmatched.
        Map<String, List<VarRecord>> cache = combinationResult(resultCache, ruleCache, postfix);
        if (null == cache || cache.isEmpty())
        {
            return;
        }
        
        FelLogicContext context = null;
        
        try
        {
            Map<String, List<RecordInfo>> ruleRecordInfoMap = new HashMap<String, List<RecordInfo>>();
            // ruleRecordInfoMap is handed to the context and read back in setMatchRecord, so it
            // carries whatever the evaluation stored per rule.
            context = new FelLogicContext(cache, resultCache, ruleCache, ruleRecordInfoMap);
            String felExp = translateExp(expression);
            FelEngine engine = FelEngineBuilder.build(context);
            // Any other result type, such as a plain Boolean, is ignored and leaves the match
            // unset.
            Object result = engine.eval(felExp);
            if (result instanceof LogicResult)
            {
                LogicResult logicResult = (LogicResult)result;
                if (logicResult.getResult())
                {
                    matchResult.setMatch(true);
                    List<Set<RecordInfo>> ruleRecordPair = logicResult.getRuleRecordPair();
                    setMatchRecord(ruleRecordPair, resultCache, ruleRecordInfoMap, felExp);
                    // The pairs are cleared only after setMatchRecord has copied them into its own
                    // map.
                    ruleRecordPair.clear();
                }
            }
        }
        catch (Exception e)
        {
            // Evaluation errors are logged and not rethrown; the match result stays as set before
            // the failure.
            log.error("Logical expression calculation exception", e);
        }
        finally
        {
            if (null != context)
            {
                // The context's thread pool is shut down on every path that created a context,
                // including after exceptions.
                context.shutdownThreadPool();
            }
            cache.clear();
        }
        
    }
    
    /**
     * Groups the matched records by rule id into one ResultCombination and rewrites the match
     * result's record map with them. It then adds rule records from the evaluation context that
     * are not already present.
     */
    private void setMatchRecord(List<Set<RecordInfo>> ruleRecordPair, ResultCache resultCache,
        Map<String, List<RecordInfo>> ruleRecordInfoMap, String felExp)
    {
        Map<String, List<RecordInfo>> map = new HashMap<String, List<RecordInfo>>();
        String ruleId = null;
        List<RecordInfo> records = null;
        for (Set<RecordInfo> pair : ruleRecordPair)
        {
            for (RecordInfo record : pair)
            {
                ruleId = record.getRule().getId();
                records = map.get(ruleId);
                records = setRecords(map, ruleId, records);
                // contains relies on RecordInfo equality, so a record seen in several pairs is
                // listed once per rule.
                addRecords(records, record);
            }
        }
        
        ResultCombination rc = new ResultCombination(resultCache.getMatchResult().getLogicExpression());
        setRc(map, rc);
        resultCache.getMatchResult().addResultCombination(rc);
        
        Map<String, List<RecordInfo>> resultRecordMap = resultCache.getMatchResult().getRecordInfoMap();
        // The previous contents of the result map are replaced, not merged.
        resultRecordMap.clear();
        resultRecordMap.putAll(map);
        
        for (Map.Entry<String, List<RecordInfo>> entry : ruleRecordInfoMap.entrySet())
        {
            // An entry is skipped if its rule id is already present, or if the whole translated
            // expression is a single variable for that rule, for example felExp "count_r1" with
            // key "r1".
            if (felExp.matches("\\w+_" + entry.getKey()) && !resultRecordMap.containsKey(entry.getKey())
                || resultRecordMap.containsKey(entry.getKey()))
            {
                continue;
            }
            resultRecordMap.put(entry.getKey(), entry.getValue());
            
        }
        
    }
    
    /**
     * Adds one list per rule id, in HashMap iteration order.
     */
    private void setRc(Map<String, List<RecordInfo>> map, ResultCombination rc)
    {
        for (Map.Entry<String, List<RecordInfo>> entry : map.entrySet())
        {
            rc.add(entry.getValue());
        }
        
    }
    
    private void addRecords(List<RecordInfo> records, RecordInfo record)
    {
        if (!records.contains(record))
        {
            records.add(record);
        }
        
    }
    
    /**
     * Creates and registers the list on first use of a rule id, so later records for that id
     * append to the same list.
     */
    private List<RecordInfo> setRecords(Map<String, List<RecordInfo>> map, String ruleId, List<RecordInfo> records)
    {
        if (null == records)
        {
            records = new ArrayList<RecordInfo>();
            map.put(ruleId, records);
        }
        return records;
    }
    
    /**
     * Builds the FEL variable map. ruleContainer makes sure each rule id is loaded once, however
     * often it appears in postfix.
     */
    private Map<String, List<VarRecord>> combinationResult(ResultCache resultCache, RuleCache ruleCache,
        Stack<OperatorElement> postfix)
    {
        Map<String, String> ruleContainer = new HashMap<String, String>();
        Map<String, List<VarRecord>> cache = new HashMap<String, List<VarRecord>>();
        for (int i = 0; i < postfix.size(); i++)
        {
            OperatorElement element = postfix.get(i);
            // The cast holds for the entries setPostfix adds, which come only from
            // LogicElement.getElement.
            List<Rule> ruleList = ((LogicElement)element).getRuleList();
            if (null == ruleList || ruleList.isEmpty())
            {
                continue;
            }
            // Only the first rule of each element is used to name its variables.
            String ruleId = ruleList.get(0).getId();
            
            if (!ruleContainer.containsKey(ruleId))
            {
                ruleContainer.put(ruleId, ruleId);
                Rule rule = ruleCache.getRule(ruleId);
                Vector<RecordInfo> vector = resultCache.getRecordResultList(rule);
                // A rule with a null record vector contributes no variables at all.
                if (vector != null)
                {
                    setResultMap(cache, ruleId, vector);
                }
            }
        }
        return cache;
    }
    
    private void setResultMap(Map<String, List<VarRecord>> cache, String ruleId, Vector<RecordInfo> vector)
    {
        // Each rule gets five variables suffixed with its id; rule "r1" yields time_r1, line_r1,
        // file_r1, ctx_r1 and count_r1 (r1.count, its number of records). These lists are created
        // even for an empty vector, which leaves the cache non-empty so exec still evaluates.
        String timeVarName = "time_" + ruleId;
        String lineVarName = "line_" + ruleId;
        String fileVarName = "file_" + ruleId;
        String ctxVarName = "ctx_" + ruleId;
        
        List<VarRecord> timeCache = cache.get(timeVarName);
        timeCache = setCache(cache, timeVarName, timeCache);
        
        List<VarRecord> lineCache = cache.get(lineVarName);
        lineCache = setCache(cache, lineVarName, lineCache);
        
        List<VarRecord> fileCache = cache.get(fileVarName);
        fileCache = setCache(cache, fileVarName, fileCache);
        
        List<VarRecord> ctxCache = cache.get(ctxVarName);
        ctxCache = setCache(cache, ctxVarName, ctxCache);

        String countVarName = "count_" + ruleId;
        List<VarRecord> countCache = setCache(cache, countVarName, cache.get(countVarName));
        
        List<VarRecord> varCache = null;
        String varName = "";
        
        for (RecordInfo record : vector)
        {
            // The time value is "0" when dateInfo is null; otherwise it is the string of
            // getTime().
            timeCache.add(new VarRecord("time_" + ruleId,
                record.getDateInfo() == null ? "0" : String.valueOf(record.getDateInfo().getTime()), record));
            lineCache.add(new VarRecord("line_" + ruleId, String.valueOf(record.getLineNumber()), record));
            fileCache.add(new VarRecord("file_" + ruleId, record.getFilePath(), record));
            ctxCache.add(new VarRecord("ctx_" + ruleId, String.valueOf(record.getContextLine()), record));
            // Every record carries the total vector size, so three records for r1 give three
            // count_r1 entries, each with value "3".
            countCache.add(new VarRecord(countVarName, String.valueOf(vector.size()), record));
            if (record.getGetGroupNameValue() != null)
            {
                for (Map.Entry<String, String> entry : record.getGetGroupNameValue().entrySet())
                {
                    // A named group " ip" in rule r1 becomes the variable ip_r1, with one entry
                    // per record that has that group.
                    varName = entry.getKey().trim() + "_" + ruleId;
                    varCache = cache.get(varName);
                    varCache = this.setCache(cache, varName, varCache);
                    varCache.add(new VarRecord(varName, entry.getValue(), record));
                }
                
            }
        }
    }
    
    /**
     * Returns the existing list, or creates and registers one when it is null; despite the
     * parameter names, it serves every variable kind.
     */
    private List<VarRecord> setCache(Map<String, List<VarRecord>> cache, String timeVarName, List<VarRecord> timeCache)
    {
        if (null == timeCache)
        {
            timeCache = new ArrayList<VarRecord>();
            cache.put(timeVarName, timeCache);
        }
        return timeCache;
    }
    
    /**
     * Rewrites each token matched by the shared pattern through TranslateUtil and keeps the
     * unmatched text, such as whitespace, as it is.
     */
    private String translateExp(String sourceExp)
    {
        StringBuffer felExp = new StringBuffer();
        Pattern p = Pattern.compile(PT.toString());
        Matcher m = p.matcher(sourceExp);
        while (m.find())
        {
            // The translated token is read as a Matcher replacement string, where "$" and "\" have
            // special meaning.
            m.appendReplacement(felExp, TranslateUtil.translate(m.group()));
        }
        m.appendTail(felExp);
        
        return felExp.toString();
    }
    
}
