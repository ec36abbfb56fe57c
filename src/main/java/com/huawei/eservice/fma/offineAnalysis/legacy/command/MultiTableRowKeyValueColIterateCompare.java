/*
 * Runs several TableRowKeyValueColIterateCompare checks over the same records and combines their
 * outcomes with AND or OR. Sub-checks are added in order through
 * addTableRowKeyValueColIterateCompare, and diagnose picks the combination from logic. A sub-check
 * fails by throwing DiagnoseCommandExecuteException. Its DiagnoseResult is discarded, and this
 * command returns a new empty one.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MultiTableRowKeyValueColCompare
 * <p>
 * Logic: and (default) or OR
 */
public class MultiTableRowKeyValueColIterateCompare extends DiagnoseCommand {
    private static final Logger log = LogManager.getLogger(MultiTableRowKeyValueColIterateCompare.class);
    private static final long serialVersionUID = 1L;


    private static final String LOGIC_OR = "OR";

    //logic:and/or
    private String logic = "and";
    private final List<TableRowKeyValueColIterateCompare> compareList = new ArrayList<>();

    public MultiTableRowKeyValueColIterateCompare() {
    }

    /**
     * A null or empty logic keeps the "and" default.
     */
    public MultiTableRowKeyValueColIterateCompare(String logic) {
        if (!StringUtils.isEmpty(logic)) {
            this.logic = logic;
        }
    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        // Only "or" in any letter case selects OR; every other value falls back to AND.
        if (LOGIC_OR.equals(logic.toUpperCase(Locale.ENGLISH))) {
            diagnoseOrLogic(records, locale);
        } else {
            diagnoseAndLogic(records, locale);
        }
        return diagnoseResult;
    }

    /**
     * Stops at the first sub-check that does not throw. A DiagnoseCommandExecuteException is
     * logged and the next sub-check is tried; other exceptions pass straight through. With no
     * sub-checks, or when all fail, it throws.
     */
    private void diagnoseOrLogic(Vector<RecordInfo> records, Locale locale) {
        for (TableRowKeyValueColIterateCompare tableRowCompare : compareList) {
            try {
                tableRowCompare.diagnose(records, locale);
                return;
            } catch (DiagnoseCommandExecuteException e) {
                log.error(e);
            }
        }
        throw new DiagnoseCommandExecuteException("");
    }

    /**
     * Runs sub-checks in add order and lets the first failure propagate, so later ones never run;
     * an empty list succeeds.
     */
    private void diagnoseAndLogic(Vector<RecordInfo> records, Locale locale) {
        for (TableRowKeyValueColIterateCompare tableRowCompare : compareList) {
            tableRowCompare.diagnose(records, locale);
        }
    }

    public void addTableRowKeyValueColIterateCompare(
            TableRowKeyValueColIterateCompare colIterateCompare) {
        compareList.add(colIterateCompare);
    }
}
