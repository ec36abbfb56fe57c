/*
 * Reads a count rule's operator, value and from/to bounds from XML attributes, checks that the
 * chosen operator has what it needs, and builds a Count command; all failures leave as
 * XmlParseException.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.Count;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.operator.RuleOperator;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import java.util.Locale;

import org.dom4j.Element;

public class CountParser extends DiagnoseCommandParser {
	@Override
	public DiagnoseCommand parse(Element commandEl,DeviceType device)  {
        try{
            String fromStr = commandEl.attributeValue("from");
            String toStr = commandEl.attributeValue("to");
            int from = 0;
            int to = 0;
            RuleOperator compareOperator = RuleOperator.GT;
            String op = commandEl.attributeValue("operator");
            if (op!= null) {
                // Locale.ENGLISH keeps the uppercase mapping independent of the default locale; an
                // unknown name makes valueOf throw, which the catch wraps.
                compareOperator =  RuleOperator.valueOf(op.toUpperCase(Locale.ENGLISH));
            }
            String compareValue = commandEl.attributeValue("value");
            // RG needs both bounds, e.g. operator="rg" from="1" to="5" yields from=1, to=5 and a
            // null value; every other operator needs value instead.
            if (compareOperator == RuleOperator.RG){
                if (fromStr == null || toStr == null){
                    // Caught by the catch below and rethrown with the generic element message.
                    throw new XmlParseException("Count diagnose command parse error,from ,to is empty.");
                }
            }else {
                if (compareValue == null){
                    throw new XmlParseException("Count diagnose command parse error,compareValue is empty.");
                }
            }

            if (fromStr != null){
                // Non-numeric bounds throw NumberFormatException, which is also wrapped; absent
                // bounds stay 0.
                from = Integer.parseInt(fromStr);
            }
            if (toStr != null){
                to = Integer.parseInt(toStr);
            }
            return new Count(compareOperator,compareValue,from,to);
        }catch (Throwable e){
            throw new XmlParseException("Count diagnose command parse error:"+commandEl);
        }
	}

}
