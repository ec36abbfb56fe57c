/*
 * Succeeds when at least two tables share a repeated column value. diagnose asks each
 * TableRowMultiColIterateCompare added through addCompare for its set of repeated values over the
 * same records. compareTableRepeatValues then looks for any value present in two of those sets,
 * and diagnose throws when there is none.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

public class MultiTableRowRepeatColValueCompare  extends DiagnoseCommand {
    private static final long serialVersionUID = 1L;

    private static final int VALUE_LENGTH = 2;

    private final List<TableRowMultiColIterateCompare>  compareList = new ArrayList<>();

    public void addCompare(TableRowMultiColIterateCompare colIterateCompare) {
        compareList.add(colIterateCompare);
    }


    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        List<Set<String>> tableRepeatValues = new ArrayList<>();
        for (TableRowMultiColIterateCompare tableRowCompare : compareList) {
            Set<String> repeatValues = tableRowCompare.getRepeatColValue(records);
            tableRepeatValues.add(repeatValues);
        }

        if(!compareTableRepeatValues(tableRepeatValues)) {
            throw new DiagnoseCommandExecuteException("Match failed!");
        }
        return diagnoseResult;
    }

    private boolean compareTableRepeatValues(List<Set<String>> tableRepeatValues) {
        // With fewer than two compares there is nothing to compare against, so diagnose fails.
        if(tableRepeatValues.size() < 2) {
            return false;
        }
        // Merges into the first table's set object itself, not a copy. Because all accumulates,
        // any two tables count: {a}, {b}, {b} gives 1+1=2 with union 2, then 2+1=3 with union 2,
        // so true.
        Set<String> all = tableRepeatValues.get(0);
        for(int i = 1; i < tableRepeatValues.size();i++) {
            if(tableRepeatValues.get(i).size() == 0) {
                continue;
            }
            // a value shared between tables makes the union smaller than the sum of sizes
            int totalSize = all.size() + tableRepeatValues.get(i).size();
            all.addAll(tableRepeatValues.get(i));
            if(all.size() < totalSize){
                return true;
            }
        }
        return false;

    }
}
