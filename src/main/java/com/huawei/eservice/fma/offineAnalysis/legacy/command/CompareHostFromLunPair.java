/*
 * Checks that two devices expose matching hosts for each HyperMetro ID, and narrows the caller's
 * records to those that show a mismatch. diagnose first splits the incoming records into two
 * device lists by the second segment of each file path. It then fills one set of lookup maps per
 * device from the record text: HyperMetro ID to LUN ID, LUN ID to mapping view, mapping view to
 * host group, host group to host IDs, host ID to OS type and WWN multipath types, and identifier
 * to failover plus multipath setting. compareHost walks that chain and compares host-list
 * presence, WWN counts, per-WWN OS and multipath types, and failover settings across the two
 * devices, adding the records behind each failure to newRecordVe. All parsing state lives in
 * instance fields, so clearData has to run at the start of every call.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.model.CompareBean;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.model.HostInfoBean;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keys in every map below are strings cut from record text and trimmed, so lookups across maps
 * succeed only when the text on both sides is identical after trimming.
 */
public class CompareHostFromLunPair extends DiagnoseCommand {
    private static final Logger log = LogManager.getLogger(CompareHostFromLunPair.class);
    private static final long serialVersionUID = 1L;
    /**
     * Selects which device's maps the put helpers fill: "1" fills the device-1 maps, and any other
     * value fills the device-2 maps.
     */
    private static final String DEVICE_TYPE_NUM_ONE = "1";
    private static final String DEVICE_TYPE_NUM_TWO = "2";
    private static final int NUM_TWO = 2;
    /**
     * The text after the first colon of this line becomes the HyperMetro ID key, so a line listing
     * several IDs yields one key holding all of that text.
     */
    private static final Pattern PATTERN_HYPER_ID_VALUE = Pattern.compile("HyperMetro ID\\(s\\): 0x.*");
    /**
     * The four whitespace characters are part of the match, so an ID line counts only if that much
     * whitespace sits directly before "ID".
     */
    private static final Pattern PATTERN_ID_VALUE = Pattern.compile("\\s{4}ID\\s*:\\s*\\d+");
    private static final Pattern PATTERN_LUN_ID = Pattern.compile("LUN\\s*ID:\\s*\\d+\\s*");
    private static final Pattern PATTERN_MAPPING_VIEW = Pattern.compile("\\s*Mapping\\s+View\\s+\\d+");
    /**
     * Unlike PATTERN_HOST_ID, this allows spaces after the colon; it is used only inside LUN
     * records, after "Mapping View INFO" has been seen.
     */
    private static final Pattern PATTERN_MAPPING_VIEW_INFO_ID = Pattern.compile("ID:\\s*\\d+\\s*");
    private static final Pattern PATTERN_HOST_GROUP_ID = Pattern.compile("Host\\s*Group\\s*Id:\\d+");
    private static final Pattern PATTERN_HOST_GROUP = Pattern.compile("Host\\s*Group\\s*\\d+");
    /**
     * No space is allowed after the colon, so host lines under a host list must read like "ID:4".
     */
    private static final Pattern PATTERN_HOST_ID = Pattern.compile("ID:\\d+");
    private static final Pattern PATTERN_HOST = Pattern.compile("Host\\s+\\d+");
    private static final Pattern PATTERN_OSTYPE = Pattern.compile("Os\\s*Type:.*");
    /**
     * The commas sit inside character classes and are matched as literal characters; the second
     * class also accepts a lower-case q and the third a lower-case n.
     */
    private static final Pattern PATTERN_WWN = Pattern.compile("[W,I][W,Q,q][N,n]:.*");
    private static final Pattern PATTERN_MULTIPATH_TYPE = Pattern.compile("MultiPath Type:.*");
    /**
     * Shared by failover mode and multipath type lines: the text before ") to" is the identifier
     * and the text after it is the new setting.
     */
    private static final Pattern PATTERN_FAILOVER_MODE = Pattern.compile("identifier.*\\) to.*");
    /**
     * Records flagged by any failed check. Being a set, it holds a record once even when several
     * checks flag it. When non-empty it replaces the contents of the caller's vector.
     */
    private Set<RecordInfo> newRecordVe = new HashSet<RecordInfo>();
    /**
     * Filled by compareHost with one CompareBean per HyperMetro ID of each device.
     */
    private Map<String, CompareBean> mapSort1 = new HashMap<String, CompareBean>();
    private Map<String, CompareBean> mapSort2 = new HashMap<String, CompareBean>();
    /**
     * HyperMetro ID to the LUN ID that precedes it in the same record.
     */
    private Map<String, String> hyperMetroIdMap1 = new HashMap<String, String>();
    private Map<String, String> hyperMetroIdMap2 = new HashMap<String, String>();
    /**
     * LUN ID to mapping view ID, or "*" when the LUN record yields no mapping view ID.
     */
    private Map<String, String> lunIdMap1 = new HashMap<String, String>();
    private Map<String, String> lunIdMap2 = new HashMap<String, String>();
    /**
     * Mapping view ID to host group ID.
     */
    private Map<String, String> mappingViewIdMap1 = new HashMap<String, String>();
    private Map<String, String> mappingViewIdMap2 = new HashMap<String, String>();
    /**
     * Host group ID to the host IDs listed under it.
     */
    private Map<String, List<String>> hostGroupIdMap1 = new HashMap<String, List<String>>();
    private Map<String, List<String>> hostGroupIdMap2 = new HashMap<String, List<String>>();
    /**
     * Host ID to its OS type and WWN-to-multipath-type map. A host is entered only once one of its
     * WWN lines has been followed by a MultiPath Type line.
     */
    private Map<String, HostInfoBean> hostIdMap1 = new HashMap<String, HostInfoBean>();
    private Map<String, HostInfoBean> hostIdMap2 = new HashMap<String, HostInfoBean>();
    /**
     * Second token of the identifier text, mapped to the failover setting concatenated with the
     * multipath setting.
     */
    private Map<String, String> failoverModeMap1 = new HashMap<String, String>();
    private Map<String, String> failoverModeMap2 = new HashMap<String, String>();
    /**
     * Records of device 1 and device 2, as split by sortRecordInfo.
     */
    private List<RecordInfo> list1 = new CopyOnWriteArrayList<RecordInfo>();
    private List<RecordInfo> list2 = new CopyOnWriteArrayList<RecordInfo>();
    /**
     * Identifier-plus-kind strings written by parse, compared as sets in checkFailoverMode.
     */
    private List<String> listMultipathType1 = new CopyOnWriteArrayList<String>();
    private List<String> listMultipathType2 = new CopyOnWriteArrayList<String>();

    /**
     * sortRecordInfo must run before the parse steps because they read list1 and list2, and every
     * parse step must finish before compareHost reads the maps. The parse steps read only the
     * lists, so their relative order matters only for newRecordVe, which is a set. Every path that
     * returns hands back a freshly built DiagnoseResult, so the outcome is carried by what v
     * contains afterwards.
     */
    @Override
    public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
        try {
            // The fields still hold the previous call's results, so they are emptied first.
            clearData();
            DiagnoseResult diagnoseResult = new DiagnoseResult();
            // Throws DiagnoseCommandExecuteException when either device has no records. The first
            // catch below handles it and leaves v unchanged, because newRecordVe is still empty at
            // that point.
            sortRecordInfo(v);
            parseHyperMetroInfo();
            parseLunInfo();
            parseMappingView();
            parseHostGroup();
            parseHost();
            pareFailoverMode();
            // compareHost returns true only when every check passed. The throw sends that case to
            // the first catch, which replaces v exactly as the normal path does.
            if (compareHost()) {
                throw new DiagnoseCommandExecuteException();
            }
            // v ends up holding only the flagged records; when nothing was flagged it keeps its
            // original contents.
            if (newRecordVe.size() != 0) {
                v.removeAllElements();
                v.addAll(newRecordVe);
            }
            return diagnoseResult;
        } catch (DiagnoseCommandExecuteException e) {
            if (newRecordVe.size() != 0) {
                v.removeAllElements();
                v.addAll(newRecordVe);
            }
            return new DiagnoseResult();
        } catch (Throwable e) {
            // Any other failure, such as a file path with no separator in sortRecordInfo, surfaces
            // as DiagnoseCommandExecuteException, and v is not rewritten.
            throw new DiagnoseCommandExecuteException();
        }

    }


    /**
     * Empties every per-call field. A field added later must be cleared here as well, or it will
     * carry data into the next diagnose call.
     */
    private void clearData() {
        newRecordVe.clear();
        list1.clear();
        list2.clear();
        failoverModeMap1.clear();
        failoverModeMap2.clear();
        mapSort1.clear();
        mapSort2.clear();
        hyperMetroIdMap1.clear();
        hyperMetroIdMap2.clear();
        lunIdMap1.clear();
        lunIdMap2.clear();
        mappingViewIdMap1.clear();
        mappingViewIdMap2.clear();
        hostGroupIdMap1.clear();
        hostGroupIdMap2.clear();
        hostIdMap1.clear();
        hostIdMap2.clear();
        listMultipathType1.clear();
        listMultipathType2.clear();

    }

    /**
     * Fills failoverModeMap1/2 and listMultipathType1/2 from each device's records.
     */
    private void pareFailoverMode() {
        putFailoverMode(listMultipathType1, list1, DEVICE_TYPE_NUM_ONE);
        putFailoverMode(listMultipathType2, list2, DEVICE_TYPE_NUM_TWO);
    }

    private void putFailoverMode(List<String> listMultipathType, List<RecordInfo> list, String deviceType) {
        if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
            parse(listMultipathType, list, failoverModeMap1);

        } else {
            parse(listMultipathType, list, failoverModeMap2);
        }

    }

    /**
     * Scans the records in list order for failover mode and multipath type lines. Each matching
     * line is also appended to listMultipathType as its identifier plus its kind, for the set
     * comparison in checkFailoverMode.
     */
    private void parse(List<String> listMultipathType, List<RecordInfo> list, Map<String, String> failoverModeMap) {
        String content = null;
        // The identifiers start unequal and both flags start false, so storing a pair needs one
        // line of each kind.
        String identifier1 = "test1";
        String identifier2 = "test2";
        String failover = null;
        String multipath = null;
        boolean failoverFlag = false;
        boolean multipathFlag = false;
        for (RecordInfo recordInfo : list) {

            content = recordInfo.getContent().toString();

            // A pair is stored at the top of the next iteration, or after the loop when the last
            // record in the list completes it. The key is the second whitespace token of
            // the identifier text, and the value is failover and multipath concatenated. For
            // example, "identifier W1 (p) to m1" followed by "identifier W1 (p) to t2" gives key
            // "W1" and value "m1t2".
            if (failoverFlag && multipathFlag && identifier1.equals(identifier2)) {
                failoverModeMap.put((identifier1.split("\\s")[1]).trim(),
                    (failover + multipath));
                // When the two identifiers differ, the flags stay set, so a later line of either
                // kind can still complete a pair with the other kind's last value.
                failoverFlag = false;
                multipathFlag = false;

            }

            // A record that yields a failover line skips the multipath check below, so that record
            // contributes only the failover line.
            if (content.contains("failover mode")) {
                Matcher mart = MatcherUtils.match(content, PATTERN_FAILOVER_MODE);
                if (null != mart) {
                    // For example, "identifier W1 (p) to m1" gives identifier1 "identifier W1 (p"
                    // and failover "m1".
                    identifier1 = mart.group().trim().split("\\) to")[0].trim();
                    failover = mart.group().trim().split("\\) to")[1].trim();
                    failoverFlag = true;
                    listMultipathType.add((identifier1) + "failover mode");
                    continue;
                }
            }

            if (content.contains("multipath type")) {
                Matcher mart = MatcherUtils.match(content, PATTERN_FAILOVER_MODE);
                if (null != mart) {
                    multipath = mart.group().trim().split("\\) to")[1].trim();
                    identifier2 = mart.group().trim().split("\\) to")[0].trim();
                    multipathFlag = true;
                    listMultipathType.add((identifier2) + "multipath type");
                }
            }

        }
        if (failoverFlag && multipathFlag && identifier1.equals(identifier2)) {
            failoverModeMap.put((identifier1.split("\\s")[1]).trim(),
                (failover + multipath));
        }
    }

    private void parseHost() {
        putHost(list1, DEVICE_TYPE_NUM_ONE);
        putHost(list2, DEVICE_TYPE_NUM_TWO);
    }

    /**
     * Only records containing a "Host <number>" text are passed to getHost.
     */
    private void putHost(List<RecordInfo> list, String deviceType) {
        if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
            for (RecordInfo recordInfo : list) {
                Matcher matcher = MatcherUtils.match(recordInfo.getContent().toString(), PATTERN_HOST);
                if (matcher != null) {
                    getHost(recordInfo, hostIdMap1);
                }
            }
        } else {
            for (RecordInfo recordInfo : list) {
                Matcher matcher = MatcherUtils.match(recordInfo.getContent().toString(), PATTERN_HOST);
                if (matcher != null) {
                    getHost(recordInfo, hostIdMap2);
                }
            }
        }

    }

    /**
     * Walks the record line by line. A "Host N" line sets the current host ID, and lines before
     * the first such line are skipped. An Os Type line sets the OS type, and each WWN line is held
     * until the next MultiPath Type line pairs with it. Only one HostInfoBean is created per
     * record, so every host ID put from the same record maps to that same bean.
     */
    private void getHost(RecordInfo recordInfo, Map<String, HostInfoBean> hostIdMap) {
        String content = recordInfo.getContent().toString();
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        String lineContent = null;
        try {
            sr = new StringReader(content);
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            String hostId = null;
            String wwnTemp = null;
            HostInfoBean hostInfoBean = new HostInfoBean();
            while (lineIterator.hasNext()) {
                lineContent = lineIterator.next();
                Matcher matcher = MatcherUtils.match(lineContent, PATTERN_HOST);
                // Keeps the previous host ID when the line is not a host line.
                hostId = setHostId(hostId, matcher);
                if (StringUtils.isEmpty(hostId)) {
                    continue;
                }
                Matcher osTypeMa = MatcherUtils.match(lineContent, PATTERN_OSTYPE);
                setOsType(hostInfoBean, osTypeMa);
                Matcher wwnMa = MatcherUtils.match(lineContent, PATTERN_WWN);
                Matcher mutiMa = MatcherUtils.match(lineContent, PATTERN_MULTIPATH_TYPE);
                if (null != wwnMa) {
                    // Takes the text after the first colon-plus-whitespace, so "WWN: w1" gives
                    // "w1". A WWN line with no whitespace after the colon has no index 1, and the
                    // catch below then ends parsing of this record.
                    wwnTemp = wwnMa.group().trim().split(":\\s")[1].trim();
                    continue;
                }
                // Pairs the held WWN with a MultiPath Type line, or keeps it held if the line is
                // not one.
                wwnTemp = setWwnTemp(hostIdMap, hostId, wwnTemp, hostInfoBean, mutiMa);
            }

            // This check runs after all lines are read, so hosts from this record may already be
            // in hostIdMap with no OS type. The record itself is added to newRecordVe so that it
            // appears in the output.
            if (hostInfoBean.getOsType() == null) {
                newRecordVe.add(recordInfo);
                log.info("osType is not exist!");
                throw new DiagnoseCommandExecuteException("osType is not exist!");
            }
        } catch (Exception e) {
            log.info("getHost error.", e);
        } finally {
            // The line iterator and both readers are closed whatever the outcome.
            closeLineIterator(lineIterator);
            IOUtils.close(br);
            IOUtils.close(sr);
        }
    }

    /**
     * A MultiPath Type line counts only while a WWN is held. The text after its first colon
     * becomes that WWN's multipath type, the host is put (again) in hostIdMap, and the held WWN is
     * cleared so the next MultiPath Type line needs a new WWN. For example, "WWN: w1" followed by
     * "MultiPath Type: Default" gives {w1=Default} under the current host.
     */
    private String setWwnTemp(Map<String, HostInfoBean> hostIdMap, String hostId, String wwnTemp,
        HostInfoBean hostInfoBean, Matcher mutiMa) {
        if (null != mutiMa && (null != wwnTemp)) {
            String muti = mutiMa.group().trim().split(":")[1].trim();
            hostInfoBean.getWwnMultiPathTypeMap().put(wwnTemp, muti);
            hostIdMap.put(hostId, hostInfoBean);
            wwnTemp = null;

        }
        return wwnTemp;
    }

    /**
     * Takes the text after the first colon, so "Os Type: Linux" gives "Linux". A later Os Type
     * line in the same record overwrites it.
     */
    private void setOsType(HostInfoBean hostInfoBean, Matcher osTypeMa) {
        if (null != osTypeMa) {
            String osType = osTypeMa.group().trim().split(":")[1].trim();
            hostInfoBean.setOsType(osType);
        }

    }

    /**
     * Takes the second whitespace-separated token of the trimmed match, so "Host 4" gives "4".
     */
    private String setHostId(String hostId, Matcher matcher) {
        if (null != matcher) {
            hostId = matcher.group().trim().split("\\s+")[1].trim();
        }
        return hostId;
    }

    /**
     * Returns false at the first device-1 HyperMetro ID that fails keyWordIsExsit. Otherwise it
     * gathers the host beans reachable from every HyperMetro ID of each device into one list per
     * device and compares the two lists with doCompareHost. checkFailoverMode runs only when that
     * comparison passes.
     */
    private boolean compareHost() {
        List<HostInfoBean> hostGroupInfoList1 = new ArrayList<HostInfoBean>();
        List<HostInfoBean> hostGroupInfoList2 = new ArrayList<HostInfoBean>();
        // Only device 1's IDs drive this check, so a HyperMetro ID present only on device 2 is
        // never looked up here.
        for (Entry<String, String> map1 : hyperMetroIdMap1.entrySet()) {
            if (!keyWordIsExsit(map1)) {
                return keyWordIsExsit(map1);
            }
        }
        for (Entry<String, String> entry : hyperMetroIdMap1.entrySet()) {
            String hyperMetroId = entry.getKey();
            // The lookup chain for one ID runs HyperMetro ID, LUN ID, mapping view ID, host group
            // ID, host IDs. A missing link gives null, and HashMap.get(null) returns null, so the
            // chain ends in a null list rather than an error. A LUN mapped to "*" also ends in
            // null unless some mapping view has that ID.
            List<String> hostIdList = hostGroupIdMap1
                .get(mappingViewIdMap1.get(lunIdMap1.get(hyperMetroIdMap1.get(hyperMetroId))));
            // Appends to the same list for every HyperMetro ID, so hostGroupInfoList1 holds the
            // hosts of all IDs together, and every CompareBean refers to that one list. A host
            // group reached from two IDs adds its hosts twice.
            setHostGroupList(hostGroupInfoList1, hostIdList);
            CompareBean compareBean = new CompareBean();
            compareBean.setHostGroupInfoList(hostGroupInfoList1);
            mapSort1.put(hyperMetroId, compareBean);
        }
        for (Entry<String, String> entry : hyperMetroIdMap2.entrySet()) {
            String hyperMetroId = entry.getKey();
            List<String> hostIdList = hostGroupIdMap2
                .get(mappingViewIdMap2.get(lunIdMap2.get(hyperMetroIdMap2.get(hyperMetroId))));
            setHostGroupInfo(hostGroupInfoList2, hostIdList);
            CompareBean compareBean = new CompareBean();
            compareBean.setHostGroupInfoList(hostGroupInfoList2);
            mapSort2.put(hyperMetroId, compareBean);
        }

        boolean result = doCompareHost(hostGroupInfoList1, hostGroupInfoList2);
        // A failed host comparison returns false without checking failover modes.
        return !result ? result : checkFailoverMode(hostGroupInfoList1);
    }

    /**
     * Resolves host IDs to device-2 beans. IDs with no bean, meaning hosts that never paired a WWN
     * with a multipath type, are skipped.
     */
    private void setHostGroupInfo(List<HostInfoBean> hostGroupInfoList2, List<String> hostIdList) {
        if ((hostIdList != null) && !hostIdList.isEmpty()) {
            for (String hostId : hostIdList) {
                if (hostIdMap2.get(hostId) != null) {
                    hostGroupInfoList2.add(hostIdMap2.get(hostId));
                }
            }
        }
    }

    /**
     * Resolves host IDs to device-1 beans, skipping IDs with no bean in hostIdMap1.
     */
    private void setHostGroupList(List<HostInfoBean> hostGroupInfoList1, List<String> hostIdList) {
        if ((hostIdList != null) && !hostIdList.isEmpty()) {
            for (String hostId : hostIdList) {
                if (hostIdMap1.get(hostId) != null) {
                    hostGroupInfoList1.add(hostIdMap1.get(hostId));
                }
            }
        }
    }

    /**
     * Looks for the device-2 entry with the same HyperMetro ID. The check fails when only one
     * device resolves a host list, or when both do but their total WWN counts differ. On failure,
     * the records naming that HyperMetro ID on both devices are flagged. It returns true when no
     * device-2 ID matches or when both lists are null. For example, device-1 hosts with 2 and 1
     * WWNs total 3; a device-2 total of 2 returns false.
     */
    private boolean keyWordIsExsit(Entry<String, String> entry1) {
        for (Entry<String, String> entry2 : hyperMetroIdMap2.entrySet()) {
            String hyperMetroId1 = entry1.getKey();
            String hyperMetroId2 = entry2.getKey();
            // The counts restart for each device-2 entry, and only the entry with the matching ID
            // uses them.
            int wwncount1 = 0;
            int wwncount2 = 0;
            if (hyperMetroId1.equals(hyperMetroId2)) {
                List<String> hostIdList1 = hostGroupIdMap1
                    .get(mappingViewIdMap1.get(lunIdMap1.get(hyperMetroIdMap1.get(hyperMetroId1))));
                List<String> hostIdList2 = hostGroupIdMap2
                    .get(mappingViewIdMap2.get(lunIdMap2.get(hyperMetroIdMap2.get(hyperMetroId2))));
                if (checkHostIdList(hostIdList1, hostIdList2)) {
                    resetRecordByHyperMetroId(list1, hyperMetroId1);
                    resetRecordByHyperMetroId(list2, hyperMetroId2);
                    log.info("keyWord don't exist!");
                    return false;
                }
                if ((hostIdList1 != null) && (hostIdList2 != null)) {
                    wwncount1 = setWwnCount1(wwncount1, hostIdList1);
                    wwncount2 = setWwnCount2(wwncount2, hostIdList2);
                    if (wwncount1 != wwncount2) {
                        resetRecordByHyperMetroId(list1, hyperMetroId1);
                        resetRecordByHyperMetroId(list2, hyperMetroId2);
                        log.info("the number of wwn not equal!");
                        return false;
                    }
                }
            }
        }
        return true;

    }

    /**
     * True when exactly one list is null. Two null lists, or two present lists, pass.
     */
    private boolean checkHostIdList(List<String> hostIdList1, List<String> hostIdList2) {
        return ((hostIdList1 == null) && (hostIdList2 != null)) || ((hostIdList1 != null) && (hostIdList2 == null));
    }

    private int setWwnCount2(int wwncount2, List<String> hostIdList2) {
        for (String hostId2 : hostIdList2) {
            wwncount2 = wwncount(wwncount2, hostId2, hostIdMap2);
        }
        return wwncount2;
    }

    private int setWwnCount1(int wwncount1, List<String> hostIdList1) {
        for (String hostId : hostIdList1) {
            wwncount1 = wwncount(wwncount1, hostId, hostIdMap1);
        }
        return wwncount1;
    }

    /**
     * Adds the number of WWN keys recorded for the host; a host ID with no bean adds 0.
     */
    private int wwncount(int wwncount, String hostId, Map<String, HostInfoBean> hostIdMap) {
        HostInfoBean hostInfoBean = hostIdMap.get(hostId);
        if (hostInfoBean != null) {
            wwncount += hostInfoBean.getWwnMultiPathTypeMap().size();
        }
        return wwncount;
    }

    /**
     * Flags every record in the list whose text contains "HyperMetro ID(s): " followed by the ID,
     * for example "HyperMetro ID(s): 0x1A".
     */
    private void resetRecordByHyperMetroId(List<RecordInfo> list, String hyperMetroId) {
        String hyperMetroIdContent = "HyperMetro ID(s): " + hyperMetroId;
        for (RecordInfo recordInfo : list) {
            String content = recordInfo.getContent().toString();
            if (content.contains(hyperMetroIdContent)) {
                newRecordVe.add(recordInfo);
            }
        }
    }

    /**
     * First, when either device has any failover or multipath line, the two listMultipathType
     * lists must hold the same strings, ignoring order and repeats. Then, for each WWN of the
     * given hosts, the stored failover-plus-multipath values of both devices must be equal
     * wherever both exist. A WWN missing from either map is not compared.
     */
    private boolean checkFailoverMode(List<HostInfoBean> hostGroupInfoList) {
        boolean flag1 = listMultipathType1.size() != 0;
        boolean flag2 = listMultipathType2.size() != 0;
        boolean flag = flag1 || flag2;

        if (flag && (!listMultipathType1.containsAll(listMultipathType2)
            || !listMultipathType2.containsAll(listMultipathType1))) {
            // Flags all failover and multipath event records of both devices, not only the records
            // of the mismatching identifiers.
            resetRecordByEvent();
            log.info("failoverModeMap keyWord don't exist!");
            return false;
        }

        String value1 = null;
        String value2 = null;
        // Only device 1's hosts are walked. A value is found only when the second token of an
        // identifier equals the WWN text exactly.
        for (HostInfoBean hostInfoBean : hostGroupInfoList) {
            for (Entry<String, String> mapEntry : hostInfoBean.getWwnMultiPathTypeMap().entrySet()) {
                value1 = failoverModeMap1.get(mapEntry.getKey());
                value2 = failoverModeMap2.get(mapEntry.getKey());
                if ((null != value1) && (null != value2)) {
                    if (!value1.equals(value2)) {
                        log.info("failoverModeMap keyWord not equals!");
                        resetRecordByEvent();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Flags the records of both devices whose text mentions a failover mode or multipath type
     * change, matched by substring.
     */
    private void resetRecordByEvent() {
        String content = null;
        for (RecordInfo recordInfo : list1) {
            content = recordInfo.getContent().toString();
            if (content.contains("failover mode of ") || content.contains("multipath type of")) {
                newRecordVe.add(recordInfo);
            }
        }
        for (RecordInfo recordInfo : list2) {
            content = recordInfo.getContent().toString();
            if (content.contains("failover mode of") || content.contains("multipath type of")) {
                newRecordVe.add(recordInfo);
            }
        }

    }

    /**
     * For each WWN of each device-1 host, keyCompare counts device-2 hosts that hold the same WWN
     * with a different OS type or multipath type, and findWwnFromWWnlist counts WWNs absent from
     * device 2. Every mismatch is flagged before returning, so all offending WWN records reach
     * newRecordVe, not just the first. For example, device 1 {w1=A, w2=B} against device 2 {w1=A}
     * misses w2 and returns false.
     */
    private boolean doCompareHost(List<HostInfoBean> hostGroupInfoList1, List<HostInfoBean> hostGroupInfoList2) {
        int countOfDiff = 0; // 不同个数
        int nontFindWwnNumber = 0; // 没有在2中找到个数
        for (HostInfoBean hostInfoBean1 : hostGroupInfoList1) {
            Map<String, String> map1 = hostInfoBean1.getWwnMultiPathTypeMap();
            for (Entry<String, String> entry : map1.entrySet()) {
                countOfDiff = keyCompare(hostGroupInfoList2, countOfDiff, hostInfoBean1, entry);
                // This call rebuilds device 2's full WWN list for every device-1 WWN.
                if (!findWwnFromWWnlist(entry, hostGroupInfoList2)) {
                    nontFindWwnNumber++;
                }
            }
        }
        if (nontFindWwnNumber != 0) {
            log.info("not find wwn from wwnList!");
            return false;
        }
        if (countOfDiff != 0) {
            log.info("wwn diffrent from annother!");
            return false;
        }
        return true;

    }

    /**
     * When device 2 has no WWNs at all, every WWN counts as found, so an empty device-2 side
     * passes this check.
     */
    private boolean findWwnFromWWnlist(Entry<String, String> entry, List<HostInfoBean> hostGroupInfoList2) {
        List<String> wwnList = new ArrayList<String>();
        for (HostInfoBean hostInfoBean2 : hostGroupInfoList2) {
            Map<String, String> map2 = hostInfoBean2.getWwnMultiPathTypeMap();
            wwnList.addAll(map2.keySet());
        }
        if (!wwnList.isEmpty() && !wwnList.contains(entry.getKey())) {
            resetRecord(entry.getKey());
            return false;
        }
        return true;
    }

    /**
     * A WWN present on several device-2 hosts is compared with each of them and can add more than
     * one to the count.
     */
    private int keyCompare(List<HostInfoBean> hostGroupInfoList2, int countOfDiff, HostInfoBean hostInfoBean1,
        Entry<String, String> entry) {
        for (HostInfoBean hostInfoBean2 : hostGroupInfoList2) {
            Map<String, String> map2 = hostInfoBean2.getWwnMultiPathTypeMap();
            if (map2.containsKey(entry.getKey())) {
                if (!hostInfoBean1.getOsType().equals(hostInfoBean2.getOsType())
                    || !entry.getValue().equals(map2.get(entry.getKey()))) {
                    countOfDiff++;
                    resetRecord(entry.getKey());
                }

            }
        }
        return countOfDiff;
    }

    private void resetRecord(String key) {
        String content = null;
        // The WWN is inserted into the regex unquoted, so any regex metacharacter in it is read as
        // pattern syntax. The prefix accepts labels such as "WWN:" or "IQN:", with any whitespace
        // before the value.
        Pattern patternWwn = Pattern.compile("[W,I][W,Q]N:\\s*" + key);
        for (RecordInfo recordInfo : list1) {
            content = recordInfo.getContent().toString();
            Matcher matcher = MatcherUtils.match(content, patternWwn);
            if (null != matcher) {
                newRecordVe.add(recordInfo);
            }
        }
        for (RecordInfo recordInfo : list2) {
            content = recordInfo.getContent().toString();
            Matcher matcher = MatcherUtils.match(content, patternWwn);
            if (null != matcher) {
                newRecordVe.add(recordInfo);
            }
        }

    }

    private void parseHostGroup() {
        putHostGroup(list1, DEVICE_TYPE_NUM_ONE);
        putHostGroup(list2, DEVICE_TYPE_NUM_TWO);
    }

    /**
     * Only records containing "Host Group" are scanned.
     */
    private void putHostGroup(List<RecordInfo> list, String deviceType) {
        if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("Host Group")) {
                    getHostGroup(recordInfo.getContent().toString(), hostGroupIdMap1);
                }
            }
        } else {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("Host Group")) {
                    getHostGroup(recordInfo.getContent().toString(), hostGroupIdMap2);
                }
            }
        }

    }

    /**
     * After a "Host Group N" line and then a "Host List:" line, every following line is searched
     * for "ID:<digits>", and the growing list is put under the group ID. Parsing of the whole
     * content stops at the first "Mapping View INFO" line once a host list has begun. For example,
     * "Host Group 9", "Host List:", "ID:4", "ID:5" gives {9=[4, 5]}.
     */
    private void getHostGroup(String content, Map<String, List<String>> hostGroupIdMap) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        String lineContent = null;
        try {
            sr = new StringReader(content);
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            String hostGroup = null;
            boolean isHostList = false;
            // A new list is started at each host group line, so each host group put from this
            // content gets its own list.
            List<String> hostIdList = new ArrayList<String>();
            while (lineIterator.hasNext()) {
                lineContent = lineIterator.next();
                Matcher matcher = MatcherUtils.match(lineContent, PATTERN_HOST_GROUP);
                if (null != matcher) {
                    hostIdList = new ArrayList<String>();
                    try {
                        // The third single-space token of "Host Group 9" is "9". If that split
                        // fails, the error is logged and the previous group ID is kept, paired
                        // with the new empty list.
                        hostGroup = matcher.group().trim().split("\\s")[2].trim();
                    } catch (Exception e) {
                        log.error("error.", e);
                    }

                }
                // isHostList stays true once set, so after the first "Host List:" line every other
                // line is scanned for host IDs. The header of a later group therefore puts that
                // group with an empty list, which then fills as its ID lines follow.
                if (StringUtils.isEmpty(hostGroup) || !lineContent.contains("Host List:")) {
                    if (!isHostList) {
                        continue;
                    }
                    if (lineContent.contains("Mapping View INFO")) {
                        return;
                    }
                    Matcher mat = MatcherUtils.match(lineContent, PATTERN_HOST_ID);
                    setHostIdList(hostIdList, mat);
                    hostGroupIdMap.put(hostGroup, hostIdList);
                    isHostList = true;
                    continue;
                }
                isHostList = true;
            }
        } catch (Exception e) {
            log.error("getHostGroup() error", e);
        } finally {
            closeLineIterator(lineIterator);
            IOUtils.close(br);
            IOUtils.close(sr);
        }
    }

    private void closeLineIterator(LineIterator lineIterator) {
        if (null != lineIterator) {
            IOUtils.close(lineIterator);
        }
    }

    /**
     * Takes the text after the colon, so "ID:4" adds "4".
     */
    private void setHostIdList(List<String> hostIdList, Matcher mat) {
        if (null != mat) {
            String hostId = mat.group().trim().split(":")[1].trim();
            hostIdList.add(hostId);
        }
    }

    private void parseMappingView() {
        putMappingView(list1, DEVICE_TYPE_NUM_ONE);
        putMappingView(list2, DEVICE_TYPE_NUM_TWO);
    }

    /**
     * Only records containing "Mapping View" are scanned.
     */
    private void putMappingView(List<RecordInfo> list, String deviceType) {
        if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("Mapping View")) {
                    getMappingInfo(recordInfo.getContent().toString(), mappingViewIdMap1);
                }
            }
        } else {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("Mapping View")) {
                    getMappingInfo(recordInfo.getContent().toString(), mappingViewIdMap2);
                }
            }
        }
    }

    /**
     * Each "Mapping View N" line sets the current view ID as the third single-space token, so
     * "Mapping View 3" gives "3". Each later "Host Group Id:N" line maps that view to N, and a
     * second such line for the same view overwrites the first. Lines before the first view header
     * are skipped.
     */
    private void getMappingInfo(String content, Map<String, String> mappingViewIdMap) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        String lineContent = null;
        try {
            sr = new StringReader(content);
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            String mappingViewId = null;
            while (lineIterator.hasNext()) {
                lineContent = lineIterator.next();
                Matcher matcher = MatcherUtils.match(lineContent, PATTERN_MAPPING_VIEW);
                if (null != matcher) {
                    mappingViewId = matcher.group().trim().split("\\s")[2].trim();

                }
                if (StringUtils.isEmpty(mappingViewId)) {
                    continue;
                }
                Matcher m = MatcherUtils.match(lineContent, PATTERN_HOST_GROUP_ID);
                if (null != m) {
                    String hostGroupId = m.group().split(":")[1].trim();
                    mappingViewIdMap.put(mappingViewId, hostGroupId);
                }
            }
        } catch (Exception e) {
            log.error("getMappingInfo() error", e);
        } finally {
            closeLineIterator(lineIterator);
            IOUtils.close(br);
            IOUtils.close(sr);
        }

    }

    private void parseLunInfo() {
        putLunInfo(list1, DEVICE_TYPE_NUM_ONE);
        putLunInfo(list2, DEVICE_TYPE_NUM_TWO);
    }

    /**
     * Only records containing "LUN ID:" are scanned.
     */
    private void putLunInfo(List<RecordInfo> list, String deviceType) {
        if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("LUN ID:")) {
                    getLunInfo(recordInfo.getContent().toString(), lunIdMap1);
                }
            }
        } else {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("LUN ID:")) {
                    getLunInfo(recordInfo.getContent().toString(), lunIdMap2);
                }
            }
        }
    }

    /**
     * Collects every LUN ID in the record plus one mapping view ID, then maps all of those LUNs to
     * that view. The view ID is taken only after a LUN ID has been seen and a "Mapping View INFO"
     * line has appeared, and the last matching "ID:N" line wins. For example, "LUN ID: 7",
     * "Mapping View INFO", "ID: 3" gives {7=3}.
     */
    private void getLunInfo(String content, Map<String, String> lunIdMap) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        String lineContent = null;

        try {
            sr = new StringReader(content);
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            String lunId = null;
            boolean isMappingId = false;
            String mappingViewId = null;
            List<String> lunIdList = new ArrayList<String>();
            while (lineIterator.hasNext()) {
                lineContent = lineIterator.next();
                Matcher matcher = MatcherUtils.match(lineContent, PATTERN_LUN_ID);
                lunId = setLunId(lunId, lunIdList, matcher);
                isMappingId = setIsMappingId(lineContent, isMappingId);
                mappingViewId = setMappingViewId(lineContent, lunId, isMappingId, mappingViewId);
            }
            // Runs once after all lines are read, so every LUN in the record gets the same view
            // ID.
            setLundIdMap(lunIdMap, mappingViewId, lunIdList);
        } catch (Exception e) {
            log.error("getLunInfo() error", e);
        } finally {
            closeLineIterator(lineIterator);
            IOUtils.close(br);
            IOUtils.close(sr);
        }
    }

    /**
     * Without a view ID, each LUN maps to "*", which the lookup chain in compareHost uses like any
     * other mapping view key.
     */
    private void setLundIdMap(Map<String, String> lunIdMap, String mappingViewId, List<String> lunIdList) {
        if (null != mappingViewId) {
            for (String lun : lunIdList) {
                lunIdMap.put(lun, mappingViewId);
            }
        } else {
            for (String lun : lunIdList) {
                lunIdMap.put(lun, "*");
            }
        }
    }

    private String setMappingViewId(String lineContent, String lunId, boolean isMappingId, String mappingViewId) {
        if (!StringUtils.isEmpty(lunId) && isMappingId) {
            Matcher m = MatcherUtils.match(lineContent, PATTERN_MAPPING_VIEW_INFO_ID);
            if (null != m) {
                mappingViewId = m.group().split(":")[1].trim();
            }
        }
        return mappingViewId;
    }

    /**
     * Once true, the flag stays true for the rest of the record.
     */
    private boolean setIsMappingId(String lineContent, boolean isMappingId) {
        if (lineContent.contains("Mapping View INFO")) {
            isMappingId = true;
        }
        return isMappingId;
    }

    /**
     * Takes the text after the first colon, so "LUN ID: 7" gives "7"; every match is kept in
     * lunIdList.
     */
    private String setLunId(String lunId, List<String> lunIdList, Matcher matcher) {
        if (null != matcher) {
            lunId = matcher.group().split(":")[1].trim();
            lunIdList.add(lunId);
        }
        return lunId;
    }

    private void parseHyperMetroInfo() {
        putDeviceData(list1, DEVICE_TYPE_NUM_ONE);
        putDeviceData(list2, DEVICE_TYPE_NUM_TWO);
    }

    /**
     * Only records containing "HyperMetro ID(s): 0x" are scanned.
     */
    private void putDeviceData(List<RecordInfo> list, String deviceType) {
        if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("HyperMetro ID(s): 0x")) {
                    getHyperMetroId(recordInfo.getContent().toString(), hyperMetroIdMap1);
                }
            }
        } else {
            for (RecordInfo recordInfo : list) {
                if (recordInfo.getContent().toString().contains("HyperMetro ID(s): 0x")) {
                    getHyperMetroId(recordInfo.getContent().toString(), hyperMetroIdMap2);
                }
            }
        }

    }

    /**
     * An "ID: N" line with four whitespace characters before "ID" sets the current LUN ID. Each
     * later HyperMetro ID line maps its ID text to that LUN ID until another ID line replaces it.
     * For example, "    ID: 12" followed by "HyperMetro ID(s): 0x1A" gives {0x1A=12}.
     */
    private void getHyperMetroId(String content, Map<String, String> hyperMetroIdMap) {
        StringReader sr = null;
        BufferedReader br = null;
        LineIterator lineIterator = null;
        String lineContent = null;
        try {
            sr = new StringReader(content);
            br = new BufferedReader(sr);
            lineIterator = new LineIterator(br);
            String lunId = null;
            while (lineIterator.hasNext()) {
                lineContent = lineIterator.next();
                Matcher matcher = MatcherUtils.match(lineContent, PATTERN_ID_VALUE);
                if (null != matcher) {
                    lunId = matcher.group().split(":")[1].trim();
                }
                if (StringUtils.isEmpty(lunId)) {
                    continue;
                }
                Matcher m = MatcherUtils.match(lineContent, PATTERN_HYPER_ID_VALUE);
                if (null != m) {
                    String hyperMetroId = m.group().split(":")[1].trim();
                    hyperMetroIdMap.put(hyperMetroId, lunId);
                }
            }
        } catch (Exception e) {
            log.error("getHyperMetroId() error", e);
        } finally {
            closeLineIterator(lineIterator);
            IOUtils.close(br);
        }
    }

    /**
     * Groups records by the second segment of the file path, split on / or \. The first record's
     * segment defines device 1, and every record with any other segment goes to device 2. For
     * example, if "logs/devA/x.txt" comes first, both "logs/devB/y.txt" and "logs/devC/z.txt" land
     * in list2. A path with no separator has no index 1, and the resulting exception ends
     * diagnose.
     */
    private void sortRecordInfo(Vector<RecordInfo> v) {
        String tempFilePath = null;
        for (RecordInfo recordInfo : v) {
            if (!(recordInfo.getFilePath().split("\\\\|/")[1].equals(tempFilePath)) && null != tempFilePath) {
                list2.add(recordInfo);
                continue;
            }
            list1.add(recordInfo);
            tempFilePath = recordInfo.getFilePath().split("\\\\|/")[1];
        }
        // Both devices need records, since otherwise there is nothing to compare.
        if (list1.isEmpty() || list2.isEmpty()) {
            throw new DiagnoseCommandExecuteException();
        }
    }
}
