package com.huawei.eservice.fma.offineAnalysis.diagnose;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.interfaces.IndexPojoApply;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.util.IndexPojoList;
import com.huawei.eservice.fma.offineAnalysis.persist.service.SearchRecordInfoService;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;
import com.huawei.eservice.fma.offineAnalysis.search.SearchRecordInfo;
import com.huawei.eservice.fma.offineAnalysis.utils.DateUtil;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Implementation class for diagnosis
 * 
 */
public class DiagnoseExecutor {

    private static final Logger log = LogManager.getLogger(DiagnoseExecutor.class);
    
    /**
     * diagnosis
     * @param taskId 
     *            task ID
     * @param cause
     *            the cause to be performed
     */ 
    public static ResultCache diagnose(String taskId, Cause cause, Locale locale) {
        ResultCache rc = searchRuleResultByCaseId(taskId, cause);
        rc.searchFaultObject();
        rc.statsPipeFilter();
        rc.diagnose(locale);
        rc.setTaskId(taskId);
        cause.getLogicExpression().exec(rc);
        return rc;
    }

    /**
     * rebuild data structure based on database results
     * @param taskId task id
     * @param cause analysed cause object
     * @return the cache filled with the records of all rules of the cause
     */
    private static ResultCache searchRuleResultByCaseId(String taskId, Cause cause) {
        final ResultCache cache = new ResultCache();
        try {
            final Map<String, Rule> ruleMap = cause.getLogicExpression().getRuleMap();
            for (final Map.Entry<String, Rule> e : ruleMap.entrySet()) {
                final Rule rule = e.getValue();
                findSearchRecordInfo(taskId, cache, ruleMap, rule);
            }
        } catch (Exception e) {
            log.error("analyse error:", e);
        }
        return cache;
    }

    /**
     * Used to query the record information
     * 
     * @param taskId the task id
     * @param cache ResultCache
     * @param ruleMap the information of Rule
     * @param rule the rule whose records are queried
     */
    private static void findSearchRecordInfo(String taskId, final ResultCache cache,
            final Map<String, Rule> ruleMap, Rule rule) {
        IndexPojoList<SearchRecordInfo> searchRecords =
                SearchRecordInfoService.querySearchRecords(taskId, rule.getId());

        try {
            searchRecords.foreach(new IndexPojoApply<SearchRecordInfo>() {
                @Override
                public void apply(SearchRecordInfo ruleSearchRecordInfo) {
                    RecordInfo ri = new RecordInfo();
                    ri.setContent(ruleSearchRecordInfo.getContent());
                    ri.setLineNumber(ruleSearchRecordInfo.getLineNumber());
                    ri.setContentIndex(ruleSearchRecordInfo.getContentIndex());
                    // The rule is resolved from the record's own ruleId and is null when it is not
                    // in the cause's rule map.
                    ri.setRule(ruleMap.get(ruleSearchRecordInfo.getRuleId()));
                    ri.setFileIndex(ruleSearchRecordInfo.getFileIndex());
                    ri.setFilePath(ruleSearchRecordInfo.getFilePath());
                    ri.setDataSourceType(ruleSearchRecordInfo.getDataSourceType());
                    ri.setContextLine(ruleSearchRecordInfo.getContextLine());
                    long searchRecordLogTime = ruleSearchRecordInfo.getLogTime();
                    // The DateInfo keeps both the formatted text and the raw log time.
                    ri.setDateInfo(new DateInfo(DateUtil.getDateStr(searchRecordLogTime), searchRecordLogTime));
                    // Only parses when something remains after removing the braces, so "{}" leaves
                    // the group map unset.
                    if (!StringUtils.isEmpty(ruleSearchRecordInfo.getGroupNameValue())
                            && !StringUtils.isEmpty(ruleSearchRecordInfo.getGroupNameValue().replace("{", "")
                                    .replace("}", ""))) {
                        ri.setGetGroupNameValue(stringToMap(ruleSearchRecordInfo.getGroupNameValue()));
                    }
                    cache.add(ri);
                }
            });
        } catch (Exception e) {
            // Any exception stops the remaining records of this rule. Records already added stay
            // in the cache.
            log.error("query search record info error!", e);
        }
    }
    
    /**
     * string to map
     * @param value the string value
     * @return the map information 
     */
    public static Map<String, String> stringToMap(String value) {
        // Parses the "{k1=v1, k2=v2}" form by dropping the first and last characters, splitting on
        // ',' and then on the first '='. "{a=1, b=2}" gives a→"1", b→"2". Keys are trimmed and
        // values are not. A repeated key keeps its last value. A piece without '=' belongs to the
        // previous value.
        Map<String, String> result = new HashMap<String, String>();
        String[] strs = value.substring(1, value.length() - 1).split(",", -1);
        String lastKey = null;
        for (int i = 0; i < strs.length; i++) {
            String[] str = strs[i].split("=", 2);
            if (str.length < 2) {
                if (lastKey != null) {
                    result.put(lastKey, result.get(lastKey) + "," + strs[i]);
                }
                continue;
            }
            lastKey = str[0].trim();
            result.put(lastKey, str[1]);
        }

        return result;
    }
}
