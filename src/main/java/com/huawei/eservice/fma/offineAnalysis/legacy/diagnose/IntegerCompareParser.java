/*
 * Builds an IntegerCompare diagnose command from a dom4j command element. It reads the from, to,
 * operator, compareValue and isBinary attributes and checks that the operator's required
 * attributes are present. It then adds one pattern and index per Regex child element. The operator
 * defaults to GT when absent; RG needs both from and to, and every other operator needs
 * compareValue. Any failure inside parse, including those raised by the helper checks, reaches the
 * caller as one XmlParseException naming the element.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.IntegerCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.List;
import java.util.Locale;

import org.dom4j.Element;

/**
 * integerCompare diagnose command parser
 */
public class IntegerCompareParser extends DiagnoseCommandParser
{
    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        try
        {
            // xml parse
            String fromStr = commandEl.attributeValue("from");
            String toStr = commandEl.attributeValue("to");
            String operator = commandEl.attributeValue("operator");
            // GT stays in effect when the operator attribute is missing, because setRuleOperator
            // only replaces it when the attribute is present.
            RuleOperator ruleOperator = RuleOperator.GT;
            // set rule operator
            ruleOperator = setRuleOperator(operator, ruleOperator);
            // compareValue is only checked after the operator is resolved, since which attributes
            // are required depends on that operator.
            String compareValueStr = commandEl.attributeValue("compareValue");
            // throw xml exception
            setXmlParseExceptionInfo(fromStr, toStr, ruleOperator, compareValueStr);
            // binary or not
            boolean isBinary = Boolean.valueOf(commandEl.attributeValue("isBinary"));
            //create IntegerCompare
            IntegerCompare integerCompare =
                new IntegerCompare(ruleOperator, compareValueStr, isBinary, fromStr, toStr);
            // Regex children are added after construction; a missing Regex tag or a Regex without
            // a value attribute fails at this step.
            setIntegerCompare(commandEl, integerCompare);
            return integerCompare;
        }
        catch (Throwable e)
        {
            // Every Throwable is caught here, including the XmlParseExceptions from the checks and
            // the exceptions from an unknown operator name or a non-numeric index. The specific
            // message is therefore replaced by this one, which carries the element's string form
            // but not the original cause.
            throw new XmlParseException("IntegerCompare diagnose command parse error:" + commandEl);
        }
    }
    
    /**
     * 
     * set integer compare rules
     *@param commandEl
     *@param integerCompare
     */
    private void setIntegerCompare(Element commandEl, IntegerCompare integerCompare)
    {
        // The list is only tested for emptiness, so getElementList is relied on to return a list
        // rather than null.
        List<Element> regexElList = getElementList(commandEl, "Regex");
        if (regexElList.isEmpty())
        {
            throw new XmlParseException(
                "IntegerCompare diagnose command parse error, Can't find the Regex tag.");
        }
        //set rule for diagnose process
        for (Element regexEl : regexElList)
        {
            //check value is null
            String value = regexEl.attributeValue("value");
            commandError(value);
            // When the index attribute is absent, the index is 0.
            int indexStr = setIndexStr(regexEl);
            // Each Regex child adds its value pattern and index in document order.
            integerCompare.add(value, indexStr);
        }
    }
    /**
     *  set index ,default value is 0
     *@param regexEl
     *@return int
     */
    private int setIndexStr(Element regexEl)
    {
        int indexStr = 0;
        if (regexEl.attributeValue("index") != null)
        {
            // An index of "2" gives 2. Non-numeric text such as "1a" throws NumberFormatException,
            // which parse turns into its generic error.
            indexStr = Integer.parseInt(regexEl.attributeValue("index"));
        }
        return indexStr;
    }
    /**
     * 
     * diagnose command error
     *@param value
     */
    private void commandError(String value)
    {
        if (value == null)
        {
            throw new XmlParseException(
                "IntegerCompare diagnose command parse error, Regex's attr[value] isn't found.");
        }
    }
    /**
     * set xml exception info
     *@param fromStr
     *@param toStr
     *@param ruleOperator
     *@param compareValueStr
     */
    private void setXmlParseExceptionInfo(String fromStr, String toStr, RuleOperator ruleOperator, String compareValueStr)
    {
        // Example: operator="rg" resolves to RG, so from and to must be set and compareValue may
        // be absent; operator="lt" instead requires compareValue.
        if (ruleOperator != RuleOperator.RG)
        {
            xmlException(compareValueStr);
        }
        else
        {
            if (fromStr == null || toStr == null)
            {
                throw new XmlParseException(
                    "IntegerCompare diagnose command parse error,from ,to is empty.");
            }
        }
    }
    /**
     *compareValue is empty
     *@param compareValueStr
     */
    private void xmlException(String compareValueStr)
    {
        if (compareValueStr == null)
        {
            throw new XmlParseException(
                "IntegerCompare diagnose command parse error,compareValue is empty.");
        }
    }
    /**
     * set rule operator
     *@param operator
     *@param ruleOperator
     *@return RuleOperator
     */
    private RuleOperator setRuleOperator(String operator, RuleOperator ruleOperator)
    {
        if (operator != null)
        {
            // Uppercasing with Locale.ENGLISH maps "gt" to GT whatever the default locale is.
            // valueOf throws IllegalArgumentException for any name that is not a RuleOperator
            // constant.
            ruleOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
        }
        return ruleOperator;
    }
}
