/*
 * Builds a MultiTableRowRepeatColValueCompare from the TableRowMultiColIterateCompare children of
 * the command element. The child list is checked to be non-empty before anything is built. Each
 * child is then parsed by its own TableRowMultiColIterateCompareParser and added to the composite
 * in document order. No attribute of the command element itself is read.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.RuleParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.MultiTableRowRepeatColValueCompare;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.TableRowMultiColIterateCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.List;

import org.dom4j.Element;

public class MultiTableRowRepeatColValueCompareParser extends DiagnoseCommandParser
{
    /**
     * generate MultiTableRowRepeatColValueCompare
     * @see com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser#parse(org.dom4j.Element, com.huawei.eservice.fma.offineAnalysis.rule.DeviceType)
     */
    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        // Only children with this tag are collected; other children of the command element are
        // ignored.
        List<Element> tableRowCompareList = getElementList(commandEl, "TableRowMultiColIterateCompare");
        checkParameter(tableRowCompareList);
        MultiTableRowRepeatColValueCompare multiTableColIterateCompare = new MultiTableRowRepeatColValueCompare();
        parserTableRowKeyValueColIterateCompares(tableRowCompareList, multiTableColIterateCompare, deviceType);

        return multiTableColIterateCompare;
    }

    private void parserTableRowKeyValueColIterateCompares(List<Element> tableRowCompareList,
        MultiTableRowRepeatColValueCompare compare, DeviceType deviceType)
    {
        for (Element tableRowCompareEl : tableRowCompareList)
        {
            // A fresh child parser is created for each element, so no parser state carries over
            // between children.
            TableRowMultiColIterateCompareParser compareParser = new TableRowMultiColIterateCompareParser();
            // The cast relies on TableRowMultiColIterateCompareParser returning that type; any
            // exception from the child parse propagates unwrapped and stops the loop.
            TableRowMultiColIterateCompare colIterateCompare =
                (TableRowMultiColIterateCompare)compareParser.parse(tableRowCompareEl, deviceType);
            compare.addCompare(colIterateCompare);
        }
    }

    private void checkParameter(List<Element> mapColElList)
    {
        // Failure here raises RuleParseException, not XmlParseException, so callers catching only
        // the latter will not see it.
        if ((null == mapColElList) || (mapColElList.isEmpty()))
        {
            throw new RuleParseException(
                "Can't find the TableRowMultiColIterateCompare in the tag <MultiTableRowRepeatColValueCompare> .");
        }
    }
}
