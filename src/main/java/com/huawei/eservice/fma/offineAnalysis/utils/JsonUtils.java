package com.huawei.eservice.fma.offineAnalysis.utils;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON工具类
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * Parses a JSON object, such as a script's one-line result, into a map.
     */
    public static Map<String, Object> stringToMap(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
