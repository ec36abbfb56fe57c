/*
 * Rule match command that tests whether text contains one configured substring, optionally
 * ignoring case, and passes the raw result through a RuleOperator that defaults to IN. isMatch
 * gives the verdict, and match turns it into the configured value or null. find scans line by line
 * for the last line holding the substring, asks the superclass for date info from that line, and
 * falls back to the whole content. The fields are set in the constructor and are only read by the
 * methods shown.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.exception.RegexCompileException;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Locale;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Matching command that checks whether the content contains the configured value.
 * 
 */
public class Contains extends MatchCommand {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LogManager.getLogger(Contains.class);

    private String value;

    private boolean ignoreCase;

    private RuleOperator operator = RuleOperator.IN;

    public Contains() {

    }

    /**
     * Constructor.
     * 
     * @param value
     * 			value of contains
     * @param ignore
     *            ignore string case or not
     * @param operator
     *            operator applied to the match result, IN if null
     */
    public Contains(String value, String ignore, RuleOperator operator) {
        try {
            this.value = value;
            // Boolean.parseBoolean yields true only for "true" in any case, so null or any other
            // text means case-sensitive matching.
            this.ignoreCase = Boolean.parseBoolean(ignore);
            if (operator != null) {
                this.operator =  operator;
            }
            setNotMatchedMsg("Contains command execute failed : " + value);
        } catch (Throwable e) {
            throw new RegexCompileException(
                    "Pattern compile fail, The format of the regex is wrong, please check \uff1a " + value, e);
        }
    }

    @Override
    public boolean isMatch(CharSequence content) {
        if (ignoreCase) {
            // Both sides are lowercased with the English locale so the result does not depend on
            // the default locale.
            return operator.isSuccess(content.toString().toLowerCase(Locale.ENGLISH).contains(value.toLowerCase(Locale.ENGLISH)));
        } else {
            boolean isContains = false;
            // StringBuilder and StringBuffer are searched in place with indexOf instead of first
            // being turned into a String.
            if (content instanceof StringBuilder) {
                isContains = ((StringBuilder) content).indexOf(value) > -1 ? true : false;
            } else if (content instanceof StringBuffer) {
                isContains = ((StringBuffer) content).indexOf(value) > -1 ? true : false;
            } else {
                isContains = String.valueOf(content).contains(value);
            }

            return operator.isSuccess(isContains);
        }
    }

    @Override
    public String match(CharSequence content) {
        boolean isMatch = this.isMatch(content);
        // Returns the configured value, not the text found in the content, so with ignoreCase the
        // casing may differ from the content.
        return isMatch ? value : null;
    }

    @Override
    public DateInfo find(CharSequence content) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        try {
            // With ignoreCase the whole content is lowercased once, so the line passed on for the
            // date search is lowercase too; the operator is not applied here.
            sr = new StringReader(this.ignoreCase ? content.toString().toLowerCase(Locale.ENGLISH) : content.toString());
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            String lineContent = null;
            String dateLineContent = null;
            while (lineIterator.hasNext()) {
                lineContent = lineIterator.next();
                // Later matches overwrite earlier ones: for lines "a x" and "b x" with value "x",
                // the date is taken from "b x".
                if (lineContent.contains(this.ignoreCase ? value.toLowerCase(Locale.ENGLISH) : value)) {
                    dateLineContent = lineContent;
                }
            }
            DateInfo di = dateLineContent == null ? null : super.findDateInfoFromLineContent(dateLineContent);
            // Runs when no line matched or the matched line gave no date.
            if (di == null) {
                di = super.findDateInfoFromLineContent(content);
            }
            return di;
        } catch (Exception e) {
            log.error("Date find error", e);
            return null;
        } finally {
            if (null != lineIterator) {
                IOUtils.close(lineIterator);
            }
            IOUtils.close(sr, br);
        }
    }

}
