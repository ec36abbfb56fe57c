/*
 * Finds disk domains that report a fault and lists the disks in them to be repaired or replaced,
 * as one localized text. First it reads the disk and disk-domain tables into three instance maps
 * and drops disks whose domain is not in Fault status. Then it turns alarm and event records into
 * DiskDomain and DiskInfo objects and groups the disks by domain. Within a domain, disks that are
 * equal as DiskInfo are grouped, each group is sorted, and its first entry is kept unless its
 * alarm code is the excluded one. A numbered block is written for each domain alarm that has kept
 * disks. The maps are shared by every call on one instance, so diagnose clears them first and is
 * not meant to run on one instance from two threads at once.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.constant.ThreeaxeDiskPatternConstant;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.enumer.DiskAlarm;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.model.DiskDomain;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.model.DiskInfo;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.model.DiskParseResultInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.DateMatcherCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResourceCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DateInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 多盘故障，坏盘更换导致disk domain故障
 *
 */
public class MultiDiskFaultCauseDiskDomainFault extends DiagnoseCommand {

    /**
     * log
     */
    private static final Logger log = LogManager.getLogger(MultiDiskFaultCauseDiskDomainFault.class);

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 分割线
     */
    private static final Pattern REGEX_DIVIDING_LINE = Pattern.compile("^[\\-\\s]+$");

    /**
     * 列分隔符（两个及以上空白）
     */
    private static final Pattern REGEX_NULL_LINE = Pattern.compile("\\s{2,}");

    /**
     * 整型数字2
     */
    private static final int MAGIC_TWO = 2;

    /**
     * 整型数字3
     */
    private static final int MAGIC_THREE = 3;

    /**
     * 整型数字6
     */
    private static final int MAGIC_SIX = 6;

    /**
     * dateMatcherCache
     */
    private DateMatcherCache dateMatcherCache = new DateMatcherCache();

    /**
     * 资源缓存
     */
    private ResourceCache resourceCache;

    /**
     * 硬盘与Disk domain对应关系
     */
    private Map<String, String> diskMap = new HashMap<String, String>();

    /**
     * Disk domain信息
     */
    private Map<String, String> diskdomainMap = new HashMap<String, String>();

    /**
     * 硬盘对应关系类型
     */
    private Map<String, String> disktypeMap = new HashMap<String, String>();

    /**
     * 多盘故障为domain故障
     *
     * @param dateMatcherCache
     *            DateMatcherCache
     * @param resourceCache
     *            ResourceCache
     */
    public MultiDiskFaultCauseDiskDomainFault(DateMatcherCache dateMatcherCache, ResourceCache resourceCache) {
        // The injected cache replaces the one created at field initialization.
        this.dateMatcherCache = dateMatcherCache;
        this.resourceCache = resourceCache;
    }

    /**
     * 多盘故障为domain故障
     *
     * @param v
     *            同{DiagnoseCommand}
     * @param locale
     *            同{DiagnoseCommand}
     * @return 返回 DiagnoseCommand
     */
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        // These maps are instance fields; they are cleared so each call reads only its own tables.
        diskMap.clear();
        diskdomainMap.clear();
        disktypeMap.clear();
        // The order matters: the maps must be filled and pruned by isFualtDisk before parse, which
        // passes them into each fault-disk DiskInfo. parseDiskInfo may throw here when no usable
        // domain table is found.
        parseDiskInfo(v);
        isFualtDisk();
        DiskParseResultInfo diskParseResultInfo = parse(v);

        Map<DiskDomain, List<DiskInfo>> diDoMap = new HashMap<DiskDomain, List<DiskInfo>>();
        // diDoMap first holds all pulled-out, fault and reconstruction disks by domain. It is
        // cleared below and reused for the filtered lists, so its keys then come from the domain
        // alarms.
        addDiList(diskParseResultInfo, diDoMap);

        Map<DiskDomain, Map<DiskInfo, List<DiskInfo>>> diskInfoMap =
                new HashMap<DiskDomain, Map<DiskInfo, List<DiskInfo>>>();
        getDiskInfo(diDoMap, diskInfoMap);

        sortDiskInfo(diskParseResultInfo, diskInfoMap);

        diDoMap.clear();
        getFaultDiskInfo(diskParseResultInfo, diDoMap, diskInfoMap);

        StringBuffer diskToBeRepair = new StringBuffer();
        List<DiskInfo> diList;
        int num;
        for (DiskDomain diskDomain : diskParseResultInfo.getDiskDomainList()) {
            // getFaultDiskInfo puts a list, possibly empty, for every domain alarm. A domain's
            // header is written only when disks follow.
            diList = diDoMap.get(diskDomain);
            if (diList != null && !diList.isEmpty()) {
                num = 0;
                Collections.sort(diList);

                // Each block has a header line naming the domain, followed by one indented,
                // numbered line per disk.
                diskToBeRepair.append(resourceCache.getValue("09_01_01_01_01.issue.action.part0", locale));
                diskToBeRepair.append("(name:").append(diskDomain.getName()).append(" ID:").append(diskDomain.getId())
                        .append(")");
                diskToBeRepair.append(resourceCache.getValue("09_01_01_01_01.issue.action.part1", locale)).append('\n');

                for (DiskInfo diskInfo : diList) {
                    num++;
                    // num counts from 1 within each domain. appendDiskToBeRepair compares it with
                    // the list size to choose the closing text for the last line.
                    diskToBeRepair.append("     ").append(num).append("、");

                    setDiskToBeRepair(locale, diskToBeRepair, diskInfo);
                    appendDiskToBeRepair(locale, diskToBeRepair, diList, num);
                }
            }
        }
        // An empty buffer means no domain alarm with disks to repair was found; that is reported
        // by throwing with an empty result.
        if (diskToBeRepair.length() > 0) {
            diagnoseResult.addActionParam(diskToBeRepair.toString());

            return diagnoseResult;
        }

        throw new DiagnoseCommandExecuteException(diagnoseResult);
    }

    /**
     * <br>
     * [功能简述]将更换的硬盘加入到同一个Disk domain的List
     * <br>
     * [参数说明]
     *
     * @param diskParseResultInfo
     *            diskParseResultInfo
     * @param diDoMap
     *            Disk domain信息
     */
    private void addDiList(DiskParseResultInfo diskParseResultInfo, Map<DiskDomain, List<DiskInfo>> diDoMap) {
        // Disks are gathered in a fixed order, pulled-out, then fault, then reconstruction. That
        // order decides which disk comes first in each group before it is sorted.
        ArrayList<DiskInfo> diSet = new ArrayList<DiskInfo>();
        diSet.addAll(diskParseResultInfo.getDiskPullOutList());
        diSet.addAll(diskParseResultInfo.getDiskFaultList());
        diSet.addAll(diskParseResultInfo.getDiskReconstructionList());

        List<DiskInfo> diList;
        for (DiskInfo diskInfo : diSet) {
            // Grouping relies on DiskDomain equality. Disks whose domain object equals a domain
            // alarm's are later matched to that alarm.
            diList = diDoMap.get(diskInfo.getDiskDomain());
            if (diList == null) {
                diList = new ArrayList<DiskInfo>();
                diDoMap.put(diskInfo.getDiskDomain(), diList);
            }
            diList.add(diskInfo);
        }

    }

    /**
     * <br>
     * [功能简述]拼接待修复硬盘的描述信息
     * <br>
     * [参数说明
     *
     * @param diskInfo
     *            diskInfo
     * @param locale
     *            Locale
     * @param diskToBeRepair
     *            StringBuffer
     */
    private void setDiskToBeRepair(Locale locale, StringBuffer diskToBeRepair, DiskInfo diskInfo) {
        // Disks with alarm code "0X10A0008" are worded with their alarm name, then SN and type,
        // then enclosure and slot. All other disks are worded with enclosure.slot first, then SN
        // and type.
        if ("0X10A0008".equals(diskInfo.getDiskAlarm().getCode())) {
            diskToBeRepair.append(resourceCache.getValue(diskInfo.getDiskAlarm().getName(), locale)).append("(SN:")
                    .append(diskInfo.getSn()).append(" type:").append(diskInfo.getType()).append(")");
            diskToBeRepair.append(resourceCache.getValue("09_01_01_01_01.issue.action.part3", locale))
                    .append("(enclosure:").append(diskInfo.getEnclosure()).append(" slot:").append(diskInfo.getSlot())
                    .append(")");
        } else {
            diskToBeRepair.append(resourceCache.getValue("09_01_01_01_01.issue.action.part2", locale))
                    .append(diskInfo.getEnclosure()).append(".").append(diskInfo.getSlot())
                    .append(resourceCache.getValue("09_01_01_01_01.issue.action.part5", locale)).append("(SN:")
                    .append(diskInfo.getSn()).append(" type:").append(diskInfo.getType()).append(")");
        }
    }

    /**
     * <br>
     * [功能简述]对于同一Disk domain的硬盘数据时的修复方法
     * <br>
     * [参数说明
     * @param locale
     *            Locale
     * @param diskToBeRepair
     *            StringBuffer
     * @param diList
     *            List
     * @param num
     *            int
     */
    private void appendDiskToBeRepair(Locale locale, StringBuffer diskToBeRepair, List<DiskInfo> diList, int num) {
        if (num == diList.size()) {
            diskToBeRepair.append(resourceCache.getValue("09_01_01_01_01.issue.action.part6", locale));
        } else {
            diskToBeRepair.append(resourceCache.getValue("09_01_01_01_01.issue.action.part7", locale));
        }
        diskToBeRepair.append("\n");
    }

    /**
     * <br>
     * [功能简述]移除不属于故障Disk domain的硬盘
     * <br>
     */
    public void isFualtDisk() {
        // The iterator's remove is used so entries can be dropped while iterating without a
        // ConcurrentModificationException. Disks keep their entry only when their domain ID is a
        // key of diskdomainMap, which holds only Fault domains.
        Iterator<Map.Entry<String, String>> iter = diskMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String diskdomain = entry.getValue();
            if (!diskdomainMap.keySet().contains(diskdomain)) {
                iter.remove();
            }
        }
    }

    /**
     * <br>
     * [功能简述]解析show_disk_general和show_disk_domain_general信息
     * <br>
     * [参数说明
     *
     * @param v
     *            RecordInfo
     */
    private void parseDiskInfo(Vector<RecordInfo> v) {
        RecordInfo recordInfo;
        String option;
        boolean flag = false;
        // Records of both table kinds are parsed in the order they appear. The maps build up
        // across records within one call.
        for (int i = 0; i < v.size(); i++) {
            recordInfo = v.get(i);

            if (MatcherUtils.isMatch(recordInfo.getContent(), ThreeaxeDiskPatternConstant.SHOW_DISK_GENERAL)) {
                option = "SHOW_DISK_GENERAL";
                parseDiskContent(recordInfo, option);
            } else if (MatcherUtils.isMatch(recordInfo.getContent(),
                    ThreeaxeDiskPatternConstant.SHOW_DISK_DOMAIN_GENERAL)) {
                flag = true;
                option = "SHOW_DISK_DOMAIN_GENERAL";
                parseDiskContent(recordInfo, option);
                // The Fault-domain map is checked right after each domain table is parsed. If no
                // Fault domain is found by then, the whole diagnosis stops with an empty result.
                if (diskdomainMap.size() == 0) {
                    throw new DiagnoseCommandExecuteException(new DiagnoseResult());
                }
            }
        }
        // Without any domain table there is nothing to check against, so the run also ends with an
        // empty result.
        if (!flag) {
            throw new DiagnoseCommandExecuteException(new DiagnoseResult());
        }

    }

    /**
     * <br>
     * [功能简述]解析disk信息
     * <br>
     * [参数说明
     *
     * @param ri
     *            RecordInfo
     * @param option
     *            String
     */
    private void parseDiskContent(RecordInfo ri, String option) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;

        try {
            sr = new StringReader(ri.getContent().toString());
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            parseDisk(lineIterator, option);
        } catch (Exception e) {
            log.info("already catch IOException" + e);
            return;
        } finally {
            if (null != lineIterator) {
                IOUtils.close(lineIterator);
            }
            IOUtils.close(sr);
            IOUtils.close(br);
        }
    }

    /**
     * <br>
     * [功能简述]解析硬盘信息
     * <br>
     * [参数说明
     *
     * @param lineIterator
     *            LineIterator
     * @param option
     *            String
     * @throws IOException
     *             IOException
     */
    private void parseDisk(LineIterator lineIterator, String option) throws IOException {
        String lineContent = null;
        String[] heads = null;

        // 跳过第一行
        if (lineIterator.hasNext()) {
            lineIterator.next();
        }
        while (lineIterator.hasNext()) {
            lineContent = lineIterator.next();
            lineContent = lineContent.trim();
            if (lineContent.equals("")) {
                continue;
            }
            // The column count comes from the first line made only of dashes and spaces, split on
            // runs of two or more spaces. "----  ----  ----" gives three columns. Lines before it,
            // such as the column names, are ignored.
            if (heads == null && REGEX_DIVIDING_LINE.matcher(lineContent).matches()) {
                heads = REGEX_NULL_LINE.split(lineContent);
                continue;
            }
            if (heads != null) {
                parseContent(option, lineContent, heads);
            }
        }

    }

    /**
     * <br>
     * [功能简述]解析表格内容
     * <br>
     * [参数说明
     *
     * @param option
     *            String
     * @param lineContent
     *            String
     * @param heads
     *            String[]
     */
    private void parseContent(String option, String lineContent, String[] heads) {
        // Rows are split the same way and kept only if their column count matches. An empty cell
        // or a single-space gap merges columns, so such a row is skipped.
        String[] colContent = REGEX_NULL_LINE.split(lineContent);
        if (colContent.length == heads.length) {
            String diskID;
            String diskType;
            String diskDomain;

            String diskDoID;
            String diskDoName;
            String diskDoStatus;

            if ("SHOW_DISK_GENERAL".equals(option)) {
                diskID = colContent[0];
                // Column 0 is the disk ID, column 3 its type and column 6 its domain ID. A table
                // needs at least seven columns, or the access throws and parsing of that record
                // ends.
                diskType = colContent[MAGIC_THREE];
                diskDomain = colContent[MAGIC_SIX];
                // A disk whose domain column is "--" is not recorded in either map.
                if (!"--".equals(diskDomain)) {
                    diskMap.put(diskID, diskDomain);
                    disktypeMap.put(diskID, diskType);
                }
            } else if ("SHOW_DISK_DOMAIN_GENERAL".equals(option)) {
                diskDoID = colContent[0];
                diskDoName = colContent[1];
                diskDoStatus = colContent[MAGIC_TWO];
                // Only domains whose status column is exactly "Fault" are kept, mapped from domain
                // ID to name.
                if ("Fault".equals(diskDoStatus)) {
                    diskdomainMap.put(diskDoID, diskDoName);
                }
            }
        }
    }

    /**
     * <br>
     * [功能简述]获得发生故障的硬盘信息（排除告警码为0X1000010A000A的信息）
     * <br>
     * [参数说明
     *
     * @param diDoMap
     *            Map
     * @param diskParseResultInfo
     *            DiskParseResultInfo
     * @param diskInfoMap
     *            DiskInfo
     */
    private void getFaultDiskInfo(DiskParseResultInfo diskParseResultInfo, Map<DiskDomain, List<DiskInfo>> diDoMap,
            Map<DiskDomain, Map<DiskInfo, List<DiskInfo>>> diskInfoMap) {
        List<DiskInfo> diskInfoList;
        // Every domain alarm gets a list here, even an empty one, so an alarm with no matching
        // disks yields no text in diagnose.
        for (DiskDomain diskDomain : diskParseResultInfo.getDiskDomainList()) {
            diskInfoList = new ArrayList<DiskInfo>();
            Map<DiskInfo, List<DiskInfo>> diskmap = diskInfoMap.get(diskDomain);
            if (diskmap != null && !diskmap.isEmpty()) {
                for (List<DiskInfo> disk : diskmap.values()) {
                    // Each group was sorted before this step, so its first element is the one that
                    // sorts lowest. The whole group is dropped when that element's alarm code is
                    // "0X1000010A000A".
                    DiskInfo diskinfo = disk.get(0);
                    if (!diskinfo.getDiskAlarm().getCode().equals("0X1000010A000A")) {
                        diskInfoList.add(diskinfo);
                    }
                }
            }
            diDoMap.put(diskDomain, diskInfoList);
        }
    }

    /**
     * <br>
     * [功能简述]对Disk域中每一组硬盘信息进行排序
     * <br>
     * [参数说明
     *
     * @param diskInfoMap
     *            DiskInfo
     * @param diskParseResultInfo
     *            DiskParseResultInfo
     */
    private void sortDiskInfo(DiskParseResultInfo diskParseResultInfo,
            Map<DiskDomain, Map<DiskInfo, List<DiskInfo>>> diskInfoMap) {
        // Each group of equal disks is sorted in place using DiskInfo's natural order.
        // getFaultDiskInfo relies on this when it takes index 0.
        for (DiskDomain diskDomain : diskParseResultInfo.getDiskDomainList()) {
            Map<DiskInfo, List<DiskInfo>> diskmap = diskInfoMap.get(diskDomain);
            if (diskmap != null && !diskmap.isEmpty()) {
                Iterator<Map.Entry<DiskInfo, List<DiskInfo>>> iter = diskmap.entrySet().iterator();
                List<DiskInfo> diskInfoList;
                while (iter.hasNext()) {
                    diskInfoList = iter.next().getValue();
                    if (diskInfoList != null) {
                        Collections.sort(diskInfoList);
                    }
                }
            }
        }
    }

    /**
     * <br>
     * [功能简述]按Disk domain对硬盘信息进行分组
     * <br>
     * [参数说明
     *
     * @param diDoMap
     *            Map
     * @param diskInfoMap
     *            DiskInfo
     */
    private void getDiskInfo(Map<DiskDomain, List<DiskInfo>> diDoMap,
            Map<DiskDomain, Map<DiskInfo, List<DiskInfo>>> diskInfoMap) {
        Iterator<Map.Entry<DiskDomain, List<DiskInfo>>> iter = diDoMap.entrySet().iterator();
        List<DiskInfo> diList;
        while (iter.hasNext()) {
            // Within one domain, disks are keyed by DiskInfo equality, so equal disks reported by
            // several records land in one list.
            Map<DiskInfo, List<DiskInfo>> diskinfoList = new HashMap<DiskInfo, List<DiskInfo>>();
            Map.Entry<DiskDomain, List<DiskInfo>> entry = iter.next();
            for (DiskInfo disk : entry.getValue()) {
                diList = diskinfoList.get(disk);
                if (diList == null) {
                    diList = new ArrayList<DiskInfo>();
                    diskinfoList.put(disk, diList);
                }
                diList.add(disk);
            }
            diskInfoMap.put(entry.getKey(), diskinfoList);
        }
    }

    /**
     * 解析packet中关键信息
     *
     * @param v
     *            RecordInfo
     * @return DiskParseResultInfo
     */
    private DiskParseResultInfo parse(Vector<RecordInfo> v) {
        DiskParseResultInfo diskParseResultInfo = new DiskParseResultInfo();
        for (RecordInfo recordInfo : v) {
            // The date is looked up for every record, including ones that then match no pattern.
            DateInfo di = dateMatcherCache.findDateInfo(recordInfo.getContent(), dateMatcherCache.getDateMatcherList());
            // The checks run in a fixed order, and a record is counted only for the first pattern
            // it matches. A record that matches the domain-alarm pattern is never also read as a
            // disk record.
            if (MatcherUtils.isMatch(recordInfo.getContent(), ThreeaxeDiskPatternConstant.DISK_DOMAIN_ALARM_PATTERN)) {
                diskParseResultInfo
                        .addDiskDomain(new DiskDomain(recordInfo.getContent(), di, DiskAlarm.DISK_DOMAIN_ALARM));
            } else if (MatcherUtils.isMatch(recordInfo.getContent(),
                    ThreeaxeDiskPatternConstant.DISK_PULL_OUT_ALARM_PATTERN)) {
                diskParseResultInfo
                        .addPullOutDisk(new DiskInfo(recordInfo.getContent(), di, DiskAlarm.DISK_PULL_OUT_ALARM));
            } else if (MatcherUtils.isMatch(recordInfo.getContent(),
                    ThreeaxeDiskPatternConstant.DISK_RECONSTRUCTION_PATTERN)) {
                diskParseResultInfo.addReconstructionDisk(
                        new DiskInfo(recordInfo.getContent(), di, DiskAlarm.DISK_RECONSTRUCTION_EVENT));
            } else if (MatcherUtils.isMatch(recordInfo.getContent(), ThreeaxeDiskPatternConstant.DISK_FAULT_PATTERN)) {
                // Only fault-disk records receive the three maps, which by now hold only disks in
                // Fault domains.
                diskParseResultInfo.addFaultDisk(new DiskInfo(recordInfo.getContent(), di, DiskAlarm.DISK_FAULT_ALARM,
                        diskMap, diskdomainMap, disktypeMap));
            }

        }
        return diskParseResultInfo;
    }

}
