/*
 * Builds a ValueCompare from a command element. The operator defaults to GE, compareValue is
 * required unless the operator is RG, and from and to are parsed as ints that default to 0. Any
 * failure is rethrown as an XmlParseException that includes the element.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.ValueCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.Locale;

import org.dom4j.Element;

public class ValueCompareParser extends DiagnoseCommandParser {

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType type) {
        try {
            String fromStr = commandEl.attributeValue("from");
            String toStr = commandEl.attributeValue("to");
            String operator = commandEl.attributeValue("operator");
            String compareValue = commandEl.attributeValue("compareValue");

            RuleOperator ruleOperator = RuleOperator.GE;
            if (operator != null) {
                ruleOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
            }

            // RG skips the compareValue check and does not require from or to, so an RG element
            // without them gives the bounds 0 and 0.
            if(ruleOperator != RuleOperator.RG){
                if(compareValue==null){
                    throw new XmlParseException("ValueCompare diagnose command parse error,compareValue is empty.");
                }
            }

            int from = 0;
            if (fromStr != null) {
                from = Integer.parseInt(fromStr);
            }
            int to = 0;
            if (toStr != null) {
                to = Integer.parseInt(toStr);
            }

            return new ValueCompare(ruleOperator, compareValue, from, to);
        } catch (Throwable e) {
            throw new XmlParseException("ValueCompare diagnose command parse error:" + commandEl);
        }
    }

}
