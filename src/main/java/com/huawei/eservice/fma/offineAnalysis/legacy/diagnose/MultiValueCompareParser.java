/*
 * Builds a MultiValueCompare command from a dom4j command element. It reads seven string
 * attributes, turns the operator name into a RuleOperator (GT when absent), and parses the from
 * and to bounds as ints that default to 0. The device type argument is not read.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.MultiValueCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.Locale;

import org.dom4j.Element;

public class MultiValueCompareParser extends DiagnoseCommandParser {

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType type) {
        try {
            String fromStr = commandEl.attributeValue("from");
            String toStr = commandEl.attributeValue("to");
            String compareValueDrivetype = commandEl.attributeValue("compareValueDrivetype");
            String compareValueStatFir = commandEl.attributeValue("compareValueStatFir");
            String compareValueStatSec = commandEl.attributeValue("compareValueStatSec");
            String time = commandEl.attributeValue("time");
            String operator = commandEl.attributeValue("operator");

            // GT is used only when the operator attribute is missing. A value such as "lt" is
            // upper-cased with Locale.ENGLISH to "LT" before the lookup, so lower-case names
            // resolve the same way in every default locale.
            RuleOperator ruleOperator = RuleOperator.GT;
            if (operator != null) {
            	ruleOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
            }
            int from = 0;
            if (fromStr != null) {
                from = Integer.parseInt(fromStr);
            }
            int to = 0;
            if (toStr != null) {
                to = Integer.parseInt(toStr);
            }

            return new MultiValueCompare(ruleOperator, time, from, to, compareValueDrivetype, compareValueStatFir,
                    compareValueStatSec);
        } catch (Throwable e) {
            throw new XmlParseException("DoubleValueCompare diagnose command parse error:" + commandEl);
        }
    }

}
