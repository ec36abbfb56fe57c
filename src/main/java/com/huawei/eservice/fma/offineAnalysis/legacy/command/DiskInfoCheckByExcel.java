/*
 * Filters diagnosis records down to those with a line whose keyword value appears as a key in one
 * of the lookup tables from ResourceParse, chosen by excelName. diagnose reads each record line by
 * line and hands every line to findSN, which uses compareValue to test the value and collects both
 * the matching SNs and their records. When slot lookup is enabled, dynamicDisplay searches records
 * marked "Disk Key Info" for lines containing each SN. putSlotID stores the subrack and slot it
 * finds there, and buildSlotID formats them into the result's action parameter. The caller's
 * vector is replaced by the matched records, and the command throws
 * DiagnoseCommandExecuteException when nothing matches.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.resource.ResourceParse;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 硬盘SN号是否和给定的excel比对
 *
 */
public class DiskInfoCheckByExcel extends DiagnoseCommand {
    /**
     *
     * 日志记录类
     */
    private static final Logger log = LogManager.getLogger(DiskInfoCheckByExcel.class);

    private static final long serialVersionUID = 1L;

    /**
     * Excel名称
     */
    private String excelName;

    /**
     * 是否获取框槽号
     */
    private boolean isSearchSlotID = false;


    /**
     * Filled by findSN during diagnose and copied back into the caller's vector. A record is added
     * once for each matching line, so it can appear more than once.
     */
    private Vector<RecordInfo> matchedRecords = new Vector<RecordInfo>();
    //匹配的内容
    private Pattern keyWordPattern;

    /**
     * @param keyword SN所在行的关键字
     * @param isSearchSlotID 是否是获取槽位号
     * @param excelName excel名称
     */
    public DiskInfoCheckByExcel(String keyword, String isSearchSlotID, String excelName) {
        this.excelName = excelName;
        this.isSearchSlotID = Boolean.valueOf(isSearchSlotID);
        // The keyword is inserted into the pattern as regular-expression text, and the colon that
        // follows it is what findSN later splits on.
        keyWordPattern = Pattern.compile(keyword + ":.*");
    }

    /**
     * 诊断地方
     */
    @SuppressWarnings("unchecked")
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
        try {
            DiagnoseResult diagnoseResult = new DiagnoseResult();
            List<String> snList = new ArrayList<>();
            Vector<RecordInfo> diskKeyRecords = new Vector<>();
            int count = 0;
            StringReader stringReader = null;
            BufferedReader bufferedReader = null;
            LineIterator lineIterator = null;
            for (RecordInfo recordInfo : records) {
                // Records holding this marker are kept aside as the only source that
                // dynamicDisplay searches for slot positions.
                if (recordInfo.getContent().toString().contains("Disk Key Info")) {
                    diskKeyRecords.add(recordInfo);
                }
                try {
                    stringReader = new StringReader(recordInfo.getContent().toString());
                    bufferedReader = new BufferedReader(stringReader);
                    lineIterator = new LineIterator(bufferedReader);
                    while (lineIterator.hasNext()) {
                        String lineContent = lineIterator.next();
                        // count is passed through findSN and comes back increased by one for each
                        // line whose value is found in the chosen table.
                        count = findSN(snList, count, recordInfo, lineContent);
                    }
                } catch (Exception e) {
                    // A failure inside one record is logged and the rest of that record is
                    // skipped, but SNs and matches already taken from its earlier lines are kept.
                    log.info("already catch IOException" + e);
                } finally {
                    if (null != lineIterator) {
                        lineIterator.close();
                    }
                    IOUtils.close(stringReader);
                    IOUtils.close(bufferedReader);
                }
            }
            dynamicDisplay(diagnoseResult, snList, diskKeyRecords);
            // Zero matches fails the command. This exception, like any other thrown here, is
            // caught below and rethrown as a new DiagnoseCommandExecuteException.
            if (count == 0) {
                throw new DiagnoseCommandExecuteException();
            }
            records.removeAllElements();
            records.addAll(matchedRecords);
            // Cleared after copying because matchedRecords is a field that later calls reuse. The
            // references already added to records are not affected.
            matchedRecords.clear();
            return diagnoseResult;
        } catch (Throwable e) {
            throw new DiagnoseCommandExecuteException();
        }
    }

    private void dynamicDisplay(DiagnoseResult diagnoseResult, List<String> snList,
        Vector<RecordInfo> diskKeyRecords) throws IOException {
        // 在需要获取框槽号的场景才需要动态展示
        if (isSearchSlotID) {
            Map<String, String> slotIDMap = new HashMap<String, String>();
            StringBuilder slotIDStr = new StringBuilder();
            if (snList.size() != 0) {
                for (String sn : snList) {
                    Pattern snPattern = Pattern.compile(".*" + sn + ".*");
                    for (RecordInfo recordInfo : diskKeyRecords) {
                        putSlotID(slotIDMap, sn, snPattern, recordInfo);
                    }
                }
                if (slotIDMap.size() != 0) {
                    buildSlotID(slotIDMap, slotIDStr);
                }
            }
            // The action parameter is added whenever slot lookup is enabled. It is an empty string
            // when no SN was found or when no slot line qualified.
            diagnoseResult.addActionParam(slotIDStr.toString());
        }
    }

    // 拼接框槽号信息，格式如 "(\nSN:xxx,SubrackId:0,SlotId:1,)"
    private void buildSlotID(Map<String, String> slotIDMap, StringBuilder slotIDStr) {
        slotIDStr.append("(");
        for (Map.Entry<String, String> entry : slotIDMap.entrySet()) {
            // Each stored value has the form subrack*slot, so splitting on * yields the two parts.
            // For "0*3" this appends "\nSN:<sn>,SubrackId:0,SlotId:3,". Entry order follows the
            // HashMap's iteration order.
            slotIDStr.append("\nSN:").append(entry.getKey()).append(",SubrackId:")
                .append(entry.getValue().split("\\*")[0]).append(",SlotId:")
                .append(entry.getValue().split("\\*")[1]).append(",");
        }
        slotIDStr.append(")");
    }

    private int findSN(List<String> snList, int count, RecordInfo recordInfo, String lineContent) {
        Matcher matcher = MatcherUtils.match(lineContent, keyWordPattern);
        if (null != matcher) {
            // Only the text between the first and second colon is kept, so "SN: AB:1" gives "AB".
            // With nothing after the colon, the value is empty.
            String value = matcher.group().split(":", -1)[1].trim();
            // compareValue returns the table entry or null. Its default branch returns Boolean
            // false, which is non-null, so for any other excelName every line carrying the keyword
            // counts as a match.
            if (compareValue(value) != null) {
                snList.add(value);
                count++;
                matchedRecords.add(recordInfo);
            }
        }
        return count;
    }

    // 在对应excel的数据中查找sn，找到则返回非空值；未知的excel名称返回false
    private Object compareValue(String value) {
        // A null excelName makes this switch throw NullPointerException. The per-record catch in
        // diagnose logs it and moves on to the next record.
        switch (excelName) {
            case "Mickey":
                return ResourceParse.getMickeyMap().get(value);
            case "PFPE":
                return ResourceParse.getPfpeMap().get(value);
            case "FIPG":
                return ResourceParse.getPipgMap().get(value);
            default:
                return false;
        }
    }

    private void putSlotID(Map<String, String> slotIDMap, String sn, Pattern snPattern, RecordInfo recordInfo)
            throws IOException {
        StringReader stringReader = null;
        BufferedReader bufferedReader = null;
        LineIterator lineIterator = null;
        try {
            stringReader = new StringReader(recordInfo.getContent().toString());
            bufferedReader = new BufferedReader(stringReader);
            lineIterator = new LineIterator(bufferedReader);
            while (lineIterator.hasNext()) {
                String lineContent = lineIterator.next();
                Matcher matcher = MatcherUtils.match(lineContent, snPattern);
                if (null != matcher) {
                    String value = matcher.group().trim();
                    // Only lines with at least eight whitespace-separated fields qualify, and
                    // their first two fields are joined with * as subrack and slot. A later
                    // qualifying line for the same SN, in any Disk Key Info record, overwrites an
                    // earlier one.
                    if (value.split("\\s+").length > 7) {
                        slotIDMap.put(sn, value.split("\\s+")[0] + "*" + value.split("\\s+")[1]);
                    }
                }
            }
        } catch (Exception e) {
            // The error is logged and this record adds nothing further, while entries already put
            // for it remain. The finally block still closes the readers.
            log.error("put slot id error", e);
            return;
        } finally {
            if (null != lineIterator) {
                lineIterator.close();
            }
            IOUtils.close(bufferedReader);
            IOUtils.close(stringReader);
        }
    }
}
