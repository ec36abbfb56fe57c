/*
 * Builds a MultiTableRowKeyValueColIterateCompare from the command element's logic attribute and
 * its child elements. checkParameter runs first, so an invalid logic value or an empty child list
 * fails before any child is parsed. Each child is then parsed by a new
 * TableRowKeyValueColIterateCompareParser, and the result is added to the composite in document
 * order.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.RuleParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.MultiTableRowKeyValueColIterateCompare;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.TableRowKeyValueColIterateCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.util.List;
import java.util.Locale;

import org.dom4j.Element;

public class MultiTableRowKeyValueColIterateCompareParser extends DiagnoseCommandParser
{
    /**
     * Name of the attribute on the command element that selects how the child comparisons are
     * combined.
     */
    private static final String ELEMENT_LOGIC = "logic";

    private static final String LOGIC_OR = "OR";

    private static final String LOGIC_AND = "AND";

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        String logicValue = commandEl.attributeValue(ELEMENT_LOGIC);
        // Unlike the tag-named lookups in the other parsers, no tag name is given here; every
        // element returned is parsed as a TableRowKeyValueColIterateCompare below.
        List<Element> tableRowCompareList = getElementList(commandEl);
        checkParameter(logicValue, tableRowCompareList);
        // The logic string is passed on as written, not uppercased, so "or" passes the check but
        // reaches the command unchanged.
        MultiTableRowKeyValueColIterateCompare multiTableColIterateCompare =
            new MultiTableRowKeyValueColIterateCompare(logicValue);
        parserTableRowKeyValueColIterateCompares(tableRowCompareList, multiTableColIterateCompare, deviceType);
        return multiTableColIterateCompare;
    }

    private void parserTableRowKeyValueColIterateCompares(List<Element> tableRowCompareList,
        MultiTableRowKeyValueColIterateCompare multiTableColIterateCompare, DeviceType deviceType)
    {
        for (Element tableRowCompareEl : tableRowCompareList)
        {
            TableRowKeyValueColIterateCompareParser compareParser = new TableRowKeyValueColIterateCompareParser();
            // The cast relies on TableRowKeyValueColIterateCompareParser returning that type;
            // exceptions from the child parser propagate unwrapped.
            TableRowKeyValueColIterateCompare colIterateCompare =
                (TableRowKeyValueColIterateCompare)compareParser.parse(tableRowCompareEl, deviceType);
            multiTableColIterateCompare.addTableRowKeyValueColIterateCompare(colIterateCompare);
        }
    }

    private void checkParameter(String logicValue, List<Element> mapColElList)
    {
        // A missing or empty logic value passes. Otherwise it must equal OR or AND ignoring case:
        // "And" passes, while "XOR" throws RuleParseException.
        if ((!StringUtils.isEmpty(logicValue) && (!LOGIC_OR.equals(logicValue.toUpperCase(Locale.ENGLISH))) && 
            (!LOGIC_AND.equals(logicValue.toUpperCase(Locale.ENGLISH)))))
        {
            throw new RuleParseException("illegal logic's value in the tag <TableRowKeyValueColIterateCompare> .");
        }
        // Checking for null as well as empty makes the rule hold whatever getElementList returns.
        if ((null == mapColElList) || (mapColElList.isEmpty()))
        {
            throw new RuleParseException("Can't find the IncMapCol command tag or DecMapCol command "
                + "tag in the tag <DiagnoseCommands> .");
        }
    }
}
