package com.huawei.eservice.fma.offineAnalysis.rule.fel.bean;

import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 逻辑运算的返回值，
 * 该类关联规则描述的条件，里面存储再每一个条件上的记录
 *
 */
public class LogicResult extends FelResult {
   /**
    * recInfo list
    */
    private List<Set<RecordInfo>> ruleRecordPair = new ArrayList<>();

    /**
     * 条件本身是不是一个逻辑运算，比如语句: ("RAN080001..3600" or "RAN080001..3601") and "NBI080020 in [a,b]
     * ("RAN080001..3600" or "RAN080001..3601") 是一个逻辑运算，而"NBI080020 in [a,b]不是
     */
    private boolean ruleLogic;

    /**
     * @return 条件本身是不是一个逻辑运算
     */
    public boolean isRuleLogic() {
        // Only stored and returned here; the logical operators shown never read it.
        return ruleLogic;
    }

    /**
     * @param ruleLogic ruleLogic
     */
    public void setRuleLogic(boolean ruleLogic) {
        this.ruleLogic = ruleLogic;
    }

    private boolean result;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * @return rule Record Pair
     */
    public List<Set<RecordInfo>> getRuleRecordPair() {
        // Returns the live list, not a copy; AndOper adds to it and clears it in place. Each set
        // is one combination of records that satisfies the condition. A true result with an empty
        // list means the condition held without records.
        return ruleRecordPair;
    }

    /**
     * @param ruleRecordPair ruleRecordPair
     */
    public void setRuleRecordPair(List<Set<RecordInfo>> ruleRecordPair) {
        // Replaces the list as given, null included.
        this.ruleRecordPair = ruleRecordPair;
    }


}
