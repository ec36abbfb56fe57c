/*
 * Finds a date in one log line with regular expressions, parses it with a configured format and
 * returns it as a normalized string plus epoch milliseconds. getDateInfo applies an optional
 * narrowing regex and then the date regex, and passes the hit to parseDate. parseDate drops dates
 * that fail to parse or fall outside a fixed window.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.cache;

import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DateMatcher
 * 
 *
 */
public class DateMatcher implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    // [2000-01-01 00:00:00, 2030-01-01 00:00:00] UTC+8，毫秒数从1970/01/01 UTC开始计时
    private static final long START_TIME = 946656000000l;
    private static final long END_TIME = 1893427200000l;

    private String id;

    private Pattern pattern;
    
    /**
     * Optional first-stage regex; when it is set and non-empty, its matched text is the only text
     * the date regex sees.
     */
    private Pattern matchPattern;

    private SimpleDateFormat format;

    private SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DateMatcher() {
    }

    public DateMatcher(String id, String format, String pattern,String matchPattern) {
        this.id = id;
        if (pattern != null) {
            this.pattern = Pattern.compile(pattern);
        }
        if (matchPattern != null) {
            this.matchPattern = Pattern.compile(matchPattern);
        }
        this.format = new SimpleDateFormat(format);
    }

    /**
     * getDateInfo
     * 
     * @param lineContent lineContent
     * @return DateInfo
     */
    public DateInfo getDateInfo(CharSequence lineContent) {
        Matcher m = null;
        if (matchPattern != null&&!StringUtils.isEmpty(matchPattern.pattern())) {
            m = MatcherUtils.match(lineContent, matchPattern);
            // If the narrowing regex finds nothing, the line counts as having no date, even if the
            // date regex would match elsewhere in it.
            if(m==null){
                return null;
            }
        }
        
        if(m!=null){
            m = MatcherUtils.match(m.group(), this.pattern);
        }else{
            m = MatcherUtils.match(lineContent, this.pattern);
        }

        // 未匹配到日期时返回空值
        if (m == null) {
            return null;
        }
        String dateStr = m.group();
        return parseDate(dateStr);
    }

    /**
     * Synchronized because SimpleDateFormat instances hold mutable parsing state, and format and
     * destFormat are shared across calls.
     */
    private synchronized DateInfo parseDate(String dateStr) {
        try {
            if ("yyyy-MM-dd HH:mm:ss".equals(format.toPattern())) {
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            Date d = format.parse(dateStr);
            // The parsed value depends on the default time zone and is then compared inclusively
            // against the fixed bounds; a date in 1998, for instance, lies below START_TIME and
            // yields null.
            long dateMilliseconds = d.getTime();
            // 若该日志时间不在上述正常规定的时间范围内则返回空值
            if (dateMilliseconds < START_TIME || dateMilliseconds > END_TIME) {
                return null;
            }
            // Output always uses yyyy-MM-dd HH:mm:ss, so "05/03/2021 10:15" parsed with format
            // dd/MM/yyyy HH:mm becomes "2021-03-05 10:15:00".
            return new DateInfo(destFormat.format(d), dateMilliseconds);
        } catch (ParseException e) {
            // 解析错误时认为无日期
            return null;
        }
    }

    public String getId() {
        return id;
    }

}
