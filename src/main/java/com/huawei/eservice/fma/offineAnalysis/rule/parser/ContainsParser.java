/*
 * Builds a Contains match command from an element: value is required, while operator and
 * ignoreCase are optional. The date matcher cache is then passed to setDateMatcher to finish the
 * command.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcherCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Contains;
import com.huawei.eservice.fma.offineAnalysis.rule.model.MatchCommand;

import java.util.Locale;

import org.dom4j.Element;

public class ContainsParser extends MatchCommandParser {

    /**
     * parse {@code Contains} tag
     *
     * @param commandEl Contains tag
     * @param cache date matcher cache
     * @return Contains command
     */
    @Override
    public MatchCommand parse(Element commandEl, DateMatcherCache cache) {
        String value = commandEl.attributeValue("value");
        String operator = commandEl.attributeValue("operator");
        if (value == null) {
            throw new XmlParseException("Contains command tag parse failed, value is null.");
        }

        RuleOperator strOperator = null;
        if (operator != null) {
            // Upper-casing with Locale.ENGLISH keeps the lookup independent of the default locale,
            // so "contains" becomes "CONTAINS" everywhere.
            strOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
        }
        // ignoreCase is passed as raw text and is null when the attribute is absent; strOperator
        // is null when no operator is given.
        Contains c = new Contains(value, commandEl.attributeValue("ignoreCase"), strOperator);
        setDateMatcher(commandEl, cache, c);
        return c;
    }
}
