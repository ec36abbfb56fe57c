/*
 * Extracts, from each record, the value written after a configured keyword in the form keyword(
 * %value). diagnose calls getAllKeyWordValue, which applies the pattern built in the constructor
 * to every record. It then joins the distinct values into one string returned as a single action
 * parameter.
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
public class KeywordFromSystemlog extends DiagnoseCommand {

    private static final Logger log = LogManager.getLogger(KeywordFromSystemlog.class);

    private static final long serialVersionUID = 1L;


    private ResourceCache resourceCache;

    /**
     * Holds the search regex: the keyword inserted as raw regex text, then a literal "(", optional
     * spaces, "%", one or more digits, commas or word characters, and ")".
     */
    private StringBuffer keyWordSearch = new StringBuffer();
    
    public KeywordFromSystemlog() {
    }

    public KeywordFromSystemlog(ResourceCache resourceCache, String keyWord) {
        this.resourceCache = resourceCache;
        // For keyword "disk" the pattern is disk\(\s*%[\d,\w]+\), which matches "disk( %3,5)" in a
        // record.
        keyWordSearch.append(keyWord).append("\\(\\s*%[\\d,\\w]+\\)");
        log.info(this.resourceCache);
    }

    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();

        String valueOfkey = getAllKeyWordValue(records, locale);

        List<String> list = new ArrayList<String>();
        list.add(valueOfkey);

        diagnoseResult.addActionParam(list);
        return diagnoseResult;
    }

    private String getAllKeyWordValue(Vector<RecordInfo> records, Locale locale) {
        StringBuffer sb = new StringBuffer();
        Set<String> keyWordSet = new HashSet<String>();
        for (RecordInfo recordInfo : records) {
            String recordContent = recordInfo.getContent().toString();
            // The regex is recompiled from keyWordSearch for every record.
            Matcher keyWordMatcher = MatcherUtils.match(recordContent, Pattern.compile(keyWordSearch.toString()));
            if (null != keyWordMatcher) {
                // The value is the text after the first "%" with ")" removed: "disk( %3,5)" splits
                // into "disk( " and "3,5)", and the second part gives "3,5".
                keyWordSet.add(keyWordMatcher.group().trim().split("%")[1].replace(")",""));
                log.info(locale);
            }
        }

        // Values are joined with ", ", in HashSet order. No match gives "".
        for (String item : keyWordSet) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }

        return sb.toString();
    }

}
