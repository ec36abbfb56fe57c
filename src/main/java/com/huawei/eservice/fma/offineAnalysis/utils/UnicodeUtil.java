/*
 * Escapes every character of a string as a backslash, the letter u and four upper-case hex digits;
 * str must be non-null.
 */
package com.huawei.eservice.fma.offineAnalysis.utils;

public abstract class UnicodeUtil {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    private static final int INT_12 = 12;
    private static final int INT_8 = 8;
    private static final int INT_4 = 4;
    private static final int OXF = 15;

    /**
     * 字符串转unicode编码
     * @return
     */
    public static String strToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            sb.append('\\');
            sb.append('u');
            // 从高到低依次取出每4位对应的十六进制字符
            sb.append(HEX_CHARS[(c >> INT_12) & OXF]);
            sb.append(HEX_CHARS[(c >> INT_8) & OXF]);
            sb.append(HEX_CHARS[(c >> INT_4) & OXF]);
            sb.append(HEX_CHARS[c & OXF]);
        }
        return sb.toString();
    }
}
