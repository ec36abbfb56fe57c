/*
 * Runs a list of DiagnoseCommand in order and combines them with AND or OR logic. Each success
 * merges its flow info and action params into one DiagnoseResult. A failure is signalled by
 * DiagnoseCommandExecuteException, which carries the result gathered so far. An empty list returns
 * an empty result.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class DiagnoseCommands implements Serializable {

    private static final long serialVersionUID = 1L;

    private static enum Logic {
        OR, AND
    }

    private List<DiagnoseCommand> diagnoseCommandList = new ArrayList<DiagnoseCommand>();

    /**
     * setLogic accepts only "and" or "or" in any case; other text makes Enum.valueOf throw
     * IllegalArgumentException.
     */
    private Logic logic = Logic.AND;

    public void addDiagnoseCommand(DiagnoseCommand diagnoseCommand) {
        diagnoseCommandList.add(diagnoseCommand);
    }

    public List<DiagnoseCommand> getDiagnoseCommandList() {
        return diagnoseCommandList;
    }

    public void setLogic(String logic) {
        this.logic = Logic.valueOf(logic.toUpperCase(Locale.ENGLISH));
    }

    public DiagnoseResult diagnose(Vector<RecordInfo> recordInfos, Locale locale) {
		DiagnoseResult diagnoseResult = new DiagnoseResult();
        for (int i = 0; i < diagnoseCommandList.size(); i++) {
            try {
                DiagnoseResult dr = diagnoseCommandList.get(i).diagnose(recordInfos, locale);
                diagnoseResult.appendFlowInfo(dr.getFlowInfo());
                diagnoseResult.addActionParam(dr.getActionParams());
                // Under OR the first success ends the run; the info from earlier failures is not
                // kept.
                if (logic == Logic.OR) {
                    return diagnoseResult;
                }
            } catch (DiagnoseCommandExecuteException e) {
                // Under AND any failure stops the run. Under OR only a failure of the last command
                // does: with three commands where the first fails and the second succeeds, the
                // result holds only the second's info.
                if (logic == Logic.AND || i == diagnoseCommandList.size() - 1) {
                    if (e.getDiagnoseResult() != null) {
                        diagnoseResult.appendFlowInfo(e.getDiagnoseResult().getFlowInfo());
                        diagnoseResult.addActionParam(e.getDiagnoseResult().getActionParams());
                    }
                    throw new DiagnoseCommandExecuteException(diagnoseResult);
                }
            }
        }
        return diagnoseResult;
    }

}
