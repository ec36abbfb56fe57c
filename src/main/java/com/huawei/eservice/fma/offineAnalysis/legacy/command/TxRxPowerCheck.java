/*
 * Scans device output for transmit and receive power readings of the form "value [min - max]" and
 * passes only if at least one reading lies outside its range. Each record is read line by line,
 * and a "Link status : Link Up" line switches on checking for the rest of that record. matchNumber
 * then recognises Tx/Rx power lines, matches the bracketed range, and asks doDiagnose whether the
 * value is inside it. Out-of-range readings are counted across all records, and a count of zero
 * throws DiagnoseCommandExecuteException.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TxRxPowerCheck extends DiagnoseCommand {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the in-range result of the latest parsed reading; matchNumber reads it only right
     * after setting it.
     */
    private boolean matcher = false;

    /**
     * Requires digits, then a bracket holding two digit groups split by a hyphen, e.g. "12 [5 -
     * 20]"; a minus sign inside the bracket, as in "[-5 - 2]", does not match.
     */
    private static final Pattern VALUE_MATCHER = Pattern.compile("\\d+\\s*\\[\\s*\\d+\\s*\\-\\s*\\d+\\s*\\]");

    private static final int TWO = 2;

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> recordInfos, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        String lineContent = null;
        String[] linkStates = null;
        int count = 0;
        StringReader stringReader = null;
        BufferedReader bufferedReader = null;
        LineIterator lineIterator = null;
        for (RecordInfo recordInfo : recordInfos) {
            try {
                stringReader = new StringReader(recordInfo.getContent().toString());
                bufferedReader = new BufferedReader(stringReader);
                lineIterator = new LineIterator(bufferedReader);
                // Reset for each record, so a Link Up in one record does not enable checks in the
                // next; once set, it stays on for the rest of that record, including the link
                // status line itself.
                boolean isLink =false;
                while (lineIterator.hasNext()) {
                    lineContent=lineIterator.next();
                    linkStates = lineContent.trim().split(":");
                    // Splitting on every colon means a line with an extra colon is never taken as
                    // the link status line.
                    if (linkStates.length == TWO && linkStates[0].trim().equals("Link status") && linkStates[1].trim()
                        .equals("Link Up")) {
                        isLink=true;
                    }

                    if (isLink) {
                        try {
                            count = matchNumber(count, lineContent);
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {
                            log.info("reading not evaluated " + e);
                        }
                    }
                }

            } catch (Exception e) {
                log.info("already catch IOException" + e);
            } finally {
                if (null != lineIterator) {
                    IOUtils.close(lineIterator);
                }
                IOUtils.close(stringReader);
                IOUtils.close(bufferedReader);
            }

        }
        // count stays zero when no reading was out of range, when no record reported Link Up, or
        // when no reading matched the pattern.
        if (count == 0) {
            throw new DiagnoseCommandExecuteException("TxRxPowerCheck Failed!");
        }
        return diagnoseResult;

    }

    /**
     * 在行内容中寻找特定值
     */
    private int matchNumber(int count, String lineContent) {
        if (lineContent.trim().startsWith("Tx power") || lineContent.trim().startsWith("Rx power")) {
            // keyValues[1] is the text between the first and second colon; anything after a second
            // colon is ignored.
            String[] keyValues = lineContent.trim().split(":");
            if (keyValues.length > 1) {
                Matcher mat = VALUE_MATCHER.matcher(keyValues[1].trim());
                if (mat.find()) {
                    matcher = doDiagnose(keyValues[1].trim());
                    if (!matcher) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private boolean doDiagnose(String valueText) {
        // The text before '[' must be only the number, and the first '-' after '[' must be the range
        // separator. "12 [5 - 20]" gives value 12, min 5, max 20, which is in range with inclusive
        // bounds.
        int separator = valueText.indexOf("-", valueText.indexOf("["));
        long value = Long.parseLong(valueText.substring(0, valueText.indexOf("[")).trim());
        long minRange = Long.parseLong(valueText.substring(valueText.indexOf("[") + 1, separator).trim());
        long maxRange = Long.parseLong(valueText.substring(separator + 1, valueText.indexOf("]")).trim());
        if (minRange <= value && value <= maxRange) {
            return true;
        }
        return false;
    }

    private static final Logger log = LogManager.getLogger(TxRxPowerCheck.class);

}
