/*
 * Base for parsers that turn a match-command element into a MatchCommand. setDateMatcher is meant
 * to be called by subclasses after they build the command, and resolves the element's dateMatcher
 * attribute against a DateMatcherCache.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcher;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcherCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.MatchCommand;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public abstract class MatchCommandParser {
    private static final int FOUR = 4;

    /**
     * parse
     *
     * @param commandEl command Element
     * @param cache DateMatcher cache
     * @return parse result
     */
    public abstract MatchCommand parse(Element commandEl, DateMatcherCache cache);

    /**
     * set DateMatcher
     *
     * @param commandEl command
     * @param cache cache
     * @param c command
     */
    public void setDateMatcher(Element commandEl, DateMatcherCache cache, MatchCommand c) {

        // If the attribute is absent, the command gets the cache's full date-matcher list.
        String dateMatcherStr = commandEl.attributeValue("dateMatcher");

        if (dateMatcherStr == null) {
            c.setDateMatcher(cache.getDateMatcherList());
        } else {
            List<DateMatcher> dmList = new ArrayList<>(FOUR);
            // Ids are split on commas without trimming and kept in order, so "d1,d2" yields the
            // cache entries for "d1" then "d2", while "d1, d2" looks up " d2".
            String[] dateMatcherIds = dateMatcherStr.split(",");
            for (String dateMatcherId : dateMatcherIds) {
                DateMatcher dm = cache.get(dateMatcherId);

                // Any unresolved id aborts the whole command with an error naming the id and the
                // tag.
                if (dm == null) {
                    throw new XmlParseException(
                            "Can't find the DateMatcher, dateMatcherId:" + dateMatcherId
                                    + ", MatchCommand tagName: " + commandEl.getName());
                } else {
                    dmList.add(dm);
                }
            }

            c.setDateMatcher(dmList);
        }
    }
}
