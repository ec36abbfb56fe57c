/*
 * Narrows a set of log records to those in which every line carries stat(...), I_T_L(...) and
 * time(...) tokens that all satisfy configured values. diagnose reads each record's content line
 * by line and hands the iterator to doDiagnose. doDiagnose extracts the three token values from a
 * line and runs them through the check helpers; each helper can only clear the running hit flag,
 * and the first line that fails ends the scan of that record. Records that pass replace the
 * caller's vector in place, and if none pass a DiagnoseCommandExecuteException is thrown.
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

public class MultiValueCompare extends DiagnoseCommand {
    /**
     * 日志
     */
    private static final Logger log = LogManager.getLogger(MultiValueCompare.class);

    /**
     * 序列号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 匹配内容的正则stat
     */
    private static final Pattern PATTERN_STAT = Pattern.compile("stat\\(.*?\\)");

    /**
     * 匹配内容的正则I_T_L
     */
    private static final Pattern PATTERN_I_T_L = Pattern.compile("I_T_L\\(.*?\\)");

    /**
     * 匹配内容的正则Time
     */
    private static final Pattern PATTERN_TIME = Pattern.compile("time\\(.*?\\)");

    /**
     * 匹配时间的正则limit
     */
    private static final Pattern PATTERN_TIME_LIMIT = Pattern.compile("^\\d+?\\s*[a-zA-Z]{2}$");

    /**
     * 匹配时间的正则
     */
    private static final Pattern PATTERN_TIME_DIGITAL = Pattern.compile("^\\d+");

    /**
     * 匹配时间的正则
     */
    private static final Pattern PATTERN_TIME_UNIT = Pattern.compile("[a-zA-Z]{2}$");

    /**
     * 单位转换
     */
    private static final String CONVERSIONUNIT = "000";

    // 数字2
    private static final int NUMBER_TWO = 2;

    // 数字4
    private static final int NUMBER_FOUR = 4;

    // 数字6
    private static final int NUMBER_SIX = 6;

    /**
     * the compareValue of time
     */
    private String compareValueMS;

    /**
     * the compareValue of time
     */
    private String compareValueUS;

    /**
     * the compareValue of drivetype
     */
    private String compareValueDrivetype;

    /**
     * the compareValue of stat
     */
    private String[] compareValueStat;

    /**
     * <operator> serializable
     */
    private RuleOperator operator;

    /**
     * <from> serializable
     */
    private int from;

    /**
     * <to> serializable
     */
    private int to;

    /**
     * 构造
     *
     * @param operator operator
     * @param compareValueMS compareValueMS
     * @param from from
     * @param to to
     * @param compareValueDrivetype compareValueDrivetype
     * @param compareValueStatFir compareValueStat
     * @param compareValueStatSec compareValueStat
     */
    public MultiValueCompare(RuleOperator operator, String compareValueMS, int from, int to,
        String compareValueDrivetype, String compareValueStatFir, String compareValueStatSec) {
        super();
        this.operator = operator;
        this.compareValueMS = compareValueMS;
        // The microsecond threshold is built by appending three zeros to the millisecond text, so
        // a compareValueMS of "5" gives "5000". Both strings are fixed here, and checkMatchTime
        // picks one per line by the unit found in time(...).
        this.compareValueUS = compareValueMS + CONVERSIONUNIT;
        this.from = from;
        this.to = to;
        this.compareValueDrivetype = compareValueDrivetype;
        // Two accepted stat values are kept, and setIsHit passes a line whose stat equals either
        // one.
        compareValueStat = new String[NUMBER_TWO];
        compareValueStat[0] = compareValueStatFir;
        compareValueStat[1] = compareValueStatSec;
    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        Vector<RecordInfo> tableRepeatValues = new Vector<>();
        String content = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        boolean isExistHit = false;
        // Each record is judged on its own with a fresh reader, and hits keep their input order in
        // tableRepeatValues.
        for (RecordInfo recordInfo : v) {
            try {
                content = recordInfo.getContent().toString();
                br = new BufferedReader(new StringReader(content));
                lineIterator = new LineIterator(br);
                // A record with empty content yields no lines, so doDiagnose returns its initial
                // true and the record counts as a hit.
                if (doDiagnose(lineIterator)) {
                    isExistHit = true;
                    tableRepeatValues.add(recordInfo);
                }

            } catch (IOException e) {
                // An IOException only skips the current record: it is logged and the loop goes on
                // with the next one.
                log.info("already catch IOException" + e);
            } finally {
                // Closing sits in finally so the iterator and reader are released whether the
                // record hit, missed or threw.
                if (null != lineIterator) {
                    IOUtils.close(lineIterator);
                }
                IOUtils.close(br);
            }
        }

        // Zero matching records is reported as a failed command rather than as an empty result.
        if (!isExistHit) {
            throw new DiagnoseCommandExecuteException("cann't matched");
        }
        // The input vector is changed in place and ends up holding only the matched records.
        v.removeAllElements();
        v.addAll(tableRepeatValues);
        return diagnoseResult;

    }

    private boolean doDiagnose(LineIterator lineIterator) throws IOException {
        String lineContent = null;
        String valueStat = "";
        String valueITL = "";
        String valueTime = "";
        // The flag starts true and is only ever cleared, so a record passes only if every one of
        // its lines survives all checks.
        boolean isHit = true;
        while (lineIterator.hasNext()) {
            lineContent = lineIterator.next();
            Matcher matcherStat = MatcherUtils.match(lineContent, PATTERN_STAT);
            Matcher matcherITL = MatcherUtils.match(lineContent, PATTERN_I_T_L);
            Matcher matcherTime = MatcherUtils.match(lineContent, PATTERN_TIME);
            // A line lacking any one of the three tokens fails the whole record; a null from
            // MatcherUtils.match is treated as no match.
            if (matcherStat == null || matcherITL == null || matcherTime == null) {
                isHit = false;
            } else {
                valueStat = matcherStat.group();
                valueITL = matcherITL.group();
                valueTime = matcherTime.group();
                try {
                    // Each token is reduced to the text between its parentheses, and for I_T_L
                    // only the second underscore-separated part is kept, so I_T_L(a_b_c) yields b.
                    // An empty token such as stat() makes the index-1 lookup throw, and the line
                    // fails.
                    valueStat = valueStat.replace(")", "").split("\\(")[1].trim();
                    valueITL = valueITL.replace(")", "").split("\\(")[1].split("_")[1].trim();
                    valueTime = valueTime.replace(")", "").split("\\(")[1].trim();
                } catch (Exception e) {
                    isHit = false;
                }
                // The time value must consist of digits, optional spaces and exactly two letters,
                // such as "350 us" or "12ms"; anything else clears the flag.
                Matcher matcherTimeLimit = MatcherUtils.match(valueTime, PATTERN_TIME_LIMIT);
                isHit = checkMatcherTimeLimit(matcherTimeLimit, isHit);

                // The leading digits are the measured number and the last two letters are the
                // unit, so "4200us" is checked against compareValueUS.
                Matcher matcherTimeDig = MatcherUtils.match(valueTime, PATTERN_TIME_DIGITAL);
                Matcher matcherTimeUnit = MatcherUtils.match(valueTime, PATTERN_TIME_UNIT);
                if (matcherTimeDig == null || matcherTimeUnit == null) {
                    isHit = false;
                } else {
                    isHit = checkMatcherUnit(matcherTimeUnit, isHit);
                    isHit = checkMatchTime(matcherTimeDig, matcherTimeUnit, isHit);
                }
                // The drive type is the two characters lying four to six places from the end of
                // the I_T_L field: for "ABCDEF", substring(0, 2) gives "AB". Fields shorter than
                // six characters fail.
                if (valueITL.length() < NUMBER_SIX) {
                    isHit = false;
                } else {
                    valueITL = valueITL.substring(valueITL.length() - NUMBER_SIX, valueITL.length() - NUMBER_FOUR);
                    isHit = setIsHit(valueStat, valueITL, isHit);
                }
            }
            // A cleared flag is never set back, so the remaining lines need not be scanned.
            if (!isHit) {
                break;
            }
        }
        return isHit;
    }

    private boolean setIsHit(String valueStat, String valueITL, boolean isHit) {
        boolean newIsHit = isHit;
        if (!valueITL.equals(compareValueDrivetype)) {
            newIsHit = false;
        }
        if (!valueStat.equals(compareValueStat[0]) && !valueStat.equals(compareValueStat[1])) {
            newIsHit = false;
        }
        return newIsHit;
    }

    private boolean checkMatchTime(Matcher matcherTimeDig, Matcher matcherTimeUnit, boolean isHit) {
        boolean newIsHit = isHit;
        // Units other than us and ms leave the flag untouched here, because checkMatcherUnit has
        // already cleared it for them. The isSuccess result alone decides the time check.
        if (matcherTimeUnit.group().equals("us")) {
            if (!operator.isSuccess(matcherTimeDig.group(), compareValueUS, from, to)) {
                newIsHit = false;
            }
        } else if (matcherTimeUnit.group().equals("ms")) {
            if (!operator.isSuccess(matcherTimeDig.group(), compareValueMS, from, to)) {
                newIsHit = false;
            }
        }
        return newIsHit;
    }

    private boolean checkMatcherUnit(Matcher matcherTimeUnit, boolean isHit) {
        boolean newIsHit = isHit;
        if (!matcherTimeUnit.group().equals("ms") && !matcherTimeUnit.group().equals("us")) {
            newIsHit = false;
        }
        return newIsHit;
    }

    private boolean checkMatcherTimeLimit(Matcher matcherTimeLimit, boolean isHit) {
        boolean newIsHit = isHit;
        if (matcherTimeLimit == null) {
            newIsHit = false;
        }
        return newIsHit;
    }
}
