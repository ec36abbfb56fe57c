/*
 * Recognises hexadecimal literals, written as 0x plus one to fifteen hex digits and optionally
 * wrapped in double quotes, and converts them to decimal strings.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**判断字符串是否为16进制及进制转换
 *
 */
public class HexadecimalJudge {

    private static final int INDEX_TWO = 2;

    private static final int INDEX_SIXTEEN = 16;

    private String element;

    public HexadecimalJudge(String element) {
        this.element = element;
    }

    /** 判断是否为16进制
     */
    public boolean isHexadecimalJudge() {
        // Fifteen digits at most keeps each match below 2^60, so parseLong cannot overflow; an
        // uppercase 0X prefix is not accepted.
        String pt16 = "^\"?0x[0-9a-fA-F]{1,15}\"?$";
        Pattern pattern16 = Pattern.compile(pt16);
        Matcher matcher16 = pattern16.matcher(element);
        if (matcher16.find()) {
            return true;
        }
        return false;
    }

    /** 16进制转为long
     */
    public String hextoLong() {
        // Quotes are stripped and written back into element, and offset 2 skips 0x: "0x1F" parses
        // to 31.
        element = element.replaceAll("\"", "");

        Long x = Long.parseLong(element.substring(INDEX_TWO, element.length()), INDEX_SIXTEEN);
        // 再格式化成String
        return String.valueOf(x);
    }

}
