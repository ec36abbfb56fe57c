/*
 * Builds a Regex match command from an element's value and optional operator attributes, then
 * attaches date matchers through the inherited setDateMatcher.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcherCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.MatchCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Regex;

import java.util.Locale;

import org.dom4j.Element;

/**
 * Regex Parser
 */
public class RegexParser extends MatchCommandParser {
    @Override
    public MatchCommand parse(Element commandEl, DateMatcherCache cache) {
        String value = commandEl.attributeValue("value");
        String operator = commandEl.attributeValue("operator");

        // value is required and its absence aborts parsing. operator is optional and stays null
        // when missing; when present it is upper-cased in the English locale before the lookup, so
        // "eq" resolves as "EQ".
        if (value == null) {
            throw new XmlParseException("Regex command tag parse failed.");
        }

        RuleOperator strOperator = null;

        if (operator != null) {
            strOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
        }

        Regex r = new Regex(value, strOperator);

        setDateMatcher(commandEl, cache, r);

        return r;
    }
}
