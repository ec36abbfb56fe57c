/*
 * Reads tabular text: a header line containing STAT and COMMAND fixes the two column positions,
 * and any row whose COMMAND column is exactly [TP_SysCtrlTPo] and whose STAT column is exactly Z
 * is a hit. A missing header or no matching row raises DiagnoseCommandExecuteException; otherwise
 * an empty DiagnoseResult is returned.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.python;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;

import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

public class ZombieProcess extends DiagnoseCommand {

    /**
     * UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Splits on runs of whitespace; leading whitespace yields an empty first token, so "  PID STAT
     * COMMAND" gives statIndex 2, and rows must be split the same way for the indexes to line up.
     */
    private static final Pattern REGEX_NULL_LINE = Pattern.compile("\\s{1,}");

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> recordInfos,
        Locale locale) {

        try {
            DiagnoseResult diagnoseResult = new DiagnoseResult();
            int matchNumber = 0;
            int statIndex = -1;
            int commandIndex = -1;
            for (RecordInfo recordInfo : recordInfos) {
                String content = recordInfo.getContent().toString();
                // Each matching header overwrites the earlier indexes, so the last header line
                // decides the column positions.
                if (content.contains("STAT") && content.contains("COMMAND")) {
                    String[] heads = REGEX_NULL_LINE.split(content);
                    statIndex = getColIndex(heads, "STAT");
                    commandIndex = getColIndex(heads, "COMMAND");
                }

            }
            commandException(statIndex, commandIndex);

            matchNumber = setMatchNumber(recordInfos, matchNumber, statIndex,
                commandIndex);
            commandExecuteException(matchNumber);
            return diagnoseResult;
        }
        catch (Throwable e) {
            // Catches Throwable, so the didn't find the title! message is replaced by an exception
            // without a message.
            throw new DiagnoseCommandExecuteException();
        }
    }

    private void commandExecuteException(int matchNumber) {
        if (matchNumber == 0) {
            throw new DiagnoseCommandExecuteException();
        }
    }

    private int setMatchNumber(Vector<RecordInfo> recordInfos, int matchNumber,
        int statIndex, int commandIndex) {
        for (RecordInfo recordInfo : recordInfos) {
            String content = recordInfo.getContent().toString();
            String[] arr = REGEX_NULL_LINE.split(content);
            // A line with fewer tokens than the larger index cannot hold both
            // columns and is skipped.
            if (arr.length <= Math.max(commandIndex, statIndex)) {
                continue;
            }
            // Comparisons are exact, so a STAT value such as Zs or Z+ is not counted; the loop
            // stops at the first hit, so matchNumber is at most 1.
            if (arr[commandIndex].equals("[TP_SysCtrlTPo]")
                && arr[statIndex].equals("Z")) {
                matchNumber++;
                break;
            }

        }
        return matchNumber;
    }

    private void commandException(int statIndex, int commandIndex) {
        if (statIndex == -1 || commandIndex == -1) {
            throw new DiagnoseCommandExecuteException("didn't find the title!");
        }
    }

    private int getColIndex(String[] heads, String colNameParam) {
        for (int i = 0; i < heads.length; i++) {
            if (heads[i].trim().equals(colNameParam)) {
                return i;
            }

        }
        return -1;
    }
}
