/*
 * Turns a shell-style wildcard into a regular expression and reuses Regex matching. Single leading
 * and trailing '*' are dropped, each remaining '*' becomes ".*", and the regex metacharacters
 * listed in the map are escaped. The constructor runs only extractKeywords on the raw wildcard
 * text, so no variables are recorded for a wildcard.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.exception.RegexCompileException;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 表示的是MatchCommand中的通配符
 * 
 */
public class Wildcard extends Regex {

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only single characters are mapped; unlisted ones, such as a backslash, are copied unchanged,
     * and '?' is escaped to a literal question mark.
     */
    private static final Map<String, String> REG_EXP_CHAR_MAP = new HashMap<>();

    static {
        REG_EXP_CHAR_MAP.put("+", "\\+");
        REG_EXP_CHAR_MAP.put("-", "\\-");
        REG_EXP_CHAR_MAP.put("^", "\\^");
        REG_EXP_CHAR_MAP.put("$", "\\$");
        REG_EXP_CHAR_MAP.put("(", "\\(");
        REG_EXP_CHAR_MAP.put(")", "\\)");
        REG_EXP_CHAR_MAP.put("[", "\\[");
        REG_EXP_CHAR_MAP.put("]", "\\]");
        REG_EXP_CHAR_MAP.put("{", "\\{");
        REG_EXP_CHAR_MAP.put("}", "\\}");
        REG_EXP_CHAR_MAP.put(".", "\\.");
        REG_EXP_CHAR_MAP.put("*", ".*");
        REG_EXP_CHAR_MAP.put("|", "\\|");
        REG_EXP_CHAR_MAP.put("~", "\\~");
        REG_EXP_CHAR_MAP.put("?", "\\?");

    }

    public Wildcard() {

    }

    /**
     * @param value    通配符
     * @param operator 操作符
     */
    public Wildcard(String value, RuleOperator operator) {
        try {
            // setValuePattern is needed because the inherited constructor that compiles is not
            // used here.
            this.setValuePattern(Pattern.compile(transferToRegex(value).toString()));
            if (null != operator) {
                setOperator(operator);
            }
            this.setNotMatchedMsg("The Wildcard command execute failed : " + this.getValuePattern().pattern());
            // Keywords come from the raw wildcard text, not from the generated regex.
            this.extractKeywords(value);
        } catch (Throwable e) {
            throw new RegexCompileException(
                    "Pattern compile fail, The format of the regex is wrong, please check ： " + value, e);
        }
    }


    private StringBuilder transferToRegex(String value) {
        // Removes only one star at each end, e.g. "*sys*.log*" becomes "sys*.log" and then
        // "sys.*\.log", while "**a" becomes "*a" and then ".*a".
        value = value.replaceAll("^\\*|\\*$", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            String k = String.valueOf(value.charAt(i));
            String val = REG_EXP_CHAR_MAP.get(k);
            sb.append(val != null ? val : k);
        }
        return sb;
    }

}
