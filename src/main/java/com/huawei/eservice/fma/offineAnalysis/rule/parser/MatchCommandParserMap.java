/*
 * Maps the match command names Contains, Regex and Wildcard to one shared parser each, filled at
 * class initialization; get returns null for any other or differently cased name.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import java.util.HashMap;
import java.util.Map;

public class MatchCommandParserMap {
    private static final Map<String, MatchCommandParser> MAP = new HashMap<>();

    static {
        MAP.put("Contains", new ContainsParser());
        MAP.put("Regex", new RegexParser());
        MAP.put("Wildcard", new WildcardParser());
    }

    public static final MatchCommandParser get(String commandName) {
        return MAP.get(commandName);
    }
}
