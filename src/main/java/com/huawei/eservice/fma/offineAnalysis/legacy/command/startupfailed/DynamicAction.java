/*
 * Collects controller names from the file paths of the given records and returns them as one
 * string inside a single action parameter. diagnose calls getAllControllorName, which matches each
 * path against CONTROLLOR_NAME. It strips backslashes from each match and removes duplicates
 * through a HashSet before joining the names.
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
public class DynamicAction extends DiagnoseCommand {

    private static final Logger log = LogManager.getLogger(DynamicAction.class);

    private static final long serialVersionUID = 1L;

    /**
     * Matches a segment that starts with "log_controller" or with four dot-separated groups of one
     * to three digits, followed by word characters, dots or hyphens, up to and including the first
     * slash or backslash.
     */
    private static final Pattern CONTROLLOR_NAME = Pattern
            .compile("(log_controller|\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})[\\w\\.\\-]*(/|\\\\)");

    /**
     * Only stored and logged by the constructor; diagnose does not read it.
     */
    private ResourceCache resourceCache;

    public DynamicAction() {
    }

    public DynamicAction(ResourceCache resourceCache) {
        this.resourceCache = resourceCache;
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
            String filePath = recordInfo.getFilePath();
            filePath = filePath.replace("\\", "\\\\");
            Matcher controllorMatcher = MatcherUtils.match(filePath, CONTROLLOR_NAME);
            if (null != controllorMatcher) {
                controllorSet.add(controllorMatcher.group().replace("\\", ""));

                log.info(locale);
            }
        }

        // Every name gets a trailing comma, in HashSet order; records with no match give "".
        for (String item : controllorSet) {
            sb.append(item).append(",");
        }

        return sb.toString();
    }

}
