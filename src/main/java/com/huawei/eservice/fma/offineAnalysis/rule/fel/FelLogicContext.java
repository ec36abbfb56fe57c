/*
 * Fel variable context that resolves each variable name on demand. Names starting with
 * custom_rule_lmt_ are built into logic elements and executed, while other names become math
 * results drawn from a cache of variable records. When a rule reference succeeds, its matched
 * records are copied into a caller-owned map, so the caller can see which records satisfied each
 * rule. The context also owns a fixed pool of worker threads and reports a compute limit read from
 * system properties.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel;

import com.greenpineyu.fel.context.MapContext;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.LogicResult;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.MathResult;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.MiddleResult;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.VarRecord;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FelLogicContext extends MapContext {
    private static final long serialVersionUID = -5771466096298636068L;
    private static final int THREAD_POOL_SIZE = 10;
    private static final String DEFAULT_COMPUTE_SIZE = "100000";
    private static final String LOGIC_EXPRESSION_COMPUTE_SIZE = "logic.expression.compute.size";

    /**
     * Created with each context and never serialized; its ten threads stay alive until
     * shutdownThreadPool is called.
     */
    private final transient ExecutorService executorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    private Map<String, List<VarRecord>> varValueCache;

    private transient ResultCache resultCache;

    private RuleCache ruleCache;

    private Map<String, List<RecordInfo>> ruleRecordInfoMap;

    public FelLogicContext(Map<String, List<VarRecord>> varValueCache, ResultCache resultCache, RuleCache ruleCache,
        Map<String, List<RecordInfo>> ruleRecordInfoMap) {
        this.varValueCache = varValueCache;
        this.resultCache = resultCache;
        this.ruleCache = ruleCache;
        this.ruleRecordInfoMap = ruleRecordInfoMap;
    }

    @Override
    public Object get(String key) {
        // limit rule references are evaluated as logic elements, everything else as variables
        if (key.startsWith("custom_rule_lmt_")) {
            // A new element is parsed from the key on every lookup, and a name that matches no
            // pattern throws OperationElementCreateException.
            LogicElement op = LogicElement.getElement(key, ruleCache);
            LogicResult result = new LogicResult();
            boolean opResult = op.exec(resultCache);
            if (opResult) {
                // Records come from the match result under the same key; if none were stored
                // there, the map receives null for that key.
                Map<String, List<RecordInfo>> recordMap = resultCache.getMatchResult().getRecordInfoMap();
                List<RecordInfo> recordList = recordMap.get(key);
                ruleRecordInfoMap.put(key, recordList);
            }
            result.setResult(opResult);
            result.setRuleLogic(true);
            return result;
        } else {
            // Each VarRecord becomes one MiddleResult pairing its value with its record; an
            // unknown key or an empty list yields an empty MathResult, never null.
            MathResult result = new MathResult();
            List<VarRecord> varRecords = varValueCache.get(key);
            if (null != varRecords && !varRecords.isEmpty()) {
                MiddleResult middle = null;
                for (VarRecord varRecord : varRecords) {
                    middle = new MiddleResult();
                    middle.setValue(varRecord.getValue());
                    middle.getPair().add(varRecord.getRecord());
                    result.getMiddleResults().add(middle);
                }
                return result;
            } else {
                return result;
            }
        }
    }

    public ExecutorService getThreadPool() {
        return executorService;
    }


    public void shutdownThreadPool() {
        // Stops new tasks but lets queued ones finish.
        executorService.shutdown();
    }

    public int getLimitComputeSize() {
        Properties p = System.getProperties();
        // Read on every call and defaults to 100000; a non-numeric property value throws
        // NumberFormatException.
        return Integer.parseInt(p.getProperty(LOGIC_EXPRESSION_COMPUTE_SIZE, DEFAULT_COMPUTE_SIZE));
    }

    public int getThreadPoolSize() {
        return THREAD_POOL_SIZE;
    }
}
