package com.huawei.eservice.fma.offineAnalysis.utils;

/**
 * 字符串工具类
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or "", a blank string is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
