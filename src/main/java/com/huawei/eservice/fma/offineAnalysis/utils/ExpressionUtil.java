/*
 * Classifies raw token text from rule expressions into typed operands or operators. value2Element
 * tests candidates in a fixed order: operator, boolean literal, quoted or empty string, plain
 * number, and finally rule reference versus variable. value2Operand only separates numbers
 * (hexadecimal or decimal) from strings. wrapString surrounds text with double quotes.
 */
package com.huawei.eservice.fma.offineAnalysis.utils;

import com.huawei.eservice.fma.offineAnalysis.rule.operand.BooleanOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Element;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.NumberOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.RegVariableOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.RuleOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.StringOperand;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.HexadecimalJudge;
import com.huawei.eservice.fma.offineAnalysis.rule.operator.OperatorEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {
    /**
     * 数值转操作数
     */
    public static Operand value2Operand(String value) {
        // A null value becomes an empty string operand instead of failing.
        if (value == null) {
            return new StringOperand("");
        }
        try {
            HexadecimalJudge hex = new HexadecimalJudge(value);
            // Hex text is converted by HexadecimalJudge into a decimal string, which then goes
            // through the same double parsing below.
            if (hex.isHexadecimalJudge()) {
                value = hex.hextoLong();
            } else if (!value.matches("^(-?\\d+)(\\.\\d+(E\\d+)?)?$")) {
                return new StringOperand(value);
            }
            double digit = Double.parseDouble(value);
            return new NumberOperand(digit);
        } catch (NumberFormatException e) {
            return new StringOperand(value);
        }
    }

    /**
     * 数值转要素,通过正则判断字符串是啥，调用不同的构造方法
     */
    public static Element value2Element(String value) {
        // Unlike value2Operand, this method does not handle null; value must be non-null once
        // contains is called below. Operators and true/false are tested first, so they never turn
        // into string operands.
        if (OperatorEnum.isOperator(value)) {
            // 操作符，直接转换即可
            return OperatorEnum.convert2Operator(value);
        }
        if ("true".equals(value) || "false".equals(value)) {
            return new BooleanOperand(Boolean.parseBoolean(value));
        }
        // Any quote anywhere marks the value as a string, and every quote character is removed.
        // For example, 'abc' gives abc and it's gives its.
        if (value.contains("'") || value.contains("\"") || StringUtils.isEmpty(value)) {// 引号包起来的或空串
            return new StringOperand(value.replace("'", "").replace("\"", ""));
        }
        // isNumber allows an optional sign but no exponent, so +3 and -2.5 become numbers while
        // 1E3 falls through to the variable branch.
        if (isNumber(value)) {// 数字
            return new NumberOperand(Double.parseDouble(value));
        } else {// 字符串
            //若为规则表达式
            if (value.startsWith("custom_rule_lmt") && !isParm(value)) {
                return new RuleOperand(value);
            }
            return new RegVariableOperand(value);
        }
    }

    //判断是否为入参表达式
    private static boolean isParm(String str) {
        // The anchors make find behave as a full match: exactly two runs of word characters joined
        // by one dot.
        Pattern pattern = Pattern.compile("^\\w+\\.\\w+$");
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
    //判断数值型
    private static boolean isNumber(String str) {
        String pt = "^(\\-|\\+)?\\d+(\\.\\d+)?$";
        Pattern pattern = Pattern.compile(pt);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }
    // 字符串包装
    public static String wrapString(String result) {
        StringBuilder resultStr = new StringBuilder();
        resultStr.append("\"");
        resultStr.append(result);
        resultStr.append("\"");
        return resultStr.toString();
    }
}
