/*
 * Builds a Wildcard match command from a command element's required value and optional operator
 * attributes, then passes it with the element and the DateMatcherCache to setDateMatcher before
 * returning it.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcherCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.MatchCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Wildcard;

import java.util.Locale;

import org.dom4j.Element;

public class WildcardParser extends MatchCommandParser {
    @Override
    public MatchCommand parse(Element commandEl, DateMatcherCache cache) {
        String value = commandEl.attributeValue("value");
        String operator = commandEl.attributeValue("operator");

        if (value == null) {
            throw new XmlParseException("Wildcard command tag parse failed.");
        }

        RuleOperator strOperator = null;
        // The operator name is upper-cased with an English locale before RuleOperator.valueOf, so
        // its case in the XML does not matter, and an unknown name throws
        // IllegalArgumentException. Without the attribute the Wildcard gets a null operator.
        if (operator != null) {
            strOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
        }
        Wildcard w = new Wildcard(value, strOperator);
        setDateMatcher(commandEl, cache, w);
        return w;
    }

}
