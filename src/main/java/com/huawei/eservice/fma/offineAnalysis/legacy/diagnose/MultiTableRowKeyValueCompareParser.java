/*
 * Copies six attributes of the command element (tableName, columnName1, columnName2, rowValue1,
 * rowValue2 and operator) into a map keyed by the same names and passes that map to
 * MultiTableRowKeyValueCompare. Nothing is validated or converted here, and a missing attribute is
 * stored as a null value under its key, which HashMap allows.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.MultiTableRowKeyValueCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

public class MultiTableRowKeyValueCompareParser extends DiagnoseCommandParser
{

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType deviceType)
    {
        Map<String, String> map = new HashMap<String, String>();

        String tableName = commandEl.attributeValue("tableName");

        String columnName1 = commandEl.attributeValue("columnName1");

        String columnName2 = commandEl.attributeValue("columnName2");

        String rowValue1 = commandEl.attributeValue("rowValue1");

        String rowValue2 = commandEl.attributeValue("rowValue2");

        String operator = commandEl.attributeValue("operator");

        map.put("tableName", tableName);

        map.put("columnName1", columnName1);

        map.put("columnName2", columnName2);

        map.put("rowValue1", rowValue1);

        map.put("rowValue2", rowValue2);

        // The operator is kept as raw text rather than resolved to a RuleOperator, so unknown
        // names are not rejected at this point.
        map.put("operator", operator);

        return new MultiTableRowKeyValueCompare(map);
    }

}
