package com.huawei.eservice.fma.offineAnalysis.persist.dao.util;

import java.util.Locale;

/**
 * Description Naming rules of index tables and fields: camel case becomes snake case
 */
public final class NamingUtil {

    private NamingUtil() {
    }

    /**
     * taskId becomes task_id.
     */
    public static String toIndexFieldName(String fieldName) {
        return toSnakeCase(fieldName);
    }

    /**
     * TaskRecord becomes task_record.
     */
    public static String toIndexTableName(String className) {
        return toSnakeCase(className);
    }

    private static String toSnakeCase(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ENGLISH);
    }
}
