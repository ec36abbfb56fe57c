/*
 * Checks two HyperMetro sites for ALUA multipath hosts on versions below V300R003C20, and narrows
 * the records to the evidence found. diagnose sorts records into two sides by their second path
 * segment. Per side it collects the HyperMetro ID to LUN ID map, host IDs and ALUA records. It
 * then checks, in order, for a HyperMetro ID shared by both sides, at least one side in the
 * version range, and an ALUA record or a recent path-fault alarm for a known host. A failed check
 * throws DiagnoseCommandExecuteException; on success the input vector is replaced, and the
 * instance-field working data is cleared after every call.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * hyperMetro 对端主机ALUA模式检测：找到双站阵下当前使用的主机，检查链接型主机类型是否是ALUA模式， 然后再 检查两端站点是否是HyperMetro paired, 然后检查两端的版本是否早于V300R003C20, 然后检查是否有链路故障告警
 * ，是否影响该主机。
 * 
 * 
 */
public class CompareHostByALUA extends DiagnoseCommand {
    
    private static final Logger log = LogManager.getLogger(CompareHostByALUA.class);
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Side selectors: "1" routes to the first side's host list and map, and any other value routes
     * to the second side's.
     */
    private static final String DEVICE_TYPE_NUM_ONE = "1";
    private static final String DEVICE_TYPE_NUM_TWO = "2";
    
    private static final Pattern PATTERN_HYPER_ID_VALUE = Pattern
            .compile("HyperMetro ID\\(s\\): 0x.*");
    
    /**
     * Requires exactly four whitespace characters before ID, then a decimal number after the
     * colon. This is the LUN ID that later HyperMetro ID lines are paired with.
     */
    private static final Pattern PATTERN_ID_VALUE = Pattern.compile("\\s{4}ID\\s*:\\s*\\d+");

    private static final Pattern VERSION = Pattern.compile("Product Version:(.*)");

    private static final Pattern SPC = Pattern.compile("Patch Version:(.*)");

    /**
     * Captures text from a four-digit year to the last two-digit field, which is later parsed as
     * yyyy-MM-dd HH:mm:ss.
     */
    private static final Pattern EXPORTTIME = Pattern
            .compile("Export\\stime\\s:\\s(\\d{4}.*:\\d{2})");

    /**
     * Group 1 is the host ID after "host (ID ", which is compared with the host IDs collected for
     * the same side.
     */
    private static final Pattern ALARMMATCHER = Pattern
            .compile("0x100F0015001C.*host\\s\\(ID\\s(\\d+)\\).*");

    /**
     * 30 days × 86400 seconds.
     */
    private static final int MONTH_SECONDS = 2592000;

    private static final int THOUSAND = 1000;
    
    private static final Pattern PATTERN_HOST = Pattern
            .compile("Host\\s*\\d+");
    
    /**
     * Records to hand back in place of the input on success. Being a HashSet, equal records
     * collapse and order is not kept.
     */
    private Set<RecordInfo> newRecordVe = new HashSet<RecordInfo>();
    
    /**
     * Maps HyperMetro ID → LUN ID, one map per side; isPair compares only the keys.
     */
    private Map<String, String> hyperMetroIdMap1 = new ConcurrentHashMap<String, String>();
    private Map<String, String> hyperMetroIdMap2 = new ConcurrentHashMap<String, String>();
    
    /**
     * list1 holds records of the first path segment seen, and list2 holds all others.
     */
    private List<RecordInfo> list1 = new CopyOnWriteArrayList<RecordInfo>();
    private List<RecordInfo> list2 = new CopyOnWriteArrayList<RecordInfo>();
    
    private List<String> hostIdList1 = new CopyOnWriteArrayList<String>();
    private List<String> hostIdList2 = new CopyOnWriteArrayList<String>();
    
    private List<RecordInfo> listALUA = new CopyOnWriteArrayList<RecordInfo>();
    
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        try {
            DiagnoseResult r = new DiagnoseResult();
            // Must run first, because every later step reads list1 and list2.
            sortRecordInfo(v);
            parseHyperMetroInfo();
            parseHost();
            parseALUA();
            if (!isPair()) {
                throw new DiagnoseCommandExecuteException();
            }
            if (!isBeforeModel()) {
                throw new DiagnoseCommandExecuteException();
            }
            if (!containAlua()) {
                throw new DiagnoseCommandExecuteException();
            }
            
            // Only when evidence was collected is the caller's vector emptied and refilled, so
            // later steps see just those records.
            if (newRecordVe.size() != 0) {
                v.removeAllElements();
                v.addAll(newRecordVe);
            }
            return r;
        }
        catch (Throwable e) {
            throw new DiagnoseCommandExecuteException();
        }finally {
            // Runs on both success and failure. Without it, the next call on this instance would
            // mix in this call's sides, hosts and maps.
            clearData();
        }
        
    }

    private void parseHost() {
        // 找到两端的主机
        putHost(list1, DEVICE_TYPE_NUM_ONE);
        putHost(list2, DEVICE_TYPE_NUM_TWO);
    }

    /**
     * Scans records containing "Host" and adds every matched host ID to that side's list;
     * duplicates are kept.
     */
    private void putHost(List<RecordInfo> list, String deviceType) {
        if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("Host")) {
                    getHost(recordInfo.getContent().toString(), hostIdList1);
                }
            }
        }
        else {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("Host")) {
                    getHost(recordInfo.getContent().toString(), hostIdList2);
                }
            }
        }
    }

    private void getHost(String content, List<String> hostIdList) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator it = null;
        String line = null;
        try {
            sr = new StringReader(content);
            br = new BufferedReader(sr);
            it = new LineIterator(br);
            String ret = null;
            while (it.hasNext()) {
                line = it.next();
                Matcher m = MatcherUtils.match(line, PATTERN_HOST);
                //找到Host关键字的值
                if (null != m) {
                    // Takes the token after the whitespace, so "Host 5" gives "5".
                    ret = m.group().trim().split("\\s+")[1];
                    hostIdList.add(ret);
                }
            }
        }
        catch (Exception e) {
            log.error("getHost error", e);
            return;
        }
        finally {
            if (null != it) {
                IOUtils.close(it);
            }
            IOUtils.close(br);
            IOUtils.close(sr);
        }
    }

    /**
     * True when either side's version lies in the range, and false only when both fail. An empty
     * version string fails.
     */
    private boolean isBeforeModel() {
        // 两端版本是否有一端早于V300R003C20
        if (!validVersion(parseModelVersion(list1)) && !validVersion(parseModelVersion(list2))) {
            return false;
        }
        return true;
    }

    private void parseALUA() {
        // 找到两端链接类型是否是ALUA
        putAlua(list1);
        putAlua(list2);
    }

    private void putAlua(List<RecordInfo> list) {
        for (RecordInfo recordInfo : list) {
            if (recordInfo.getContent().toString().contains("MultiPath Type: ALUA")) {
                listALUA.add(recordInfo);
            }
        }
    }

    /**
     * The non-short-circuit | makes both sides run parseLocalAlm, so recent alarm records of both
     * sides reach newRecordVe even when the first side already succeeds. ALUA records alone are
     * enough to pass.
     */
    private boolean containAlua() {
        // 匹配关键字 whether to contain path fault
        boolean result = parseLocalAlm(list1, hostIdList1) | parseLocalAlm(list2, hostIdList2);
        if (listALUA.size() != 0) {
            newRecordVe.addAll(listALUA);
            return true;
        }
        if (result) {
            return true;
        }
        return false;
    }

    /**
     * Uses the export time of the last record that matches EXPORTTIME; without one, no alarm
     * counts and the side yields false. Each alarm record whose host ID belongs to this side and
     * whose time is within 30 days of export is added to newRecordVe. A ParseException from a
     * record's date string gives false for the whole side, and records already added stay.
     */
    private boolean parseLocalAlm(List<RecordInfo> list, List<String> hostIdList) {
        // 查找导出时间
        try {
            Date date = null;
            int count = 0;
            for (RecordInfo recordInfo : list) {
                String content = recordInfo.getContent().toString();
                Matcher m = MatcherUtils.match(content, EXPORTTIME);
                if (m != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // A bad export time is logged, and date keeps its previous value.
                        date = sdf.parse(m.group(1));
                    } catch (ParseException e) {
                        log.info("date parse error", e);
                    }
                }
            }
            // 查找路径坏 keyWord ALARMMATCHER
            for (RecordInfo recordInfo : list) {
                String content = recordInfo.getContent().toString();
                Matcher m = MatcherUtils.match(content, ALARMMATCHER);
                //找到路径坏告警 而且 是主机ID中的一个 而且时间不为空
                if (m != null && hostIdList.contains(m.group(1)) && date != null) {
                    //recordInfo 时间
                    long recordTime = recordInfo.getDateInfo().getTime();
                    // A zero timestamp is replaced by one parsed from the record's date string
                    // before comparing.
                    recordTime = setRecordTime(recordTime, recordInfo);
                    count = addNewRecordVe(recordTime, date, count, recordInfo);
                }
            }
            if (count == 0) {
                return false;
            }
            log.info("---------------------alua keyWord appear in month!");
            return true;
        }
        catch (ParseException e) {
            log.info("time parse Exception!");
            return false;
        }
    }

    /**
     * Compares whole seconds of distance in either direction. Ten days apart is 864000 s, below
     * 2592000, so the record is kept and count rises; 31 days is 2678400 s, so that record is
     * dropped.
     */
    private int addNewRecordVe(long recordTime, Date date, int count, RecordInfo recordInfo) {
        // 这里比较时间是否在30天之内
        if (Math.abs(recordTime - date.getTime()) / THOUSAND < MONTH_SECONDS) {
            newRecordVe.add(recordInfo);
            count++;
        }
        return count;
    }

    /**
     * A zero timestamp is taken as unset and replaced by parsing the record's date string as
     * yyyy-MM-dd HH:mm:ss.
     */
    private long setRecordTime(long recordTime, RecordInfo recordInfo) throws ParseException {
        //时间为0时由日期字符串解析得到
        if (recordTime == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            recordTime = sdf.parse(recordInfo.getDateInfo().getDate()).getTime();
        }
        return recordTime;
    }

    /**
     * Strings are uppercased, cut at the first B and then at the first T, and compared
     * lexicographically. "V300R003C10SPC100" contains neither letter, and C1 sorts before C2, so
     * it lies below V300R003C20 and at or above V100R001C00 and passes. "V300R003C20" itself
     * fails.
     */
    public boolean validVersion(String version) {
        version = version.toUpperCase(Locale.ENGLISH).trim().split("B")[0].split("T")[0];
        return version.compareTo("V100R001C00") >= 0 && version.compareTo("V300R003C20") < 0;
    }

    /**
     * Succeeds on the first HyperMetro ID key present in both sides' maps; an empty side gives
     * false.
     */
    private boolean isPair() {
        // 两端是否存在相同的HyperMetro ID
        for (Map.Entry<String, String> entry : hyperMetroIdMap1.entrySet()) {
            if (hyperMetroIdMap2.get(entry.getKey()) != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reads only records whose content has "Product Model" and whose path contains "config". The
     * last such record decides the returned string, and each one is added to newRecordVe as
     * evidence.
     */
    private String parseModelVersion(List<RecordInfo> list) {
        // 查询Product Version 和 Patch Version
        String modelStr = "";
        for (RecordInfo recordInfo : list) {
            String content = recordInfo.getContent().toString();
            String filePath = recordInfo.getFilePath();
            if (content.contains("Product Model") && filePath.contains("config")) {
                modelStr = getModelStr(content);
                newRecordVe.add(recordInfo);
            }
        }
        return modelStr;
    }
    
    /**
     * Joins the Product Version value and then the Patch Version value without a separator, so
     * "V300R003C10" and "SPC100" become "V300R003C10SPC100". Reading stops at the first patch
     * line.
     */
    private String getModelStr(String content) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator it = null;
        String line = null;
        StringBuilder modelStr = new StringBuilder();
        try {
            sr = new StringReader(content);
            br = new BufferedReader(sr);
            it = new LineIterator(br);
            while (it.hasNext()) {
                line = it.next();
                Matcher m = MatcherUtils.match(line, VERSION);
                Matcher n = MatcherUtils.match(line, SPC);
                //查询匹配的group是否有值，
                if (null != m) {
                    modelStr.append(m.group(1).trim());
                }
                else if (null != n) {
                    modelStr.append(n.group(1).trim());
                    break;
                }
            }
        }
        catch (Exception e) {
            log.error("getModelStr error", e);
        }
        finally {
            if (null != it) {
                IOUtils.close(it);
            }
            IOUtils.close(br);
            IOUtils.close(sr);
        }
        return modelStr.toString();
    }
    
    private void clearData() {
        newRecordVe.clear();
        list1.clear();
        list2.clear();
        hyperMetroIdMap1.clear();
        hyperMetroIdMap2.clear();
        hostIdList1.clear();
        hostIdList2.clear();
        listALUA.clear();
    }
    
    private void parseHyperMetroInfo() {
        // 两端是否是HyperMetro Paired
        putDeviceData(list1, DEVICE_TYPE_NUM_ONE);
        putDeviceData(list2, DEVICE_TYPE_NUM_TWO);
    }
    
    /**
     * Only records containing "HyperMetro ID(s): 0x" are parsed, into the map of the chosen side.
     */
    private void putDeviceData(List<RecordInfo> list, String deviceType) {
        if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
            for (RecordInfo recordInfo : list) {
                //匹配HyperMetro关键字
                if (recordInfo.getContent().toString().contains("HyperMetro ID(s): 0x")) {
                    getHyperMetroId(recordInfo.getContent().toString(), hyperMetroIdMap1);
                }
            }
        }
        else {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("HyperMetro ID(s): 0x")) {
                    getHyperMetroId(recordInfo.getContent().toString(), hyperMetroIdMap2);
                }
            }
        }
    }

    /**
     * An ID line sets the current LUN ID, which stays in force for the following lines. Each later
     * HyperMetro ID line maps its value to that LUN ID. HyperMetro lines before any ID line are
     * ignored, and a repeated HyperMetro ID keeps the LUN ID seen last.
     */
    private void getHyperMetroId(String content, Map<String, String> hyperMetroIdMap) {
        // read content line by line
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator it = null;
        String line = null;
        try {
            sr = new StringReader(content);
            br = new BufferedReader(sr);
            it = new LineIterator(br);
            String lunId = null;
            while (it.hasNext()) {
                line = it.next();
                Matcher m = MatcherUtils.match(line, PATTERN_ID_VALUE);
                if (null != m) {
                    // Takes the text after the first colon, so "    ID : 12" gives "12".
                    lunId = m.group().split(":")[1].trim();
                }
                if (!StringUtils.isEmpty(lunId)) {
                  //判断 关键字在 文件内容中
                    m = MatcherUtils.match(line, PATTERN_HYPER_ID_VALUE);
                    if (null != m) {
                        String hyperMetroId = m.group().split(":")[1].trim();
                      //获取hyperMetroId 和  lunid
                        hyperMetroIdMap.put(hyperMetroId, lunId);
                    }
                }
            }
        }
        catch (Exception e) {
            log.error("getHyperMetroId error", e);
            return;
        }
        finally {
            if (null != it) {
                IOUtils.close(it);
            }
            IOUtils.close(br);
            IOUtils.close(sr);
        }
    }
    
    /**
     * Assigns sides by the segment after the first slash or backslash. The first record fixes that
     * segment; matching records join list1 and every other record joins list2, so for "d/siteA/x"
     * and "d/siteB/y", siteA goes to list1 and siteB to list2. A path without a separator throws,
     * which ends diagnose with DiagnoseCommandExecuteException.
     */
    private void sortRecordInfo(Vector<RecordInfo> v) {
        String tempFilePath = null;
        for (RecordInfo recordInfo : v) {
            if (!recordInfo.getFilePath().split("\\\\|/")[1].equals(tempFilePath)
                    && null != tempFilePath) {
                list2.add(recordInfo);
            }
            else {
                list1.add(recordInfo);
                tempFilePath = recordInfo.getFilePath().split("\\\\|/")[1];
            }
        }
    }
    
}
