/*
 * Builds a TableRowSingeColIterateExist from a command element. It resolves the operator (EQ when
 * absent) and parses from and to as ints that default to 0. Which attributes are required depends
 * on the operator, and any failure becomes an XmlParseException that names the element.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.TableRowSingeColIterateExist;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.Locale;

import org.dom4j.Element;

public class TableRowSingeColIterateExistParser extends DiagnoseCommandParser {

    @Override
    public DiagnoseCommand parse(Element commandEl,DeviceType type) {
        try{
            String fromStr = commandEl.attributeValue("from");
            String toStr = commandEl.attributeValue("to");
            String operator = commandEl.attributeValue("operator");
            String compareValue = commandEl.attributeValue("coampareValue");

            RuleOperator ruleOperator = RuleOperator.EQ;
            if(operator!=null){
                ruleOperator = RuleOperator.valueOf(operator.toUpperCase(Locale.ENGLISH));
            }

            String colName = commandEl.attributeValue("colName");

            // For any operator other than RG, at least one of colName and the compare value must
            // be present, so colName alone is enough. RG instead needs both from and to; from="1"
            // to="3" gives the bounds 1 and 3.
            if(ruleOperator != RuleOperator.RG){
                if(colName==null&&compareValue==null){
                    throw new XmlParseException("TableRowSingeColIterateExist diagnose command parse error,value or compareValue is empty.");
                }
            }else{
                if(fromStr==null||toStr==null){
                    throw new XmlParseException("TableRowSingeColIterateExist diagnose command parse error,from ,to is empty.");
                }
            }

            int from =0;
            if (fromStr != null) {
                from = Integer.parseInt(fromStr);
            }
            int to = 0;
            if (toStr != null) {
                to = Integer.parseInt(toStr);
            }

            return new TableRowSingeColIterateExist(ruleOperator,colName,compareValue,from,to);
        }catch(Throwable e){
            throw new XmlParseException(
                    "TableRowSingeColIterateExist diagnose command parse error:" + commandEl);
        }

    }

}
