/*
 * Named punctuation and format strings, so text is joined, split and formatted with constants
 * instead of repeated literals.
 */
package com.huawei.eservice.fma.offineAnalysis.constant;

/**
 * 常用标点符号常量
 */
public class SignConstant {
    public static final String COLON = ":";

    public static final String COMMA = ",";

    /**
     * The name DEMICOLON holds a semicolon.
     */
    public static final String DEMICOLON = ";";

    public static final String SINGLE_LINE = "-";

    /**
     * Same "--" text as the not-found markers in VersionConstant.
     */
    public static final String DOUBLE_LINE = "--";

    /**
     * A one-character string holding a double quote, escaped in the literal.
     */
    public static final String DOUBLE_QUOTATION_MARK = "\"";

    public static final String EMPTY_STRING = "";

    public static final String LARGE_LEFT_BRACKET = "{";

    public static final String LARGE_RIGHT_BRACKET = "}";

    public static final String MIDDLE_LEFT_BRACKET = "[";

    public static final String MIDDLE_RIGHT_BRACKET = "]";

    public static final String OBLIQUE_LINE = "/";

    /**
     * A one-character string; the doubled backslash is the Java escape.
     */
    public static final String BACKSLASH = "\\";

    public static final String POINT = ".";

    public static final String SINGLE_QUOTATION_MARK = "'";

    public static final String SMALL_LEFT_BRACKET = "(";

    public static final String SMALL_RIGHT_BRACKET = ")";

    public static final String STAR = "*";

    public static final String PERCENT = "%";

    public static final String TAB = "\t";

    /**
     * Only a line feed, not a carriage return plus line feed.
     */
    public static final String ENTER = "\n";

    public static final String SINGLE_UNDER_LINE = "_";

    /**
     * 日期格式化字符串 yyyy-MM-dd
     */
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * Private constructor: the class only holds constants and is not instantiated.
     */
    private SignConstant() {}
}
