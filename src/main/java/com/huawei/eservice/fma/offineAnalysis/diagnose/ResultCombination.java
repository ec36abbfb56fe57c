/*
 * Collects the matched record combinations for one diagnosis rule that has several keywords, with
 * each combination wrapped as a Combination. It reports whether any combination was found and
 * returns one date across them.
 */
package com.huawei.eservice.fma.offineAnalysis.diagnose;

import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一条诊断规则多个关键字所匹配到的匹配结果集合
 */
public class ResultCombination implements Serializable {
    private static final int FOUR = 4;

    private static final long serialVersionUID = 1L;

    private String name;

    private List<Combination> combinationList = new ArrayList<Combination>();

    public ResultCombination() {
    }

    public ResultCombination(String name) {
        this.name = name;
    }

    /**
     * The Combination keeps the caller's list without copying it, so later changes to that list
     * show in the stored combination.
     */
    public void add(List<RecordInfo> combination) {
        combinationList.add(new Combination(combination));
    }

    public List<Combination> getCombinationList() {
        return combinationList;
    }

    /**
     * True once at least one combination has been added.
     */
    public boolean find() {
        return combinationList.size() > 0;
    }

    public String getName() {
        return name;
    }

    /**
     * Gathers the non-null dates of all combinations and returns the greatest by DateInfo's
     * natural order, or null when none has a date; FOUR is only the list's starting capacity.
     */
    public DateInfo getDateInfo() {
        List<DateInfo> dateInfoList = new ArrayList<DateInfo>(FOUR);
        DateInfo di = null;

        for (Combination combination : combinationList) {
            if ((di = combination.getDateInfo()) != null) {
                dateInfoList.add(di);
            }
        }
        if (!dateInfoList.isEmpty()) {
            Collections.sort(dateInfoList);

            return dateInfoList.get(dateInfoList.size() - 1);
        } else {
            return null;
        }
    }

    public static final class Combination implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<RecordInfo> recordInfoList;

        public Combination(List<RecordInfo> recordInfoList) {
            this.recordInfoList = recordInfoList;
        }

        public List<RecordInfo> getRecordInfoList() {
            return recordInfoList;
        }

        public DateInfo getDateInfo() {
            return null;
        }
    }

}
