/*
 * Collects the outcome of evaluating one cause's logic expression: whether it matched,
 * ResultCombination statistics keyed by name, and matched RecordInfo lists keyed by rule ID.
 * getDateInfo picks the latest date among the stored records, and prefers syslog records over all
 * other sources. Equality and hashCode depend only on causeId, so two results for the same cause
 * count as equal in hash-based sets and maps even when their match data differ.
 */
package com.huawei.eservice.fma.offineAnalysis.diagnose;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CauseMatchResult extends IndexPojo implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Used only as the initial capacity of the non-syslog date list; the list still grows past it.
     */
    private static final int FOUR = 4;
    // 逻辑表达式
    private String logicExpression;

    // 结果是否命中
    private boolean isMatch;

    // 匹配统计对象
    private Map<String, ResultCombination> combinationMap = new HashMap<String, ResultCombination>(); 

    // 所有命中的日志信息
    private Map<String, List<RecordInfo>> recordInfoMap = new HashMap<String, List<RecordInfo>>(); 
    
    private String causeId;

    public CauseMatchResult() {
    }
    public CauseMatchResult(String logicExpression) {
        this.logicExpression = logicExpression;
    }

    public boolean isMatch() {
        return isMatch;
    }

    public void setMatch(boolean isMatch) {
        this.isMatch = isMatch;
    }


    // 增加结果统计对象
    public void addResultCombination(ResultCombination rc) {
        // A combination whose name is already present replaces the earlier one.
        this.combinationMap.put(rc.getName(), rc);
    }

    public DateInfo getDateInfo() {
        List<DateInfo> dateInfoList = new ArrayList<DateInfo>(FOUR);
        List<DateInfo> syslogDateInfoList = new ArrayList<DateInfo>();
        for (Map.Entry<String, List<RecordInfo>> entry : recordInfoMap.entrySet()) {
            for (RecordInfo recordInfo : entry.getValue()) {
                // Calling equals on the constant keeps a null data source type out of the syslog
                // group.
                if ("syslog".equals(recordInfo.getDataSourceType())) {
                    syslogDateInfoList.add(recordInfo.getDateInfo());
                } else {
                    dateInfoList.add(recordInfo.getDateInfo());
                }
            }
        }
        // Syslog records win even when another source is later. For example, with syslog at 10:00
        // and another source at 11:00, the result is 10:00.
        if(!syslogDateInfoList.isEmpty()){
            return getMaxDateInfo(syslogDateInfoList);
        }
        if (!dateInfoList.isEmpty()) {
            return getMaxDateInfo(dateInfoList);
        }

        // Reached when no rule lists were added or every added list is empty.
        return null;
    }
    
    private DateInfo getMaxDateInfo(List<DateInfo> dateInfoList) {
        // Sorts the given list in place by DateInfo's natural ordering, then takes the last
        // element as the maximum. The caller must pass a non-empty list.
        Collections.sort(dateInfoList);
        return dateInfoList.get(dateInfoList.size() - 1);
    }

    public void addRecordInfoList(String ruleId, List<RecordInfo> riList) {
        // Stores the list itself, not a copy, and a repeated rule ID replaces the previous list.
        this.recordInfoMap.put(ruleId, riList);
    }

    public String getLogicExpression() {
        return logicExpression;
    }

    /**
     * Returns the live map, so a caller's changes alter this result directly.
     */
    public Map<String, ResultCombination> getCombinationMap() {
        return combinationMap;
    }

    public Map<String, List<RecordInfo>> getRecordInfoMap() {
        return recordInfoMap;
    }

    public String getCauseId() {
        return causeId;
    }

    public void setCauseId(String causeId) {
        this.causeId = causeId;
    }
    /**
     * Built only from causeId so that it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((causeId == null) ? 0 : causeId.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CauseMatchResult other = (CauseMatchResult) obj;
        if (causeId == null) {
            if (other.causeId != null)
                return false;
        } else if (!causeId.equals(other.causeId))
            return false;
        return true;
    }
    
    
}
