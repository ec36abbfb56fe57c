/*
 * Counts "board voltage alarm" lines whose last value is 1, across every record with no file
 * filter, and succeeds when at least one is found. diagnose wraps each record's content in a line
 * iterator and adds the per-record total from doDiagnose. doDiagnose skips lines that contain an
 * asterisk, splits the rest on colons and lets isKeyValueMathed test them. A total below one ends
 * in DiagnoseCommandExecuteException.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * 网元电压异常指令 <br/>
 * BoardVoltageCheck进行异系统检查, 网元电压异常。<br/>
 */
public class BoardVoltageCheck extends DiagnoseCommand {

    private static final Logger log = LogManager.getLogger(BoardVoltageCheck.class);

    private static final long serialVersionUID = 1L;

    /**
     * Splitters reused for every line: the colon separates key from value, runs of whitespace
     * separate the value's numbers, and a run of asterisks marks a line to skip.
     */
    private static final Pattern COLON_SPLITOR = Pattern.compile(":");
    private static final Pattern SPACES_SPLITOR = Pattern.compile("\\s+");
    private static final Pattern STAR_SPLITOR = Pattern.compile("\\*+");

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        DiagnoseResult r = new DiagnoseResult();
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator it = null;

        String content = null;
        int matchedCount = 0;
        for (RecordInfo recordInfo : v) {
            try {
                content = recordInfo.getContent().toString();
                sr = new StringReader(content);
                br = new BufferedReader(sr);
                it = new LineIterator(br);
                // Per-record totals are added, so a single qualifying line in any record is enough
                // to pass.
                matchedCount += doDiagnose(it);
            }
            catch (IOException e) {
                log.info("already catch IOException" + e);
            }
            catch (NumberFormatException e1) {
                // Either exception is logged and the loop moves on to the next record, and totals
                // from earlier records stay in matchedCount.
                log.info("already catch IOException" + e1);
            }
            finally {
                if (null != it) {
                    IOUtils.close(it);
                }
                IOUtils.close(sr);
                IOUtils.close(br);
            }
        }
        if (matchedCount < 1) {
            throw new DiagnoseCommandExecuteException("Match Failed!");
        }
        return r;
    }

    private int doDiagnose(LineIterator it) throws IOException {

        int matchedCount = 0;

        try {
            while (it.hasNext()) {

                String line = it.next();
                // Any asterisk anywhere on the line skips it, even when the line also holds the
                // alarm key.
                Matcher m = STAR_SPLITOR.matcher(line);
                String[] keyValue;
                if (m.find()) {
                    continue;
                }
                else {

                    keyValue = COLON_SPLITOR.split(line);

                    try {
                        // A number that fails to parse drops only this line, and scanning
                        // continues with the next one.
                        matchedCount = isKeyValueMathed(keyValue, matchedCount);
                    }
                    catch (NumberFormatException e) {
                        log.error("Number Format Error .", e);
                    }
                }
            }
        }
        catch (NumberFormatException e) {
            log.error("Number Format Error .", e);
        }
        return matchedCount;
    }

    /**
     * The key must equal "board voltage alarm" exactly after trimming, and a value part must be
     * present. Only the last whitespace-separated token decides: "board voltage alarm: 0 1" gives
     * "1" and raises the count, while "board voltage alarm: 1 0" does not. A value made only of
     * spaces splits to one empty token, whose parse throws NumberFormatException, which the caller
     * handles.
     */
    private int isKeyValueMathed(String[] keyValue, int matchedCount) {

        if (keyValue[0].trim().equals("board voltage alarm") && keyValue.length > 1
                && keyValue[1].length() != 0) {
            String[] numbers = SPACES_SPLITOR.split(keyValue[1].trim());
            if (Integer.parseInt(numbers[numbers.length - 1]) == 1) {
                matchedCount++;
            }
        }

        return matchedCount;
    }
}
