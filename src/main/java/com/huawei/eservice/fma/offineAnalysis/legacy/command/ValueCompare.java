/*
 * Keeps only the records in which every line carries a "preReadObjectData <number>]" value that
 * satisfies the configured RuleOperator against compareValue, and fails when no record qualifies.
 * diagnose runs doDiagnose on each record's lines and collects the records that pass. It throws
 * DiagnoseCommandExecuteException if there are none, and otherwise replaces the contents of the
 * caller's vector with the passing records.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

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

public class ValueCompare extends DiagnoseCommand {
    private static final long serialVersionUID = 1L;

    /**
     * The GE default is always replaced by the constructor argument.
     */
    private RuleOperator operator = RuleOperator.GE;

    private String compareValue;

    private static final Pattern PATTERN_PREREADOBJECTDATA = Pattern.compile("preReadObjectData\\s+\\d+\\]");

    /**
     * Value overwritten for each matching line; it carries no meaning between calls.
     */
    private String matchedValue;

    /**
     * from and to are passed unchanged to RuleOperator.isSuccess.
     */
    private int from;

    private int to;

    public ValueCompare(RuleOperator operatorParam, String compareValueParam, int fromParam, int toParam) {
        this.operator = operatorParam;
        this.compareValue = compareValueParam;
        this.from = fromParam;
        this.to = toParam;
    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> recordInfos, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        // Collects the records that pass; it becomes the new content of recordInfos.
        Vector<RecordInfo> tableValues = new Vector<RecordInfo>();
        String content = null;
        BufferedReader bufferedReader = null;
        LineIterator lineIterator = null;
        boolean isExistHit = false;

        for (RecordInfo recordInfo : recordInfos) {
            try {
                content = recordInfo.getContent().toString();
                bufferedReader = new BufferedReader(new StringReader(content));
                lineIterator = new LineIterator(bufferedReader);
                if (doDiagnose(lineIterator)) {
                    isExistHit = true;
                    tableValues.add(recordInfo);
                }
            } catch (IOException e) {
                log.info("already catch IOException" + e);
            } finally {
                if (null != lineIterator) {
                    IOUtils.close(lineIterator);
                }
                IOUtils.close(bufferedReader);
            }

        }
        if (!isExistHit) {
            throw new DiagnoseCommandExecuteException("cann't matched");
        }
        // The caller's vector is modified in place, so code reading it after this command sees
        // only the passing records, in their original order.
        recordInfos.removeAllElements();
        recordInfos.addAll(tableValues);
        return diagnoseResult;

    }

    private boolean doDiagnose(LineIterator lineIterator) throws IOException {
        String lineContent = null;
        // Starts true and only ever turns false, so a record with no lines passes. A single line
        // lacking the pattern, or failing the comparison, fails the whole record, though the loop
        // still reads to the end.
        boolean isHit = true;
        while (lineIterator.hasNext()) {
            lineContent = lineIterator.next();
            Matcher matcher = MatcherUtils.match(lineContent, PATTERN_PREREADOBJECTDATA);
            if (matcher != null) {
                matchedValue = matcher.group();
                // Example: the match "preReadObjectData 42]" splits on whitespace into
                // "preReadObjectData" and "42]", and splitting that on "]" leaves "42".
                matchedValue = matchedValue.split("\\s+")[1].split("\\]")[0].trim();
                if (!operator.isSuccess(matchedValue, compareValue, from, to)) {
                    isHit = false;
                }
            } else {
                isHit = false;
            }
        }
        return isHit;

    }

    private static final Logger log = LogManager.getLogger(ValueCompare.class);

}
