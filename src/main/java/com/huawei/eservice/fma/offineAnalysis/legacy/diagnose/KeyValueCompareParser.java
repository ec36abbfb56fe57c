/*
 * Builds a KeyValueCompare command from the key, value, operator, from and to attributes of the
 * command element. Only key is required; value may be null, the operator stays null when absent,
 * and from and to default to 0. Exceptions are not wrapped here, so an unknown operator name or a
 * non-numeric from or to reaches the caller as IllegalArgumentException or NumberFormatException.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.KeyValueCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.Locale;

import org.dom4j.Element;

public class KeyValueCompareParser extends DiagnoseCommandParser
{

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        String key = commandEl.attributeValue("key");
        String value = commandEl.attributeValue("value");
        if (key == null)
        {
            throw new XmlParseException("KeyValueCompare command tag parse failed, key is null.");
        }
        String operator = commandEl.attributeValue("operator");
        // When no operator attribute is given, null rather than a default operator is passed to
        // KeyValueCompare.
        RuleOperator ruleOperator = null;
        if (operator != null)
        {
            ruleOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
        }
        String fromStr = commandEl.attributeValue("from");
        int from = 0;
        if (fromStr != null)
        {
            // Example: from="3" gives 3, and from="x" throws NumberFormatException.
            from = Integer.parseInt(fromStr);
        }
        String toStr = commandEl.attributeValue("to");
        int to = 0;
        if (toStr != null)
        {
            to = Integer.parseInt(toStr);
        }
        return new KeyValueCompare(ruleOperator, key, value, from, to);
    }

}
