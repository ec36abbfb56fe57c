/*
 * Finds the records whose content matches a configured error-code pattern and contains the phrase
 * "Node (n) fails to be powered on". It pulls the node number out of that phrase and returns the
 * distinct numbers as one joined string in a single action parameter. diagnose delegates to
 * getAllControllorName, which does the matching, extraction and joining.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.startupfailed;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResourceCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 对于该命令的解析
 * 
 */
public class KeywordFromErrorcode extends DiagnoseCommand {

    private static final Logger log = LogManager.getLogger(KeywordFromErrorcode.class);

    private static final long serialVersionUID = 1L;

    /**
     * The parentheses are literal and enclose the decimal node number.
     */
    private static final Pattern KEY_WORD = Pattern.compile("Node \\(\\d+\\) fails to be powered on"); 

    /**
     * Compiled as a regular expression for every record, so any regex metacharacters in it act as
     * pattern syntax. Only the two-argument constructor sets it, and it must be set before
     * diagnose runs.
     */
    private String errorCode;
    
    private ResourceCache resourceCache;

    public KeywordFromErrorcode() {
    }

    public KeywordFromErrorcode(ResourceCache resourceCache, String errorCode) {
        this.resourceCache = resourceCache;
        this.errorCode = errorCode;
        log.info(this.resourceCache);
    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();

        String controllorName = getAllControllorName(records, locale);

        List<String> list = new ArrayList<String>();
        list.add(controllorName);

        diagnoseResult.addActionParam(list);
        return diagnoseResult;
    }

    private String getAllControllorName(Vector<RecordInfo> records, Locale locale) {
        StringBuffer sb = new StringBuffer();
        Set<String> controllorSet = new HashSet<String>();
        for (RecordInfo recordInfo : records) {
            String recordContent = recordInfo.getContent().toString();
            // A record is considered only if it matches the error-code pattern; the node phrase is
            // then searched in the same content.
            Matcher errorCodeMatcher = MatcherUtils.match(recordContent, Pattern.compile(errorCode));
            if (null != errorCodeMatcher) {
                Matcher controllorMatcher = MatcherUtils.match(recordContent, KEY_WORD);
                if (null != controllorMatcher) {
                    // The first digit run in the matched phrase is the node number, e.g. "Node (7)
                    // fails to be powered on" gives "7".
                    Matcher keyMatcher =Pattern.compile("\\d+").matcher(controllorMatcher.group());
                    if(keyMatcher.find()){
                        controllorSet.add(keyMatcher.group());
                        log.info(locale);
                    }
                }
            }
        }

        // Node numbers are joined with ", ", in HashSet order. Nodes "3" and "12" give
        // "3, 12" or "12, 3".
        for (String item : controllorSet) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }

        return sb.toString();
    }

}
