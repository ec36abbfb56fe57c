/*
 * Formats dates to text and parses text to dates with SimpleDateFormat patterns, and provides the
 * common pattern strings as constants. Each call builds its own formatter, so no formatter state
 * is shared between calls. A null date or empty text is logged and answered with an empty string
 * or null rather than an exception, so callers must check results.
 */
package com.huawei.eservice.fma.offineAnalysis.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class DateUtil {

    private static final Logger log = LogManager.getLogger(DateUtil.class);

    /**
     * 精确到秒的时间格式 ( yyyy-MM-dd HH:mm:ss )
     */
    public static final String DATE_FORMAT_WITH_SECOND = "yyyy-MM-dd HH:mm:ss";

    /**
     * 精确到秒的时间格式 ( yyyy_MM_dd_HH_mm_ss )
     */
    public static final String DATE_FORMAT_LOG = "yyyy_MM_dd_HH_mm_ss";

    /**
     * 精确到天的时间格式 ( yyyy-MM-dd )
     */
    public static final String DATE_FORMAT_WITH_DAY = "yyyy-MM-dd";

    /**
     * 全时间格式（'yyyyMMddHHmmss'），精确到秒
     */
    public static final String FULL_FORMAT = "yyyyMMddHHmmss";

    /**
     * 精确到秒的时间
     */
    public static final String FULL_TIME = "HH:mm:ss";

    /**
     * 按照指定的格式得到时间字符串
     *
     * @param aMask 时间格式，如"yyyy-MM-dd"
     * @param aDate 需要进行转换的时间
     * @return
     */
    public static String getDateTime(final String aMask, final Date aDate) {
        SimpleDateFormat df = null;
        String returnValue = "";

        // returnValue starts as an empty string, so a null date yields "" after logging.
        if (aDate == null) {
            log.error("aDate is null!");
        } else {
            // An invalid pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException, which is not caught here.
            df = new SimpleDateFormat(aMask);
            returnValue = df.format(aDate);
        }

        return returnValue;
    }

    /**
     * 按照指定的格式得到时间对象
     *
     * @param aMask
     * @param dateStr
     * @return Date
     */
    public static Date getDate(final String aMask, final String dateStr) {
        SimpleDateFormat df = null;
        Date returnValue = null;
        // Whenever StringUtils.isEmpty reports the text as empty, null is returned without
        // parsing.
        if (StringUtils.isEmpty(dateStr)) {
            log.error("dateStr is null!");
            return null;
        }
        df = new SimpleDateFormat(aMask);
        try {
            // Parsing starts at the beginning of the text and can stop before its end, so trailing
            // characters may be ignored.
            returnValue = df.parse(dateStr);
        } catch (ParseException e) {
            log.error("parse dateStr error!");
        }
        return (returnValue);
    }

    /**
     * 通过毫秒数得到时间字符串
     *
     * @param data 时间的long型
     * @return
     */
    public static String getDateStr(final long data) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_WITH_SECOND);
        // The long is formatted as epoch milliseconds in the JVM default time zone; for example, 0
        // gives 1970-01-01 00:00:00 under UTC.
        return sdf.format(data);
    }

    /**
     * 通过毫秒数得到时间字符串
     *
     * @param date long时间对象
     * @param patt 时间格式
     * @return
     */
    public static String getDateStr(final long date, final String patt) {
        SimpleDateFormat sdf = new SimpleDateFormat(patt);
        return sdf.format(date);
    }

}
