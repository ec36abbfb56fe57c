/*
 * Builds one KeyValueIterateCompare from the KeyValue children of the command element, adding one
 * entry per child in document order. Each child needs a key; its value may be null, from and to
 * default to 0, and the operator stays null when absent. A missing KeyValue child or key attribute
 * raises XmlParseException. Bad numbers or operator names propagate unwrapped from parseInt or
 * valueOf.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.KeyValueIterateCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.List;
import java.util.Locale;

import org.dom4j.Element;

public class KeyValueIterateCompareParser extends DiagnoseCommandParser
{

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        List<Element> keyValueElList = getElementList(commandEl, "KeyValue");
        // At least one KeyValue child is required; an empty list fails before the command is
        // created.
        if (keyValueElList.isEmpty())
        {
            throw new XmlParseException(
                "KeyValueIterateCompare diagnose command parse error, Can't find the KeyValue tag.");
        }

        KeyValueIterateCompare keyValueIterateCompare = new KeyValueIterateCompare();
        for (Element keyValueEl : keyValueElList)
        {
            String key = keyValueEl.attributeValue("key");
            if (key == null)
            {
                throw new XmlParseException(
                    "KeyValueIterateCompare diagnose command parse error, KeyValue's attr[key] isn't found.");
            }
            String toStr = keyValueEl.attributeValue("to");
            int to = 0;
            if (toStr != null)
            {
                to = Integer.parseInt(toStr);
            }
            String fromStr = keyValueEl.attributeValue("from");
            int from = 0;
            if (fromStr != null)
            {
                from = Integer.parseInt(fromStr);
            }
            String operator = keyValueEl.attributeValue("operator");
            // A missing operator leaves null for that entry rather than a default.
            RuleOperator ruleOperator = null;
            if (operator != null)
            {
                // English-locale uppercasing lets "eq" and "EQ" resolve to the same constant.
                ruleOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
            }
            // The argument order here differs from KeyValueCompare's constructor: from comes
            // before to, and the operator is passed last.
            keyValueIterateCompare.add(key, keyValueEl.attributeValue("value"), from, to, ruleOperator);
        }
        return keyValueIterateCompare;
    }

}
