/*
 * Looks through sorted log lines for the first data row of a quota show pttinfo table whose eighth
 * number after the split point is positive. judgeInfo runs a small state machine: a marker line
 * arms it, the column header line after that enables row parsing, and any line containing
 * "diagnose:" clears both flags. diagnose keeps only that one record in the caller's vector, or
 * throws when no such row exists.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;

import java.util.Collections;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RemoteReplicationBroken extends DiagnoseCommand {
    /**
     * 日志
     */
    private static final Logger log = LogManager.getLogger(RemoteReplicationBroken.class);

    private static final long serialVersionUID = 1L;

    private static final int NUMBER7 = 7;

    // diagnose字符串
    private static final String DIAGNOSESTR = "diagnose:";

    // 标记字符串
    private static final String MARKSTR = "quota show pttinfo";

    // 表头字符串
    private static final String HEADSTR = "quotaType idx     base     used   remain    total faultRes  mirrRes  "
        + "blocked   adjust hm lm  cm wait";

    // 正则表达式
    private static final String REX = ".*\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}.*[a-zA-Z_](\\s+\\d+){13}$";

    /**
     * A data row must contain a date and time, then a token ending in a letter or underscore
     * followed by exactly thirteen integers at the end, as many as the numeric columns of HEADSTR.
     */
    private static final Pattern INFO_PATTERN = Pattern.compile(REX);

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        Vector<RecordInfo> ve = new Vector<>();
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        // Sorting first means the "first hit" follows RecordInfo's natural order rather than the
        // input order.
        Collections.sort(v);
        judgeInfo(v, ve);
        if (ve.isEmpty()) {
            log.info("cannot find info");
            throw new DiagnoseCommandExecuteException(diagnoseResult);
        } else {
            v.removeAllElements();
            // judgeInfo returns right after adding, so ve holds at most one record.
            RecordInfo re = ve.get(0);
            v.add(re);
        }
        return diagnoseResult;
    }

    private void judgeInfo(Vector<RecordInfo> v, Vector<RecordInfo> ve) {
        boolean isHead = false;
        boolean isMarked = false;
        forOut: for (RecordInfo rec : v) {
            String lineStr = rec.getContent().toString();
            Matcher matcher = INFO_PATTERN.matcher(lineStr);
            // Rows are parsed only after both the marker and the header have been seen since the
            // last reset. The flags stay set, so later rows of the same table are checked too.
            if (isMarked && isHead && matcher.find()) {
                // The row is split where an uppercase letter is followed by whitespace, and the
                // numbers after that split are taken. Index 7 would fall under the blocked column
                // when that list begins with idx. A matching row with zero there is skipped.
                String[] strs = lineStr.split("[A-Z]\\s+");
                String[] resultStrs = strs[1].split("\\s+");
                for (int j = 0; j < resultStrs.length; j++) {
                    if (j == NUMBER7 && Integer.parseInt(resultStrs[j]) > 0) {
                        ve.add(rec);
                        return;
                    }
                }
                continue forOut;
            }
            // A new diagnose: section clears both flags, so a header only counts again after a
            // fresh marker line.
            if (lineStr.contains(DIAGNOSESTR)) {
                isHead = false;
                isMarked = false;
                continue forOut;
            }
            isMarked = isMarkedStr(isMarked, lineStr);
            isHead = isHeadStr(isHead, isMarked, lineStr);
        }
    }

    private boolean isHeadStr(boolean isHead, boolean isMarked, String lineStr) {
        boolean newIsHead = isHead;
        // The header is recognised only once the marker has been seen.
        if (isMarked && lineStr.contains(HEADSTR)) {
            newIsHead = true;
        }
        return newIsHead;
    }

    private boolean isMarkedStr(boolean isMarked, String lineStr) {
        boolean newIsMarked = isMarked;
        if (!isMarked && lineStr.contains(MARKSTR)) {
            newIsMarked = true;
        }
        return newIsMarked;
    }

}
