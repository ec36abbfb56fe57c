/*
 * Abstract serializable base for line-matching commands: subclasses test a line or extract from
 * it, while this class holds shared settings, a not-matched message, search keywords, variables, a
 * case-ignore flag, and an optional list of date matchers used to pull a DateInfo from a line.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class MatchCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    private String notMatchedMsg;

    private List<DateMatcher> dateMatcherList;

    /**
     * Both lists start empty; the setters store the given list itself.
     */
    private List<String> searchKeywords = new ArrayList<String>();

    private List<String> variables = new ArrayList<String>();

    private boolean ignoreCase;

    public void setDateMatcher(List<DateMatcher> dateMatcherListParam) {
        this.dateMatcherList = dateMatcherListParam;
    }

    public abstract boolean isMatch(CharSequence lineContent);

    public abstract String match(CharSequence lineContent);

    /**
     * Tries the date matchers in list order and returns the first non-null DateInfo, or null when
     * none matches or no list was set.
     */
    public DateInfo findDateInfoFromLineContent(CharSequence lineContent) {
        DateInfo di = null;
        if (null != dateMatcherList) {
            for (DateMatcher dateMatcher : dateMatcherList) {
                di = dateMatcher.getDateInfo(lineContent);
                if (null != di) {
                    return di;
                }
            }
        }
        return di;
    }

    public abstract DateInfo find(CharSequence lineContent);

    public String getNotMatchedMsg() {
        return notMatchedMsg;
    }

    public void setNotMatchedMsg(String notMatchedMsg) {
        this.notMatchedMsg = notMatchedMsg;
    }

    public List<String> getSearchKeywords() {
        return searchKeywords;
    }

    public void setSearchKeywords(List<String> searchKeywords) {
        this.searchKeywords = searchKeywords;
    }

    public List<String> getVariables() {
        return variables;
    }

    public void setVariables(List<String> variables) {
        this.variables = variables;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }
}
