/*
 * Checks messages logs for the text EMP recover configure failed and for the EamPowerOn backup
 * ctrl frame line, and hits when some pair of the two occurs at most two minutes apart.
 * compareKeyWord filters records by the two path patterns, and the two setIsKeyword methods
 * collect the timestamp of every matching line into separate lists. setMatchNumber then compares
 * every pair of timestamps, parsing them with the shared destFormat field. No qualifying pair, or
 * any error, ends in DiagnoseCommandExecuteException.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.python;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*** 
 * 检查开关机messages日志是否同时具备以下2个关键字：
 *      关键字1：EMP recover configure failed 关键字2：EamPowerOn:
 *      The master node(X) has the backup ctrl frame, go to task over 两个关键字出现时间差不超过2分钟
 * 
 */
public class ReplaceBackupCtrlFrameAndPowerOnFailed extends DiagnoseCommand {

    /**
     * UID
     */
    private static final long serialVersionUID = 1L;

    // 两行之间的时间间隔2分钟
    private static final int TIME_INTERVAL_TWO_MINUTE = 2 * 60 * 1000;

    // 定义一个零
    private static final int TIME_INTERVAL_ZERO = 0;

    // 日志中的时间格式
    private static final Pattern TIMEINFO = Pattern
        .compile("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}");

    // messages文件的格式
    private static final Pattern FILEPATH_MESS = Pattern.compile(
        "log_controller_\\d+.*(/|\\\\)Messages(/|\\\\).*messages_powero[nf]f?|messages?_\\d+");

    // 上一次的开关机messges的格式
    private static final Pattern FILEPATH_LAST_MESS = Pattern.compile(
        "log_controller_\\d+.*(/|\\\\)Messages(/|\\\\)his_tar_\\d+_\\d+_\\d+_powero[nf]f?(/|\\\\)cur_debug(/|\\\\).*messages.*");

    // 定义关键字2
    private static final Pattern KEYWORD2 = Pattern.compile(
        ".*EamPowerOn: The master node\\(\\d+\\) has the backup ctrl frame, go to task over.*");
    
    // 时间获取格式
    private SimpleDateFormat destFormat = new SimpleDateFormat(
    "yyyy-MM-dd HH:mm:ss");
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> recordInfos,
        Locale locale) {
        {
            try {
                DiagnoseResult diagnoseResult = new DiagnoseResult();
                // 查找满足的特征行，行做标记
                int matchNumber = compareKeyWord(recordInfos);
                // 如果没有满足的则抛出异常
                if (matchNumber == 0) {
                    throw new DiagnoseCommandExecuteException();
                }
                return diagnoseResult;
            }
            catch (Throwable e) {
                // Any Throwable, including the no-match exception, is replaced by a new exception
                // without message or cause.
                throw new DiagnoseCommandExecuteException();
            }
        }
    }

    /**
     * 遍历日志，查找是否存在满足条件的行
     * 
     * @param recordInfos
     * @return
     */
    private int compareKeyWord(Vector<RecordInfo> recordInfos) {

        int matchNumber = 0;
        boolean isKeyword1Exist = false;
        boolean isKeyword2Exist = false;

        List<String> timeInfo1List = new ArrayList<String>();
        List<String> timeInfo2List = new ArrayList<String>();

        for (RecordInfo recordInfo : recordInfos) {
            String filePath = recordInfo.getFilePath();
            // A null from MatcherUtils.match is treated as no match; a record is skipped only when
            // neither path pattern matches it.
            if ((null == MatcherUtils.match(filePath, FILEPATH_MESS))
                && (null == MatcherUtils.match(filePath, FILEPATH_LAST_MESS))) {
                continue;
            }
            String content = recordInfo.getContent().toString();
            // A line is tested for both keywords independently, so one line can add a timestamp to
            // both lists.
            isKeyword1Exist = setIsKeyword1Exist(isKeyword1Exist,
                timeInfo1List, content);
            isKeyword2Exist = setIsKeyword2Exist(isKeyword2Exist,
                timeInfo2List, content);

        }
        matchNumber = setMatchNumber(matchNumber, isKeyword1Exist,
            isKeyword2Exist, timeInfo1List, timeInfo2List);
        return matchNumber;
    }

    private int setMatchNumber(int matchNumber, boolean isKeyword1Exist,
        boolean isKeyword2Exist, List<String> timeInfo1List,
        List<String> timeInfo2List) {
        if (isKeyword1Exist && isKeyword2Exist) {
            // Every keyword-1 timestamp is paired with every keyword-2 timestamp, so the count is
            // the number of qualifying pairs, not of lines.
            for (String timeInfo1 : timeInfo1List) {
                for (String timeInfo2 : timeInfo2List) {
                    matchNumber = setNumber(matchNumber, timeInfo1, timeInfo2);
                }
            }
        }
        return matchNumber;
    }

    private int setNumber(int matchNumber, String timeInfo1, String timeInfo2) {
        // getTimeInfo returns null for a line with no timestamp, and such pairs are skipped.
        // Example: 10:00:00 against 10:01:30 gives 90000 ms, within 120000, and counts; 10:03:00
        // gives 180000 ms and does not.
        if (null != timeInfo1 && null != timeInfo2
            && TIME_INTERVAL_ZERO <= getTimeDiff(timeInfo1, timeInfo2)
            && getTimeDiff(timeInfo1, timeInfo2) <= TIME_INTERVAL_TWO_MINUTE) {
            matchNumber++;
        }

        return matchNumber;
    }

    private boolean setIsKeyword2Exist(boolean isKeyword2Exist,
        List<String> timeInfo2List, String content) {
        // 这个content的key是关键字2
        if (null != MatcherUtils.match(content, KEYWORD2)) {
            isKeyword2Exist = true;

            timeInfo2List.add(getTimeInfo(content));

        }
        return isKeyword2Exist;
    }

    private boolean setIsKeyword1Exist(boolean isKeyword1Exist,
        List<String> timeInfo1List, String content) {
        // 这个content的key是关键字1
        if (content.contains("EMP recover configure failed")) {
            isKeyword1Exist = true;

            timeInfo1List.add(getTimeInfo(content));
        }
        return isKeyword1Exist;
    }

    private long getTimeDiff(String timeInfo1, String timeInfo2) {

        // Parsed times are compared in milliseconds, and the absolute value makes the order in
        // which the two keywords occur irrelevant.
        Long time1 = this.parseDate(timeInfo1).getTime();
        Long time2 = this.parseDate(timeInfo2).getTime();
        return Math.abs(time1 - time2);
    }

    /**
     * 转化成时间格式
     * @param date
     * @return DateInfo
     */
    private DateInfo parseDate(String date) {
        try {
            
            Date d = destFormat.parse(date);
            return new DateInfo(destFormat.format(d), d.getTime());
        } catch (ParseException e) {
            // A string the format cannot parse maps to time 0 instead of failing the comparison.
            return new DateInfo(date, 0L);
        }
    }

    private String getTimeInfo(String content) {

        String timeInfoArry = null;
        // The timestamp substring matched by TIMEINFO is returned trimmed; no match gives null.
        Matcher timeInfoMatcher = MatcherUtils.match(content, TIMEINFO);
        if (timeInfoMatcher != null) {
            timeInfoArry = timeInfoMatcher.group().trim();
        }
        return timeInfoArry;
    }

}
