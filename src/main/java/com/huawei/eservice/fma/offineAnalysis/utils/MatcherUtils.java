/*
 * Regex helpers that test text against a pattern and return the full line holding either the first
 * match or the last match. match returns the Matcher already positioned on its first hit.
 * getLastLineContent keeps calling find on that same Matcher to reach the final hit, then cuts out
 * the surrounding line.
 */
package com.huawei.eservice.fma.offineAnalysis.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatcherUtils {
    public static Matcher match(CharSequence input, Pattern pattern) {
        Matcher m = pattern.matcher(input);

        if (m.find()) {
            // The returned Matcher keeps its position, so further find calls continue after this
            // match.
            return m; // Not thread safe
        }

        return null;
    }

    public static boolean isMatch(CharSequence input, Pattern pattern) {
        return pattern.matcher(input).find();
    }

    public static final String getLineContent(CharSequence content, Matcher m) {
        // m must come from matching this same content, because its start offset is used as an
        // index into it.
        StringBuilder fileContent = new StringBuilder(content);
        if (m == null) {
            return null;
        }
        int start = m.start();
        // The line starts at the preceding newline, so the result keeps that leading newline
        // except on the first line. For example, in "ab\ncd" a match at 3 returns "\ncd", and a
        // match at 0 returns "ab".
        int preIndexStart = fileContent.lastIndexOf("\n", start);
        if (preIndexStart == -1)
            preIndexStart = 0;
        int nextIndexStart = fileContent.indexOf("\n", start);
        if (nextIndexStart == -1)
            nextIndexStart = fileContent.length();
        return fileContent.substring(preIndexStart, nextIndexStart);
    }

    public static final String getLastLineContent(CharSequence content, Pattern p) {
        StringBuilder fileContent = new StringBuilder(content);
        Matcher m = match(fileContent, p);
        if (m == null) {
            return null;
        }
        int start = m.start();
        // Each successful find moves start to the next match, ending at the last one.
        while (m.find()) {
            start = m.start();
        }
        int preIndexStart = fileContent.lastIndexOf("\n", start);
        if (preIndexStart == -1)
            preIndexStart = 0;
        int nextIndexStart = fileContent.indexOf("\n", start);
        if (nextIndexStart == -1)
            nextIndexStart = fileContent.length();
        return fileContent.substring(preIndexStart, nextIndexStart);
    }

}
