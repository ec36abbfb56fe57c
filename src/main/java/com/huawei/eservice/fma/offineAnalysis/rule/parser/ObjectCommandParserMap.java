/*
 * Maps VolumeObject and CommonObject to one shared ObjectCommandParser each, filled once at class
 * initialization; get returns null for any other or differently cased name.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import java.util.HashMap;
import java.util.Map;

public class ObjectCommandParserMap {
    private static final Map<String, ObjectCommandParser> MAP = new HashMap<>();

    static {
        MAP.put("VolumeObject", new VolumeObjectParser());
        MAP.put("CommonObject", new CommonObjectParser());
    }

    public static final ObjectCommandParser get(String commandName) {
        return MAP.get(commandName);
    }
}
