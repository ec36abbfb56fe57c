/*
 * Collects parsed log records grouped by the rule that produced them, then processes each group in
 * place. add files records under their rule, and findDateInfo and searchFaultObject update every
 * stored record. diagnose runs each rule's diagnose commands, drops rules left without records and
 * merges their output into one DiagnoseResult. statsPipeFilter swaps in filtered record lists for
 * statistics rules, and the match result and task id are plain holders set by callers.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.cache;

import com.huawei.eservice.fma.offineAnalysis.diagnose.CauseMatchResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 保存日志解析结果，用于CauseMatch使用
 * 
 *
 */
public class ResultCache {

    private static final Logger log = LogManager.getLogger(ResultCache.class);

    /**
     * Keys are Rule objects, so grouping follows Rule's equals and hashCode; statsPipeFilter
     * replaces this whole map.
     */
    private Map<Rule, Vector<RecordInfo>> recordResultListMap = new HashMap<>();
    private DiagnoseResult diagnoseResult = new DiagnoseResult(); // 诊断命令返回的结果
    private CauseMatchResult matchResult;
    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Synchronized so two callers cannot both create a list for the same rule and lose one of
     * them; the first record for a rule creates its list.
     */
    public synchronized void add(RecordInfo recordResult) {
        Vector<RecordInfo> recordResultList = recordResultListMap.get(recordResult.getRule());
        if (recordResultList == null) {
            recordResultList = new Vector<RecordInfo>();
            recordResultListMap.put(recordResult.getRule(), recordResultList);
        }

        recordResultList.add(recordResult);
    }

    public Vector<RecordInfo> getRecordResultList(Rule rule) {
        // Returns null for a rule that has no records or was removed by diagnose.
        return recordResultListMap.get(rule);
    }

    /**
     * 查询导致故障的对象
     */
    public void searchFaultObject() {
        for (Map.Entry<Rule, Vector<RecordInfo>> e : recordResultListMap.entrySet()) {
            for (RecordInfo recordInfo : e.getValue()) {
                recordInfo.searchFaultObject();
            }
        }
    }

    /**
     * 查询日志中的日志时间
     */
    public void findDateInfo() {
        for (Map.Entry<Rule, Vector<RecordInfo>> e : recordResultListMap.entrySet()) {
            for (RecordInfo recordInfo : e.getValue()) {
                recordInfo.setDateInfo();
            }
        }
    }

    /**
     * 执行诊断命令，如果规则的诊断命令没有执行，则将规则去掉
     */
    public void diagnose(Locale locale) {
        // 遍历副本，诊断过程中可从原map中删除规则
        for (Map.Entry<Rule, Vector<RecordInfo>> e : new HashMap<>(recordResultListMap).entrySet()) {
            diagnose(e.getKey(), e.getValue(), locale);
        }
    }

    /**
     * 执行诊断命令，如果诊断命令没有执行，则将当前规则删除
     * 
     * @param rule
     *            规则
     * @param v
     *            匹配结果
     */
    private void diagnose(Rule rule, Vector<RecordInfo> v, Locale locale) {
        DiagnoseResult dr = null;
        try {
            // The commands receive the stored vector itself; if it is empty after they run, the
            // rule has no records left and is dropped from the map.
            dr = rule.getDiagnoseCommands().diagnose(v, locale);
            if (v.isEmpty()) {
                recordResultListMap.remove(rule);
            }
            // 通过时间排序，结果更可读
            Collections.sort(v);
        } catch (DiagnoseCommandExecuteException e) {
            // A failed command also drops the rule, but the result carried by the exception is
            // still merged below.
            recordResultListMap.remove(rule);
            dr = e.getDiagnoseResult();
        } catch (Exception e) {
            // Any other error is only logged: the rule and its records stay, and nothing is merged
            // because dr is still null.
            log.info("The match result of the rule[" + rule + "] diagnose occor an error.", e);
        }

        // Action parameters are added only when present, and each non-empty flow text is followed
        // by a newline so texts from different rules stay on separate lines.
        if (dr != null) {
            if (dr.getActionParams().size() != 0) {
                diagnoseResult.addActionParam(dr.getActionParams());
            }
            if (dr.getFlowInfo().length() != 0) {
                diagnoseResult.appendFlowInfo(dr.getFlowInfo());
                diagnoseResult.appendFlowInfo("\n");
            }
        }
    }

    public DiagnoseResult getDiagnoseResult() {
        return diagnoseResult;
    }

    public CauseMatchResult getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(CauseMatchResult matchResult) {
        this.matchResult = matchResult;
    }

    /**
     * 对每条匹配的规则进行statsPipefilter的处理
     */
    public void statsPipeFilter() {
        if (null != recordResultListMap) {
            // Builds a new map instead of editing the current one; statistics rules get the vector
            // returned by getStatsPipeFilter, and other rules keep their own.
            Map<Rule, Vector<RecordInfo>> newRecordResultListMap = new HashMap<>();
            for (Map.Entry<Rule, Vector<RecordInfo>> e : recordResultListMap.entrySet()) {
                if (e.getKey().isStats()) {
                    Vector<RecordInfo> vector = e.getKey().getStatsPipeFilter(e.getValue());
                    newRecordResultListMap.put(e.getKey(), vector);
                } else {
                    newRecordResultListMap.put(e.getKey(), e.getValue());
                }
            }
            setRecordResultListMap(newRecordResultListMap);
        }
    }

    private void setRecordResultListMap(Map<Rule, Vector<RecordInfo>> recordResultListMap) {
        this.recordResultListMap = recordResultListMap;
    }

    /**
     * clearRecordResultListMap
     */
    public void clearRecordResultListMap() {
        recordResultListMap.clear();
    }
    
}
