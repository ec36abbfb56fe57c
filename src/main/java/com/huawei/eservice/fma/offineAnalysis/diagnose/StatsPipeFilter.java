/*
 * Filters diagnosis records using a grouping expression and a count() condition, optionally
 * counting only within a time window. exec works in a fixed order. The group expression gives
 * group fields and an optional time span, the filter expression gives an operator and a number,
 * records are bucketed by a key built from their group-field values, and each bucket is tested
 * against the count. Passing buckets, or the passing window of a bucket when a span is set, are
 * copied to a new output list; with no recognized count condition the input list comes back
 * unchanged. All of this state lives in fields that exec fills and never resets.
 */
package com.huawei.eservice.fma.offineAnalysis.diagnose;

import com.huawei.eservice.fma.offineAnalysis.rule.operator.InternalVariableEnum;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StatsPipeFilter {

    private static final Logger log = LogManager.getLogger(StatsPipeFilter.class);
    /**
     * Threshold for both the span and record times: a span of 0 or less turns windows off, and
     * with a span set, records dated at 0 or earlier are dropped.
     */
    private static final long ENDVALUE = 0L;
    /**
     * Seconds per day, hour, minute and second; spans and record gaps are both measured in whole
     * seconds.
     */
    private static final int D = 86400;
    private static final int H = 3600;
    private static final int M = 60;
    private static final int S = 1;
    private static final long MS = 1000L;
    /**
     * Matches a trailing name=number followed by one unit letter, such as 2h. The bare-number
     * pattern below is tried first, so a plain number is read as seconds.
     */
    private static Pattern statsTimeElementFormat = Pattern.compile("\\w+\\s*=\\s*\\d+[a-zA-Z]\\s*$");
    private static Pattern statsTimeElementNoUnitFormat = Pattern.compile("\\w+\\s*=\\s*\\d+\\s*$");
    private static Pattern matchNumber = Pattern.compile("\\d+");
    /**
     * find() returns the leftmost of >, == or < in the filter expression, and that operator
     * becomes countOp.
     */
    private static Pattern macthOp = Pattern.compile(">|==|<");
    /**
     * Maps a unit letter to seconds; only lower-case d, h, m and s are known.
     */
    private static Map<String, Integer> timeUnit = new HashMap<String, Integer>();

    // 字段分组处理表达式
    private String statsGroupExpression;
    // 字段过滤处理表达式
    private String statsFilterExpression;

    // 时间时序变量
    private long timeSpan = 0L;
    // 操作符 > < == 三种
    private String countOp;
    // 操作值
    private int countCompareValue;

    /**
     * Indexes into the current group's list for the records in the window being tested.
     */
    private Queue<Integer> limitQueue;
    private Vector<RecordInfo> oldRecordResultList;
    private Vector<RecordInfo> newRecordResultList;
    /**
     * Trimmed group field names; when this set is empty, every record goes into one ALL group.
     */
    private Set<String> statsGroupFields = new HashSet<String>();
    /**
     * For each group field, every distinct value seen so far, keyed by its 0-based ordinal as a
     * string ("0", "1", ...); the ordinal plus one forms that field's part of a group key.
     */
    private Map<String, Map<String, String>> groupFieldsData = new HashMap<String, Map<String, String>>();
    /**
     * Group key to its records, kept in input order.
     */
    private Map<String, LinkedList<RecordInfo>> recordResultGroupList =
            new HashMap<String, LinkedList<RecordInfo>>();

    // 时间时序时间总和
    private Long timeSum = 0L;
    // 时间时序时间个数
    private int queueNum = 0;

    static {
        timeUnit.put("d", D);
        timeUnit.put("h", H);
        timeUnit.put("m", M);
        timeUnit.put("s", S);
    }

    public StatsPipeFilter(String statsGroupExpression, String statsFilterExpression,
            Vector<RecordInfo> oldRecordResultList) {

        limitQueue = new LinkedList<Integer>();
        newRecordResultList = new Vector<RecordInfo>();
        setStatsGroupExpression(statsGroupExpression);
        setStatsFilterExpression(statsFilterExpression);
        setOldRecordResultList(oldRecordResultList);
    }

    public Vector<RecordInfo> exec() {
        // 初始化分组变量
        initStatsGroupExpression();
        // 初始化过滤变量
        initStatsFilterExpression();
        // 解析分组变量
        parseStatsGroupExpression();
        // 解析过滤变量
        return parseStatsFilterExpression();
    }

    /**
     * 解析过滤变量
     */
    private Vector<RecordInfo> parseStatsFilterExpression() {
        try {
            // 处理count()操作
            if (!StringUtils.isEmpty(countOp)) {
                for (LinkedList<RecordInfo> recordInfoList : recordResultGroupList.values()) {
                    traverseGroupExpression(recordInfoList);
                }

                return newRecordResultList;
            }
            return oldRecordResultList;
        } catch (Exception e) {
            log.info("filter fail, countOp : " + countOp + ",timeSpan: " + timeSpan);
            throw e;
        }
    }

    /**
     * Shortcuts drop groups that cannot pass: for > 3, a group of 3 or fewer records, and for ==
     * 3, a group of fewer than 3. With no span, the whole group is judged by its size; with a
     * span, windows inside the group are judged instead.
     */
    public void traverseGroupExpression(LinkedList<RecordInfo> recordInfoList) {
        // 初始化时为0
        if (recordInfoList.size() == 0) {
            return;
        }

        // 大于次数操作，在此次数和时间时序的时候提升算法效率
        if (">".equals(countOp) && recordInfoList.size() <= countCompareValue) {
            return;
        }

        // 等于次数操作，在此次数和时间时序的时候提升算法效率
        if ("==".equals(countOp) && recordInfoList.size() < countCompareValue) {
            return;
        }

        // 处理时序变量
        if (timeSpan > ENDVALUE) {
            timeSpanMoreThanZero(recordInfoList);
        } else if (filterGroupData(recordInfoList)) {
            newRecordResultList.addAll(recordInfoList);
        }
    }

    private void timeSpanMoreThanZero(LinkedList<RecordInfo> recordInfoList) {
        // Distance in whole seconds between record i and record i+1, whichever comes first. For
        // example, 10000 ms and 4000 ms give 6, and so do 4000 ms and 10000 ms. A single record
        // gives an empty array. Dates are not null here, because grouping dropped undated records
        // when timeSpan > 0.
        Long[] timeDifference = new Long[recordInfoList.size() - 1];
        for (int i = 0; i < recordInfoList.size() - 1; i++) {
            timeDifference[i] = Math.abs(
                    (recordInfoList.get(i).getDateInfo().getTime() / MS)
                            - (recordInfoList.get(i + 1).getDateInfo().getTime() / MS));
        }
        timeSpanFilterGroupData(0, timeDifference, recordInfoList);
    }

    /**
     * Adds up gaps from startIndex until the sum would pass timeSpan, then checks the count for
     * that window. For example, with a span of 60 and gaps 20, 30, 15, the window closes at the
     * third gap (65 > 60) with a count of 3. If the check fails, it starts again one index later.
     * Each new start is tried in the same call, one after another.
     */
    public void timeSpanFilterGroupData(int startIndex, Long[] timeDifference,
            LinkedList<RecordInfo> recordInfoList) {
        // Each restart rebuilds the window from scratch at the next start index. At most one
        // window per group reaches the output, because a pass returns at once and the end-of-list
        // check is followed by leaving both loops.
        boolean restart = true;
        while (restart) {
            restart = false;
            timeSum = 0L;
            queueNum = 0;
            limitQueue = new LinkedList<Integer>();
            // A lone record has no gaps, so it forms a window of one.
            if (timeDifference.length == 0) {
                limitQueue.add(startIndex);
                queueNum++;
                handlerOp(recordInfoList);
            }
            for (int i = startIndex; i < timeDifference.length; i++) {
                // The gap that would push the sum past the span still adds record i, the earlier
                // end of that gap. The window is then records startIndex to i, all within the span
                // of each other.
                if (timeSum + timeDifference[i] > timeSpan) {
                    limitQueue.add(i);
                    queueNum++;
                    boolean result = handlerOp(recordInfoList);
                    if (result) {
                        return;
                    }
                    startIndex++;
                    restart = true;
                    break;
                } 
                timeSum = timeSum + timeDifference[i];
                limitQueue.add(i);
                queueNum++;
                // 末尾
                if (i == timeDifference.length - 1) {
                    // When every remaining gap fits, the last record i + 1 closes the window,
                    // whose count is timeDifference.length + 1 - startIndex.
                    limitQueue.add(i + 1);
                    queueNum++;
                    handlerOp(recordInfoList);
                }
            }
        }
    }
    /**
     * On success, the records of the window are copied to the output and the counters are reset.
     * On failure, only the window and the counters are cleared.
     */
    private boolean handlerOp(LinkedList<RecordInfo> recordInfoList) {
        if (evalCondition()) {
            // 满足计数条件
            while (!limitQueue.isEmpty()) {
                Integer numberInteger = limitQueue.poll();
                if (null == numberInteger) {
                    continue;
                }
                // The indexes are positions in the group list, not in the input list.
                newRecordResultList.add(recordInfoList.get(numberInteger));
            }
            // 恢复
            timeSum = 0L;
            queueNum = 0;
            return true;
        } else {
            // 不满足计数条件
            timeSum = 0L;
            limitQueue.clear();
            queueNum = 0;
            return false;
        }
    }

    /**
     * 判断当前时间窗口内的记录个数是否满足计数条件
     */
    private boolean evalCondition() {
        if (">".equals(countOp) && queueNum > countCompareValue) {
            return true;
        }

        if ("<".equals(countOp) && queueNum < countCompareValue) {
            return true;
        }

        // "<,>" contains ">" and "<" but not "==", so this test applies only to ==. For example,
        // == 3 passes a window of exactly 3 records.
        if ("<,>".contains(countOp) == false && queueNum == countCompareValue) {
            return true;
        }

        return false;
    }

    public boolean filterGroupData(LinkedList<RecordInfo> recordInfoList) {
        // Used only when no span is set, and compares the size of the whole group: > 2 keeps a
        // group of 3 and drops a group of 2.
        boolean resultGT = ">".equals(countOp) && recordInfoList.size() > countCompareValue;
        boolean resultLT = "<".equals(countOp) && recordInfoList.size() < countCompareValue;
        boolean resultEQ = "==".equals(countOp) && recordInfoList.size() == countCompareValue;
        return resultGT || resultLT || resultEQ;

    }

    private void parseStatsGroupExpression() {
        String recordKey = "";
        try {
            // 处理group by操作
            if (!statsGroupFields.isEmpty()) {
                for (int i = 0; i < oldRecordResultList.size(); i++) {
                    recordKey = traverseRecordResult(oldRecordResultList.get(i));
                }
            } else {
                LinkedList<RecordInfo> recordInfoList = new LinkedList<RecordInfo>();
                // Registered before the loop, so traverseRecordResultNoGroup finds the ALL group
                // for every record.
                recordResultGroupList.put("ALL", recordInfoList);
                for (int i = 0; i < oldRecordResultList.size(); i++) {
                    traverseRecordResultNoGroup(i);
                }
            }
        } catch (Exception e) {
            log.info("parse fail,statsGroupFields : " + statsGroupFields + ",recordKey : " +recordKey);
            throw e;
        }
    }

    public void traverseRecordResultNoGroup(int i) {
        if (timeSpan > ENDVALUE) {
            try {
                // A record with no date makes this throw; the exception is caught and the record
                // is left out, just like one dated at 0 or earlier.
                if (oldRecordResultList.get(i).getDateInfo().getTime() <= ENDVALUE) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

        }
        List<RecordInfo> recordResultGroupAll = recordResultGroupList.get("ALL");
        if (recordResultGroupAll != null) {
            recordResultGroupAll.add(oldRecordResultList.get(i));
        }
    }

    public String traverseRecordResult(RecordInfo oldRecordResult) {
        String recordKey = "";
        if (timeSpan > ENDVALUE) {
            try {
                // Same date rule as in traverseRecordResultNoGroup; a dropped record returns the
                // empty key and joins no group.
                if (oldRecordResult.getDateInfo().getTime() <= ENDVALUE) {
                    return recordKey;
                }
            } catch (Exception e) {
                return recordKey;
            }
        }
        recordKey = checkRecordGroupExist(oldRecordResult);
        if (!recordResultGroupList.containsKey(recordKey)) {
            LinkedList<RecordInfo> recordInfoList = new LinkedList<RecordInfo>();
            recordResultGroupList.put(recordKey, recordInfoList);
            recordResultGroupList.get(recordKey).add(oldRecordResult);
        } else {
            recordResultGroupList.get(recordKey).add(oldRecordResult);
        }
        return recordKey;
    }

    /**
     * 检查每个prime key，是否与之前存在的匹配
     */
    private String checkRecordGroupExist(RecordInfo recordInfo) {
        // The key joins one field_ordinal part per group field, in groupFieldsData's iteration
        // order. That order does not change once setData has added all fields, so records with the
        // same values get the same key. For example, for one field whose values arrive as a, b, a,
        // the keys are field_1, field_2, field_1.
        StringBuilder recordKey = new StringBuilder("");
        setData();
        // 遍历#主键#
        for (Map.Entry<String, Map<String, String>> entry : groupFieldsData.entrySet()) {
            String groupParamKey = entry.getKey();
            Map<String, String> groupParams = entry.getValue();
            String fieldValue = setFieldValue(recordInfo, groupParamKey);
            // 拼装recordKey
            appendRecord(recordKey, groupParamKey, groupParams, fieldValue);
        }
        return recordKey.toString();
    }

    private void appendRecord(StringBuilder recordKey, String groupParamKey,
            Map<String, String> groupParams, String fieldValue) {
        // 每个主键再遍历每个记录
        // role file strategyKey
        if (!groupParams.isEmpty() && groupParams.containsValue(fieldValue)) {
            appendRecordKey(recordKey, groupParamKey, groupParams, fieldValue);
        } else {
            // This is the same map as groupParams, so after the put the size has grown by one. The
            // suffix below therefore equals the new ordinal plus one, matching appendRecordKey:
            // the first value is stored under "0" and gives _1.
            Map<String, String> groupFieldsDataMap = groupFieldsData.get(groupParamKey);
            if (groupFieldsDataMap != null) {
                groupFieldsDataMap.put(String.valueOf(groupParams.size()), fieldValue);
            }
            recordKey.append(groupParamKey + '_' + groupParams.size());
        }
    }

    private void appendRecordKey(StringBuilder recordKey, String groupParamKey,
            Map<String, String> groupParams, String fieldValue) {
        String groupParam = null;
        // Looks up ordinals "0" to size-1 and appends the one holding fieldValue, turned 1-based.
        for (int i = 0; i < groupParams.size(); i++) {
            groupParam = groupParams.get(String.valueOf(i));
            if (StringUtils.equals(groupParam, fieldValue)) {
                recordKey.append(groupParamKey + '_' + String.valueOf(i + 1));
            }

        }
    }

    private String setFieldValue(RecordInfo recordInfo, String groupParamKey) {
        String fieldValue = "";
        if (InternalVariableEnum.FILE.getName().equals(groupParamKey)) {
            fieldValue = recordInfo.getFilePath();
        } else {
            // Gives null when the record has no value for the field. A null is stored and matched
            // like any other value, so such records share one group.
            fieldValue = recordInfo.getGetGroupNameValue().get(groupParamKey);
        }

        return fieldValue;
    }

    private void setData() {
        // 初始化各分组字段的取值集合
        if (groupFieldsData.isEmpty()) {
            for (String field : statsGroupFields) {
                Map<String, String> map = new HashMap<String, String>();
                groupFieldsData.put(field, map);
            }
        }
    }

    private void initStatsFilterExpression() {
        if (!StringUtils.isEmpty(statsFilterExpression)) {
            try {
                // An expression of the form COUNT name + "() > 3" sets countOp to > and
                // countCompareValue to 3. The found operator is used as the split regex, which is
                // literal for all three operators. If the left side is not the COUNT call, countOp
                // stays null and the input is returned unfiltered. A right side that is not a
                // plain integer makes parseInt throw; the exception is logged and rethrown.
                Matcher m1 = macthOp.matcher(statsFilterExpression);
                if (m1.find()) {
                    String[] statsFilterElements = statsFilterExpression.split(m1.group());
                    String count = InternalVariableEnum.COUNT.getName() + "()";

                    if (count.equals(statsFilterElements[0].trim())
                            && matchNumber.matcher(statsFilterElements[1]).find()) {
                        countOp = m1.group();
                        countCompareValue = Integer.parseInt(statsFilterElements[1].trim());
                    }
                }
            } catch (Exception e) {
                log.info("statsFilterExpression :"+statsFilterExpression);
                throw e;
            }
        }

    }

    private void initStatsGroupExpression() {
        if (!StringUtils.isEmpty(statsGroupExpression)) {
            String[] statsGroupArr = statsGroupExpression.split(",");
            for (int i = 0; i < statsGroupArr.length; i++) {
                if (!StringUtils.isEmpty(statsGroupArr[i].trim())) {
                    try {
                        traverseGroupExpression(statsGroupArr[i]);
                    } catch (Exception e) {
                        log.info("Failed to enter aggregation statistics grouping conditions,statsGroupExpression : "+statsGroupExpression);
                        throw e;
                    }
                }
            }
        }
    }
    
    /**
     * Only a part named as TIMESPAN sets the span, and other parts containing = are ignored. A
     * number with a unit is multiplied by that unit's seconds, so 2h gives 2 * 3600 = 7200. An
     * unknown letter counts as 1.
     */
    public void traverseGroupExpression(String statsGroupArrParam) {
        if (statsGroupArrParam.contains("=")) {
            if (statsTimeElementNoUnitFormat.matcher(statsGroupArrParam).find()) {
                String[] statsParams = statsGroupArrParam.split("=");
                if (InternalVariableEnum.TIMESPAN.getName().equals(statsParams[0].trim())) {
                    setTimeSpan(Long.parseLong(statsParams[1].trim()));
                }
            } else if (statsTimeElementFormat.matcher(statsGroupArrParam).find()) {
                String[] statsParams = statsGroupArrParam.split("=");
                if (InternalVariableEnum.TIMESPAN.getName().equals(statsParams[0].trim())) {
                    Matcher m1 = matchNumber.matcher(statsParams[1]);
                    if (m1.find()) {
                        // Splitting 2h around its digits gives an empty string and h, so index 1
                        // holds the unit letter.
                        Integer timeUnitValue = timeUnit.get(statsParams[1].trim().split("\\d+")[1]);
                        timeUnitValue = (timeUnitValue != null ? timeUnitValue : 1);
                        setTimeSpan(Long.parseLong(m1.group()) * timeUnitValue);
                    }
                }

            }
        } else {
            statsGroupFields.add(statsGroupArrParam.trim());
        }
    }

    private void setStatsGroupExpression(String statsGroupExpression) {
        this.statsGroupExpression = statsGroupExpression;
    }

    private void setStatsFilterExpression(String statsFilterExpression) {
        this.statsFilterExpression = statsFilterExpression;
    }

    private void setOldRecordResultList(Vector<RecordInfo> oldRecordResultList) {
        this.oldRecordResultList = oldRecordResultList;
    }

    public long getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }
}
