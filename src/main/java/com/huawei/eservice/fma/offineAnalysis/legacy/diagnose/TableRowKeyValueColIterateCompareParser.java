/*
 * Builds a TableRowKeyValueColIterateCompare from a command element. Its tableName and logic
 * attributes name the table and how results combine, and its IncMapCol and DecMapCol children each
 * pair a key column with a value column. parse reads the attributes and the child list and checks
 * them in checkParameter before creating the command. parserMapCols then feeds each child into the
 * command through addIncMapCol or addDecMapCol. Each child's keyName, valueName and optional
 * operator are checked as it is added, so one bad child stops parsing with a RuleParseException.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.RuleParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.TableRowKeyValueColIterateCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.util.List;
import java.util.Locale;

import org.dom4j.Element;

/*
 * 
 *         <TableRowKeyValueColIterateCompare tableName="TableRow"   logic="OR">
                 <IncMapCol keyName="TableRow.Index"  valueName="TableRow.PortVoltage"/>
                 <DecMapCol keyName="TableRow.Index"  valueName="TableRow.PortCurrent" />
        </TableRowKeyValueColIterateCompare>
 *    <IncMapCol keyName="TableRow.Index"  valueName="TableRow.PortVoltage" />
                 <DecMapCol keyName="TableRow.Index"  valueName="TableRow.PortCurrent" />
 */
public class TableRowKeyValueColIterateCompareParser extends DiagnoseCommandParser {
    private static final String ELEMENT_LOGIC = "logic";

    private static final String ELEMENT_TABLE_NAME = "tableName";

    private static final String ELEMENT_INCMAPCOL = "IncMapCol";

    private static final String ELEMENT_DECMAPCOL = "DecMapCol";

    private static final String ATTRIBUTE_KEYNAME = "keyName";

    private static final String ATTRIBUTE_VALUENAME = "valueName";

    private static final String ATTRIBUTE_OPERATOR = "operator";

    /**
     * The logic and operator constants are compared with the upper-cased attribute text, so
     * lower-case spellings such as "or" or "ni" are accepted.
     */
    private static final String LOGIC_OR = "OR";
    
    private static final String LOGIC_AND = "AND";

    private static final String OPERATOR_IN = "IN";

    private static final String OPERATOR_NI = "NI";

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType type) {
        String logicValue = commandEl.attributeValue(ELEMENT_LOGIC);
        String tableNameValue = commandEl.attributeValue(ELEMENT_TABLE_NAME);
        // The child list comes from the inherited getElementList and is checked right after it is
        // fetched. An empty result is rejected instead of giving a command with no column pairs.
        List<Element> mapColElList = getElementList(commandEl);
        checkParameter(logicValue, mapColElList, tableNameValue);
        TableRowKeyValueColIterateCompare colIterateCompare = new TableRowKeyValueColIterateCompare(tableNameValue,
                logicValue);
        parserMapCols(mapColElList, colIterateCompare);
        return colIterateCompare;
    }


    /**
     * logic may be absent or empty; otherwise it must be OR or AND in any letter case, so "and"
     * passes and "XOR" fails. At least one child element is required. tableName may be absent, but
     * a present empty value such as tableName="" is rejected.
     */
    private void checkParameter(String logicValue, List<Element> mapColElList, String tableNameValue) {
        if ((!StringUtils.isEmpty(logicValue)
                && (!LOGIC_OR.equals(logicValue.toUpperCase(Locale.ENGLISH))
                && !LOGIC_AND.equals(logicValue.toUpperCase(Locale.ENGLISH))))) {
            throw new RuleParseException("illegal logic's value in the tag <TableRowKeyValueColIterateCompare> .");
        }

        if ((mapColElList == null) || mapColElList.isEmpty()) {
            throw new RuleParseException("Can't find the IncMapCol command tag or DecMapCol "
                    + "command tag in the tag <DiagnoseCommands> .");
        }

        if (tableNameValue != null && tableNameValue.length() == 0) {
            throw new RuleParseException("Can't find table's name in the tag <TableRowKeyValueColIterateCompare> .");
        }
    }
    
    private void parserMapCols(List<Element> mapColElList,
            TableRowKeyValueColIterateCompare colIterateCompare) {
        // Children with any other tag name are skipped without error. The three helper calls
        // inside one add run left to right, so a child that lacks both keyName and valueName
        // reports the keyName error.
        for (Element mapColEl : mapColElList) {
            String tagName = mapColEl.getName();
            if (ELEMENT_INCMAPCOL.equals(tagName)) {
                colIterateCompare.addIncMapCol(getKeyName(mapColEl), getValueName(mapColEl), getOperator(mapColEl));
                continue;
            }
            if (ELEMENT_DECMAPCOL.equals(tagName)) {
                colIterateCompare.addDecMapCol(getKeyName(mapColEl), getValueName(mapColEl), getOperator(mapColEl));
            }
        }
    }

    /**
     * When the attribute has text, only IN or NI in any letter case is accepted. The value is
     * returned with its letters unchanged, so the command may receive "in". A value that
     * StringUtils.isEmpty treats as empty is returned without a check.
     */
    private String getOperator(Element incMapColEl) {
        String operatorValue = incMapColEl.attributeValue(ATTRIBUTE_OPERATOR);
        if ((!StringUtils.isEmpty(operatorValue)
                && (!OPERATOR_IN.equals(operatorValue.toUpperCase(Locale.ENGLISH))
                && !OPERATOR_NI.equals(operatorValue.toUpperCase(Locale.ENGLISH))))) {
            throw new RuleParseException(
                    "illegal operator's value in the tag <TableRowKeyValueColIterateCompare> .");
        }
        return operatorValue;
    }

    private String getValueName(Element incMapColEl) {
        String valueNameValue = incMapColEl.attributeValue(ATTRIBUTE_VALUENAME);
        // valueName is required on every IncMapCol and DecMapCol child. Both tags share one
        // message.
        if (StringUtils.isEmpty(valueNameValue)) {
            throw new RuleParseException(
                    "Can't find the IncMapCol command tag or DecMapCol command tag attribute: valueName's Value in the tag <DiagnoseCommands> .");
        }
        return valueNameValue;
    }

    private String getKeyName(Element incMapColEl) {
        String keyNameValue = incMapColEl.attributeValue(ATTRIBUTE_KEYNAME);
        // keyName is required on every child as well, and it is checked before valueName for each
        // add call.
        if (StringUtils.isEmpty(keyNameValue)) {
            throw new RuleParseException(
                    "Can't find the IncMapCol command tag or DecMapCol command tag attribute: keyName's Value in the tag <DiagnoseCommands> .");
        }
        return keyNameValue;
    }
}
