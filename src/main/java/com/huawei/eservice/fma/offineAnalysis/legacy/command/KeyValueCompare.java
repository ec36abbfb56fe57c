/*
 * Checks record text for a line whose key equals a configured key and whose value passes a
 * RuleOperator test. diagnose reads each record line by line and skips its first line. doDiagnose
 * splits each remaining line at ':', '=' or '|'. It counts the lines whose trimmed key equals key
 * and whose trimmed value operator.isSuccess accepts, given value, from and to. The count is
 * summed over all records, and only a total of zero makes diagnose throw; on success a new, empty
 * DiagnoseResult is returned.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Maybe:
 * <br>[key]: [value]
 * <br>  [key]:[value]
 * <br>[key]=[value]
 */
public class KeyValueCompare extends DiagnoseCommand {
    private static final Logger log = LogManager.getLogger(KeyValueCompare.class);
    private static final long serialVersionUID = 1L;
    /**
     * Any of the three characters splits, so a value holding one is cut: "time: 12:30" yields key
     * "time" and compared value "12".
     */
    private static final Pattern KEY_VALUE_SPLITOR = Pattern.compile("(:|=|\\|)");
    private static final int VALUE_LENGTH = 2;

    /**
     * Stays IN unless the five-argument constructor gets a non-null operator.
     */
    private RuleOperator operator = RuleOperator.IN;
    private String key;
    private String value;
    private int from;
    private int to;

    /**
     * key stays null here, so no line can match and diagnose throws.
     */
    public KeyValueCompare() {

    }

    public KeyValueCompare(RuleOperator operator, String key, String value, int from, int to) {
        if (operator != null) {
            this.operator = operator;
        }
        this.key = key;
        this.value = value;
        this.from = from;
        this.to = to;
    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        String content = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        int matchedCount = 0;

        for (RecordInfo recordInfo : records) {
            try {

                content = recordInfo.getContent().toString();
                br = new BufferedReader(new StringReader(content));
                lineIterator = new LineIterator(br);
                // The first line of every record is never matched, so a one-line record adds
                // nothing.
                if (lineIterator.hasNext()) {
                    lineIterator.next();
                }

                matchedCount += doDiagnose(lineIterator);
            } catch (IOException e) {
                log.info("already catch IOException" + e);
            } finally {
                if (null != lineIterator) {
                    IOUtils.close(lineIterator);
                }
                IOUtils.close(br);
            }
        }
        if (matchedCount == 0) {
            throw new DiagnoseCommandExecuteException("Match Failed!");
        }
        return diagnoseResult;

    }

    private int doDiagnose(LineIterator lineIterator) throws IOException {
        int matchedCount = 0;
        while (lineIterator.hasNext()) {
            String lineContent = lineIterator.next();

            String[] keyValues = KEY_VALUE_SPLITOR.split(lineContent);

            // Pattern.split drops trailing empty strings, so "key:" gives one token and is
            // skipped, while "key: " gives an empty compared value.
            if (keyValues.length >= VALUE_LENGTH && keyValues[0].trim().equals(key)) {
                boolean isSuccess = this.operator.isSuccess(keyValues[1].trim(), value, from, to);
                if (isSuccess) {
                    matchedCount++;
                }
            }
        }
        return matchedCount;
    }

}
