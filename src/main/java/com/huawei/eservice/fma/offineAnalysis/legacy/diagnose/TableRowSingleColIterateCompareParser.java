/*
 * Builds a TableRowSingleColIterateCompare from a command element. colName is required and the
 * optional logic attribute is checked; compareValue, operator, from, to and isFormatErrorNormal
 * are optional. parse has no catch, so a NumberFormatException from a bad from or to, or whatever
 * RuleOperator.valueOf throws for an unknown name, reaches the caller unwrapped.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.TableRowSingleColIterateCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.Locale;

import org.dom4j.Element;

public class TableRowSingleColIterateCompareParser extends DiagnoseCommandParser {

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType type) {
        String colName = commandEl.attributeValue("colName");
        if (colName == null) {
            throw new XmlParseException("TableRowSingleColIterateCompare command tag parse failed, colName is null.");
        }
        String compareValue = commandEl.attributeValue("compareValue");
        String operator = commandEl.attributeValue("operator");

        // A missing operator leaves ruleOperator null, and it is passed to the command as null.
        RuleOperator ruleOperator = null;
        if (operator != null) {
            ruleOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
        }
        String logic = commandEl.attributeValue("logic");
        if(logic != null){
            // The lowercased value must be exactly "and" or "or", so "AND" and "Or" both
            // pass.
            String lowerLogic = logic.toLowerCase(Locale.ENGLISH);
            if(!("and".equals(lowerLogic) || "or".equals(lowerLogic))){
                throw new XmlParseException("TableRowSingleColIterateCompare command tag parse failed, logic is error:" + logic);
            }
        }
        String fromStr = commandEl.attributeValue("from");

        // from and to default to 0, so from="4" with no to gives 4 and 0.
        int from = 0;
        if (fromStr != null) {
            from = Integer.parseInt(fromStr);
        }
        String toStr = commandEl.attributeValue("to");
        int to = 0;
        if (toStr != null) {
            to = Integer.parseInt(toStr);
        }

        String isFormatErrorNormalStr = commandEl.attributeValue("isFormatErrorNormal");

        // The flag is true when the attribute is absent. When present, only "true" in any letter
        // case gives true, so "yes" or "1" gives false.
        boolean isFormatErrorNormal = true;
        if (isFormatErrorNormalStr != null) {
            isFormatErrorNormal = Boolean.parseBoolean(isFormatErrorNormalStr);
        }
        // logic is passed with its original letters, not the lower-cased copy used for the check.
        return new TableRowSingleColIterateCompare(ruleOperator, colName, compareValue, logic, isFormatErrorNormal,
                from, to);
    }

}
