/*
 * Builds a TableRowMultiColIterateCompare from a command element and its ColValue children. parse
 * first checks the required repeatColName and keyWords attributes and resolves the optional
 * operator. It then requires repeatTimes for any operator other than RG, or both from and to for
 * RG. These attributes go to the constructor as unparsed strings. addColValue then adds one column
 * condition for each ColValue child to the command built by parse.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.TableRowMultiColIterateCompare;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.List;
import java.util.Locale;

import org.dom4j.Element;

public class TableRowMultiColIterateCompareParser extends DiagnoseCommandParser {

    @Override
    public DiagnoseCommand parse(Element commandEl, DeviceType type) {
        try {
            String repeatColName = commandEl.attributeValue("repeatColName");
            if (repeatColName == null) {
                throw new XmlParseException("TableRowSingleColIterateCompare command tag parse failed, repeatColName is null.");
            }

            String keyWords = commandEl.attributeValue("keyWords");
            if (keyWords == null) {
                throw new XmlParseException("TableRowSingleColIterateCompare command tag parse failed, keyWords is null.");
            }

            String fromStr = commandEl.attributeValue("from");
            String toStr = commandEl.attributeValue("to");
            String repeatTimesStr = commandEl.attributeValue("repeatTimes");
            String logic = commandEl.attributeValue("logic");
            String operator = commandEl.attributeValue("operator");

            // With no operator attribute, ruleOperator stays null, which is not RG, so repeatTimes
            // becomes required in that case.
            RuleOperator ruleOperator = null;
            if (operator != null) {
                ruleOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
            }

            if(ruleOperator != RuleOperator.RG){
                if(repeatTimesStr == null){
                    throw new XmlParseException("TableRowMultiColIterateCompare diagnose command parse error,repeatTimes is empty.");
                }
            }else{
                if(fromStr==null||toStr==null){
                    throw new XmlParseException("TableRowMultiColIterateCompare diagnose command parse error,from ,to is empty.");
                }
            }
            TableRowMultiColIterateCompare trmcic = new TableRowMultiColIterateCompare(keyWords,repeatColName,ruleOperator,
                    repeatTimesStr,fromStr,toStr,logic);
            // Column conditions are added after construction and before the return, so a failure
            // in any child discards the whole command.
            List<Element> colValueElList = getElementList(commandEl,"ColValue");
            addColValue(trmcic,colValueElList);
            return trmcic;
        } catch (Throwable e) {
            throw new XmlParseException("TableRowMultiColIterateCompare diagnose command parse error:" + commandEl);
        }
    }

    /**
     * Each ColValue needs colName. from and to are parsed as ints and default to 0, so from="2"
     * to="5" gives 2 and 5. compareValue and operator are optional and are passed as null when
     * missing.
     */
    private void addColValue(TableRowMultiColIterateCompare trmcic, List<Element> colValueElList) {
        for(Element keyValueEl : colValueElList){
            String key = keyValueEl.attributeValue("colName");
            if(key ==null){
                throw new XmlParseException("KeyValueIterateCompare diagnose command parse error, KeyValue's attr[key] isn't found.");
            }
            String fromStr = keyValueEl.attributeValue("from");
            int from = 0;
            if (fromStr != null) {
                from = Integer.parseInt(fromStr);
            }
            String toStr = keyValueEl.attributeValue("to");
            int to = 0;
            if (toStr != null) {
                to = Integer.parseInt(toStr);
            }
            String operator = keyValueEl.attributeValue("operator");

            RuleOperator ruleOperator = null;
            if (operator != null) {
                ruleOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
            }

            trmcic.add(key,keyValueEl.attributeValue("compareValue"),from,to,ruleOperator);
        }
    }

}
