/*
 * Wraps a compiled java.util.regex pattern as a match command. The constructor compiles the
 * expression, applies the operator, sets the failure message, and fills the inherited keyword and
 * variable lists from the expression text. isMatch passes the raw pattern result through the
 * operator, and match returns the first matched text. find looks for date information first in the
 * line content that MatcherUtils.getLastLineContent returns, then in the whole content. Keyword
 * extraction reads and may set the inherited ignore-case flag, and that flag decides whether
 * keywords are stored in lower case.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.exception.RegexCompileException;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表示的是MatchCommand
 * 
 */
public class Regex extends MatchCommand {

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(Regex.class);

    /**
     * 标识符字符串pattern
     */
    private static final Pattern KEYWORD_PATTERN = Pattern.compile("[\\w\\s_:]{3,}");

    /**
     * 捕获变量名称的pattern
     */
    private static final Pattern VARIABLE_PATTERN = Pattern.compile("(?<=\\?\\<)\\w+(?=\\>)");

    private static final String IGNORE_CASE = "(?i)";

    private Pattern valuePattern;

    /**
     * IN stays in effect whenever the constructor receives a null operator.
     */
    private RuleOperator operator = RuleOperator.IN;

    public Regex() {

    }

    /**
     * 构造函数
     *
     * @param value    正则表达式字符串
     * @param operator 操作符
     */
    public Regex(String value, RuleOperator operator) {
        // Any Throwable, including a syntax error from compile, is rethrown as
        // RegexCompileException quoting the expression.
        try {
            this.valuePattern = Pattern.compile(value);
            if (null != operator) {
                setOperator(operator);
            }
            setNotMatchedMsg("The Regex command execute failed : " + this.getValuePattern().pattern());
            // Runs only after compile succeeded, so keywords are never taken from an invalid
            // expression.
            extractKeywordsAndVars(value);
        } catch (Throwable e) {
            throw new RegexCompileException(
                    "Pattern compile fail, The format of the regex is wrong, please check ： " + value, e);
        }

    }

    /**
     * 抽取关键字和变量信息(命名捕获组的名称作为变量名称，并从关键字中移除)
     *
     * @param value 正则表达式字符串
     */
    private void extractKeywordsAndVars(String value) {
        // extractKeywords adds to the inherited list and returns that same list, so the removals
        // below change the command's own keywords.
        List<String> searchKeywords = extractKeywords(value);
        Matcher matcherVariable = VARIABLE_PATTERN.matcher(value);
        // A group name of three or more characters is also caught by KEYWORD_PATTERN, e.g.
        // "volume", so it is recorded as a variable and taken out of the keywords; List.remove
        // drops only the first equal entry.
        while (matcherVariable.find()) {
            String variable = matcherVariable.group();
            this.getVariables().add(variable);
            // Keywords were lower-cased in ignore-case mode, so the name must be lower-cased to be
            // found.
            if (this.isIgnoreCase()) {
                searchKeywords.remove(matcherVariable.group().toLowerCase(Locale.ROOT));
            } else {
                searchKeywords.remove(matcherVariable.group());
            }
        }
    }

    /**
     * 抽取表达式中的标识符列表
     *
     * @param value 正则表达式字符串
     * @return 关键字列表
     */
    public List<String> extractKeywords(String value) {
        List<String> searchKeywords = this.getSearchKeywords();
        Matcher matcherKeyword = KEYWORD_PATTERN.matcher(value);
        // The flag is set before the loop so that every keyword below is lower-cased when "(?i)"
        // appears anywhere in the expression; it is only ever set to true here.
        if (value.contains(IGNORE_CASE)) {
            this.setIgnoreCase(true);
        }
        while (matcherKeyword.find()) {
            String findValue = matcherKeyword.group();
            int startPlace = matcherKeyword.start();
            // The startPlace > 0 guard keeps charAt from reading index -1 for a run at the very
            // start.
            if (startPlace > 0) {
                // A run right after a backslash begins with the escape letter, e.g. "\sfail" gives
                // run "sfail", which is trimmed to "fail".
                if (value.charAt(startPlace - 1) == '\\') {
                    findValue = findValue.substring(1);
                }
            }
            if (this.isIgnoreCase()) {
                searchKeywords.add(findValue.toLowerCase(Locale.ROOT));
            } else {
                searchKeywords.add(findValue);
            }
        }
        log.info("extract {}, key word is : {}", value, searchKeywords);
        return searchKeywords;
    }

    @Override
    public boolean isMatch(CharSequence content) {
        // The operator's isSuccess decides whether a hit or a miss counts as success.
        return getOperator().isSuccess(MatcherUtils.isMatch(content, this.getValuePattern()));
    }

    @Override
    public String match(CharSequence content) {
        Matcher matcher = MatcherUtils.match(content, this.getValuePattern());
        // Null means MatcherUtils.match gave no matcher; otherwise the whole matched text is
        // returned.
        return null != matcher ? matcher.group() : null;

    }

    @Override
    public DateInfo find(CharSequence content) {
        DateInfo di = null;
        String lastLineContent = MatcherUtils.getLastLineContent(content, this.getValuePattern());
        if (null != lastLineContent) {
            di = findDateInfoFromLineContent(lastLineContent);
        }
        // When the last line has no date information or no line was found, the whole content is
        // searched instead.
        if (null == di) {
            di = findDateInfoFromLineContent(content);
        }
        return di;
    }

    public Pattern getValuePattern() {
        return valuePattern;
    }

    void setValuePattern(Pattern valuePattern) {
        this.valuePattern = valuePattern;
    }

    RuleOperator getOperator() {
        return operator;
    }

    void setOperator(RuleOperator operator) {
        this.operator = operator;
    }

}
