/*
 * Checks each record's key-value lines against KeyValue criteria, each with its own key, value,
 * range and RuleOperator, added through add before diagnose runs. For each record, diagnose skips
 * the first line and hands the rest to doDiagnose. There, keepLastMaoHao strips all but the last
 * ':' from a line, and the result is split at ':', '=' or '|'. Each criterion whose key occurs
 * inside the trimmed line key then has its operator test the trimmed value. A failed test throws
 * at once, a dashed dividing line ends the record's block, and a record where no criterion matched
 * throws.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * [key]  [value]
 * compare every line
 */
public class KeyValueIterateCompare extends DiagnoseCommand {
    private static final Logger log = LogManager.getLogger(KeyValueIterateCompare.class);
    private static final long serialVersionUID = 1L;
    private static final Pattern KEY_VALUE_SPLITOR = Pattern.compile("(:|=|\\|)");
    private static final Pattern REGEX_DIVIDING_LINE = Pattern.compile("^[\\-\\s]+$");
    private static final int VALUE_LENGTH = 2;

    /**
     * Kept in add order; several criteria can match one line, and each success is counted.
     */
    private List<KeyValue> keyValueList = new ArrayList<>();

    public void add(String key, String value, int from, int to, RuleOperator operator) {
        keyValueList.add(new KeyValue(operator, key, value, from, to));
    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        StringReader sr = null;
        BufferedReader br = null;
        String content = null;
        LineIterator lineIterator = null;

        for (RecordInfo recordInfo : records) {
            try {
                content = recordInfo.getContent().toString();
                sr = new StringReader(content);
                br = new BufferedReader(sr);
                lineIterator = new LineIterator(br);
                // The first line of the record is never matched.
                if (lineIterator.hasNext()) {
                    lineIterator.next();
                }
                int matchedCount = doDiagnose(lineIterator);
                // The count is checked per record, so one record without any matched key fails the
                // whole diagnose even when earlier records matched.
                if (matchedCount == 0) {
                    throw new DiagnoseCommandExecuteException("Don't find the key of original text!");
                }
            } catch (IOException e) {
                // A read failure is only logged, and the loop continues with the next record.
                log.info("already catch IOException" + e);
            } finally {
                if (null != lineIterator) {
                    IOUtils.close(lineIterator);
                }
                IOUtils.close(sr);
                IOUtils.close(br);
            }
        }
        return diagnoseResult;
    }

    /**
     * Removes every ':' but the last. It walks the line backwards, keeps the first colon met and
     * skips the rest, then reverses the kept characters. Example: "Port:A:Status: Normal" becomes
     * "PortAStatus: Normal", so the key is everything before the last colon. Only colons are
     * touched; '=' and '|' stay as they are.
     */
    private String keepLastMaoHao(String lineContent) {
        StringBuffer lineContentBuff = new StringBuffer();
        int count = 0;
        for (int i = lineContent.length() - 1; i >= 0; i--) {
            char c = lineContent.charAt(i);
            if (c == ':') {
                if (count++ > 0) {
                    continue;
                }
            }
            lineContentBuff.append(c);
        }
        StringBuffer lineContentBuff1 = new StringBuffer();
        for (int i = lineContentBuff.length() - 1; i >= 0; i--) {
            char c = lineContentBuff.charAt(i);
            lineContentBuff1.append(c);
        }

        return lineContentBuff1.toString();
    }

    private int doDiagnose(LineIterator lineIterator) throws IOException {
        int matchedCount = 0;
        while (lineIterator.hasNext()) {
            String lineContent = lineIterator.next();
            // Lines that StringUtils.isEmpty reports empty are skipped, so they neither end the
            // block nor count as malformed.
            if (StringUtils.isEmpty(lineContent)) {
                continue;
            }
            lineContent = keepLastMaoHao(lineContent);

            String[] keyValues = KEY_VALUE_SPLITOR.split(lineContent);
            if (keyValues.length < VALUE_LENGTH) {
                // a dividing line ends the key-value block; any other line without a separator is illegal
                if (REGEX_DIVIDING_LINE.matcher(lineContent).matches()) {
                    break;
                }
                throw new DiagnoseCommandExecuteException("The format of the key-value-content is illegal:" + lineContent);
            }
            for (KeyValue keyValue : keyValueList) {
                // The key test is a substring match, so a criterion key "Status" also matches a
                // line key "LinkStatus". A criterion whose key never appears is not required.
                if (keyValues[0].trim().contains(keyValue.getKey())) {
                    boolean isSuccess = keyValue.operator.isSuccess(keyValues[1].trim(), keyValue.getValue(),
                            keyValue.from, keyValue.to);
                    if (isSuccess) {
                        matchedCount++;
                        continue;
                    }
                    // One mismatching value aborts the whole diagnose, including records not yet
                    // read.
                    throw new DiagnoseCommandExecuteException(
                            "Values do not match.  OriginalValue:  " + keyValues[1].trim() + " ;  CompareValue:  " + keyValue
                                    .getValue());
                }
            }
        }
        return matchedCount;
    }

    public final static class KeyValue implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Stays IN unless the constructor gets a non-null operator.
         */
        private RuleOperator operator = RuleOperator.IN;
        private String key;
        private String value;
        private int from;
        private int to;

        public KeyValue(RuleOperator operator, String key, String value, int from, int to) {
            this.key = key;
            this.value = value;
            this.from = from;
            this.to = to;
            if (operator != null) {
                this.operator = operator;
            }
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public RuleOperator getOperator() {
            return operator;
        }

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        @Override
        public String toString() {
            return "KeyValue [operator=" + operator + ", key=" + key + ", value=" + value + ", from=" + from + ", to="
                    + to + "]";
        }

    }
}
