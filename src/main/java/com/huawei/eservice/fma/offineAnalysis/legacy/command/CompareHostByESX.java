/*
 * Cross-checks host LUN mappings of two HyperMetro-paired storage arrays whose collected command
 * outputs arrive together in one vector. diagnose splits the records into two lists by a path
 * segment. For each list it runs line parsers that fill per-array maps: HyperMetro id to LUN id,
 * LUN id to mapping view, mapping view to host group, host group to host ids, host id to OS type
 * and WWN, and host/LUN pairs to host LUN ids and counts. compareHost chains these maps and pairs
 * array-1 hosts whose OS type is "Vmware ESX" with array-2 hosts of the same WWN, flagging
 * differing LUN counts or host LUN ids. Records tied to flagged hosts replace the vector's
 * contents, and all instance maps are cleared after every call.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.model.CompareBean;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.model.HostInfoModel;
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
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CompareHostByESX  extends DiagnoseCommand{

	private static final Logger log = LogManager.getLogger(CompareHostByESX.class);
	
	private static final long serialVersionUID = 1L;
	
	private static final String DEVICE_TYPE_NUM_ONE = "1";
	
	private static final String DEVICE_TYPE_NUM_TWO = "2";
	
	private static final int NUM_TWO =2;

	/**
	 * Only lines carrying a HyperMetro id that starts with "0x" are used; getHyperMetroId keeps
	 * the text after the first colon as the map key.
	 */
	private static final Pattern	PATTERN_HYPER_ID_VALUE	= Pattern.compile("HyperMetro ID\\(s\\): 0x.*");

	/**
	 * Requires four whitespace characters before ID, which is how getHyperMetroId picks out the
	 * LUN id line of a LUN block.
	 */
	private static final Pattern	PATTERN_ID_VALUE		= Pattern.compile("\\s{4}ID\\s*:\\s*\\d+");
	
	private static final Pattern	PATTERN_LUN_ID			= Pattern.compile("LUN\\s*ID:\\s*\\d+\\s*");
	
	private static final Pattern	PATTERN_MAPPING_VIEW 	= Pattern.compile("\\s*Mapping\\s*View\\s*\\d+");
	
	private static final Pattern	PATTERN_MAPPING_VIEW_INFO_ID	= Pattern.compile("ID:\\s*\\d+\\s*");
	
	private static final Pattern	PATTERN_HOST_GROUP_ID	= Pattern.compile("Host\\s*Group\\s*Id:\\d+");
	
	private static final Pattern	PATTERN_HOST_GROUP	= Pattern.compile("Host\\s*Group\\s*\\d+");
	
	private static final Pattern	PATTERN_HOST_ID	= Pattern.compile("ID:\\d+");
	
	private static final Pattern	PATTERN_HOST	= Pattern.compile("Host\\s*\\d+");
	
	private static final Pattern	PATTERN_OSTYPE	= Pattern.compile("Os\\s*Type:.*");
	
	/**
	 * Matches labels such as "WWN:" or "IQN:"; setHostWwn keeps the part after the first colon
	 * that is followed by whitespace.
	 */
	private static final Pattern	PATTERN_WWN	= Pattern.compile("[W,I][W,Q,q][N,n]:.*");

	/**
	 * Group 1 is the host id taken from the command echo of a host LUN listing.
	 */
	private static final Pattern LUN_HOST_ID = Pattern.compile("show host lun host_id=(\\d+)");
	
	/**
	 * Group 1 is the first number on a row and group 2 the last number after a run of two or more
	 * spaces; findHostLunId reads them as LUN id and host LUN id, so a row "12  lun01  3" yields
	 * 12 and 3.
	 */
	private static final Pattern LUN_ID = Pattern.compile("(\\d+)\\s{2,}.*\\s{2,}(\\d+)");
	
	/**
	 * Records picked by resetVe during compareHost; when not empty they are written back into the
	 * caller's vector.
	 */
	private Set<RecordInfo> newRecordVe = new HashSet<RecordInfo>();
	
	private Map<String, CompareBean> mapSort1 = new ConcurrentHashMap<String, CompareBean>();
	
	private Map<String, CompareBean> mapSort2 = new ConcurrentHashMap<String, CompareBean>();
	
	/**
	 * HyperMetro id to LUN id; suffix 1 is the first array and 2 the second, as for every map
	 * below.
	 */
	private Map<String, String> hyperMetroIdMap1 = new ConcurrentHashMap<String, String>();
	
	private Map<String, String> hyperMetroIdMap2 = new ConcurrentHashMap<String, String>();
	
	/**
	 * LUN id to mapping view id.
	 */
	private Map<String, String> lunIdMap1 = new ConcurrentHashMap<String, String>();
	
	private Map<String, String> lunIdMap2 = new ConcurrentHashMap<String, String>();
	
	/**
	 * Mapping view id to host group id.
	 */
	private Map<String, String> mappingViewIdMap1 = new ConcurrentHashMap<String, String>();
	
	private Map<String, String> mappingViewIdMap2 = new ConcurrentHashMap<String, String>();
	
	/**
	 * Host group id to the host ids listed under it.
	 */
	private Map<String, List<String>> hostGroupIdMap1 = new ConcurrentHashMap<String, List<String>>();
	
	private Map<String, List<String>> hostGroupIdMap2 = new ConcurrentHashMap<String, List<String>>();
	
	/**
	 * Host id to the OS type and WWN read from that host's record.
	 */
	private Map<String, HostInfoModel> hostIdMap1 = new ConcurrentHashMap<String, HostInfoModel>();
	
	private Map<String, HostInfoModel> hostIdMap2 = new ConcurrentHashMap<String, HostInfoModel>();
	
	/**
	 * Holds two kinds of key: "hostId,lunId" maps to the host LUN id, and a bare host id maps to
	 * the count of LUN rows read for that host.
	 */
	private Map<String, String> clicmdMap1 = new ConcurrentHashMap<String, String>();
	
	private Map<String, String> clicmdMap2 = new ConcurrentHashMap<String, String>();
	
	/**
	 * Records sharing the first record's path segment; list2 gets all the rest.
	 */
	private List<RecordInfo> list1 = new CopyOnWriteArrayList<RecordInfo>();
	
	private List<RecordInfo> list2 = new CopyOnWriteArrayList<RecordInfo>();
	
	@Override
	public DiagnoseResult diagnose(Vector<RecordInfo> v, Locale locale) {
		
		try {
			// sortRecordInfo must run first because every parser reads list1 and list2, and
			// compareHost must run last because it joins all parsed maps; the parsers between them
			// fill separate maps and do not depend on each other.
			DiagnoseResult diagnoseResult = new DiagnoseResult();
			//对数据进行分组，将两个关联环境的脚本数据分别放到各自的列表中
			sortRecordInfo(v);
			//获取hyperMetroId与lunid对应关系
			parseHyperMetroInfo();
			//获取lunId与mappingViewId对应关系
			parseLunInfo();
			//获取mappingViewId与hostGroupId对应关系
			parseMappingView();
			//获取hostId集合与hostGroupId对应关系
			parseHostGroup();
			//获取wwn与hostId对应关系并且获取OS类型
			parseHost();
			//获取clicmd
			parseLunHostId();
			
			// compareHost returns false when no host pair was flagged, and that case is reported
			// as a DiagnoseCommandExecuteException.
			if(!compareHost()){
				throw new DiagnoseCommandExecuteException();
			}
			
			// When pairs were flagged, the vector's contents are swapped for the matched records;
			// a HashSet has no defined order, so the original record order is not kept. An empty
			// set leaves the vector unchanged.
			if(newRecordVe.size() != 0){
				v.removeAllElements();
				v.addAll(newRecordVe);
			}
			
			return diagnoseResult;
		} catch (Exception e) {
			// Any exception is logged and rethrown as a new DiagnoseCommandExecuteException,
			// including the one thrown above and index errors from path splitting in
			// sortRecordInfo.
			log.error("error.", e);
			throw new DiagnoseCommandExecuteException();
		}finally {
			// The maps and lists are instance fields that outlive the call, so they are cleared
			// here on success and failure alike; otherwise a later call would mix in data from an
			// earlier vector.
			clearData();
		}
	}

	private void clearData() {
		newRecordVe.clear();
		list1.clear();
		list2.clear();
		clicmdMap1.clear();
		clicmdMap2.clear();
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
	}

	private void parseLunHostId() {
		putLunHostId(list1, DEVICE_TYPE_NUM_ONE);
		putLunHostId(list2, DEVICE_TYPE_NUM_TWO);
	}

	/**
	 * deviceType "1" selects the first array's map and any other value the second; every put
	 * method below follows the same rule.
	 */
	private void putLunHostId(List<RecordInfo> list, String deviceType) {
		if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
			parse(list, clicmdMap1);
		} else {
			parse(list, clicmdMap2);
		}
	}
	
	/**
	 * Only records that contain a host LUN listing command are parsed; findHostLunId keeps a
	 * single host id per record.
	 */
	private void parse(List<RecordInfo> list, Map<String, String> clicmdMap) {
		String content = null;
		for (RecordInfo recordInfo : list) {
			content = recordInfo.getContent().toString();
			if (content.contains("show host lun host_id")) {
				findHostLunId(clicmdMap, content);
			}
		}
	}

	/**
	 * Scans one record's rows. Every row matching LUN_ID adds "hostId,lunId" -> host LUN id, and
	 * after the loop the bare host id maps to the row count. Example: a listing for host_id=7 with
	 * rows for LUN 12 and 15 gives keys "7,12" and "7,15", and "7" -> "2".
	 */
	@SuppressWarnings("resource")
    private void findHostLunId(Map<String, String> clicmdMap ,String content) {
		StringReader sr = null;
		BufferedReader br = null;
		LineIterator lineIterator = null;
		try {
			String hostId = null;
			String lunId = null;
			String hostLunId = null;
			sr = new StringReader(content);
			br = new BufferedReader(sr);
			lineIterator = new LineIterator(br);
			String lineContent = null;
			int num = 0;
			while (lineIterator.hasNext()) {
				lineContent = lineIterator.next();
				Matcher lunIdMa = MatcherUtils.match(lineContent, LUN_ID);
				// Matched against the whole record rather than the line, so hostId is set from the
				// first line on whenever the command echo appears anywhere in the record.
				Matcher hostIdMa = MatcherUtils.match(content, LUN_HOST_ID);
				if (hostIdMa != null) {
					hostId = hostIdMa.group(1).trim();
				}
				if (null != lunIdMa) {
					lunId = lunIdMa.group(1).trim();
					hostLunId = lunIdMa.group(2).trim();
					clicmdMap.put(hostId + "," + lunId, hostLunId);
					num++;
				}

			}
			// ConcurrentHashMap rejects a null key, so when no host_id number was found this put
			// throws and the catch below logs it.
			clicmdMap.put(hostId, String.valueOf(num));
		} catch (Exception e) {
			log.error("findHostLunId error", e);
		} finally {
			closeLineIterator(lineIterator);
			IOUtils.close(br);
			IOUtils.close(sr);
		}
	}
	
	private void parseHost() {
		putHost(list1, DEVICE_TYPE_NUM_ONE);
		putHost(list2, DEVICE_TYPE_NUM_TWO);
	}
	
	/**
	 * The "Host" substring test also admits host group and mapping view records; setHostIdMap only
	 * stores a model when a "Host N" line is found.
	 */
	private void putHost(List<RecordInfo> list, String deviceType) {
		if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
			for (RecordInfo recordInfo : list) {
				if (recordInfo.getContent().toString().contains("Host")) {
					getHost(recordInfo.getContent().toString(), hostIdMap1);
				}
			}
		}else {
			for (RecordInfo recordInfo : list) {
				if (recordInfo.getContent().toString().contains("Host")) {
					getHost(recordInfo.getContent().toString(), hostIdMap2);
				}
			}
		}
	}

	/**
	 * A parse failure inside setHostIdMap, such as a WWN line with no space after the colon, is
	 * logged and leaves the map without an entry for this record.
	 */
	@SuppressWarnings("resource")
    private void getHost(String content, Map<String, HostInfoModel> hostIdMap) {
		StringReader sr = null;
		BufferedReader br = null;
		LineIterator lineIterator = null;
		
		try {
			sr = new StringReader(content);
			br = new BufferedReader(sr);
			lineIterator = new LineIterator(br);
			setHostIdMap(hostIdMap, lineIterator);
		} catch (Exception e) {
			log.error("getHost error", e);
		} finally {
			closeLineIterator(lineIterator);
			IOUtils.close(br);
			IOUtils.close(sr);
		}
	}

	/**
	 * One HostInfoModel is built per record. If a record names several hosts, only the last host
	 * id is stored, holding the OS type and WWN last matched after the first host line.
	 */
	private void setHostIdMap(Map<String, HostInfoModel> hostIdMap, LineIterator lineIterator) {
		String lineContent = null;
		String hostId = null;
		HostInfoModel hostInfoModel = new HostInfoModel();
		while (lineIterator.hasNext()) {
			lineContent = lineIterator.next();
			Matcher matcher = MatcherUtils.match(lineContent, PATTERN_HOST);
			if (null != matcher) {
				// "Host 3" splits on whitespace into "Host" and "3", keeping "3"; a match with no
				// space, such as "Host3", has no second token, and the exception ends parsing of
				// the record.
				hostId = matcher.group().trim().split("\\s+")[1].trim();
			}
			setHostInfoModelInfo(lineContent, hostId, hostInfoModel);
		}
		if (hostId != null) {
			hostIdMap.put(hostId, hostInfoModel);
		}
	}

	private void setHostInfoModelInfo(String lineContent, String hostId, HostInfoModel hostInfoModel) {
		// Fields are read only after a host id line has been seen, so OS type or WWN lines before
		// it are ignored.
		if (!StringUtils.isEmpty(hostId)) {
			setHostOsType(lineContent, hostInfoModel);
			setHostWwn(lineContent, hostInfoModel);
		}
	}

	private void setHostOsType(String lineContent, HostInfoModel hostInfoModel) {
		Matcher osTypeMa = MatcherUtils.match(lineContent, PATTERN_OSTYPE);
		if (null != osTypeMa) {
			// "Os Type: Vmware ESX" yields "Vmware ESX", which putWwnLunIdHostId1 compares
			// exactly.
			String osType = osTypeMa.group().trim().split(":")[1].trim();
			hostInfoModel.setOsType(osType);
		}
	}

	private void setHostWwn(String lineContent, HostInfoModel hostInfoModel) {
		String wwnTemp = null;
		Matcher wwnMa = MatcherUtils.match(lineContent, PATTERN_WWN);
		if (null != wwnMa) {
			wwnTemp = wwnMa.group().trim().split(":\\s")[1].trim();
			hostInfoModel.setWwn(wwnTemp);
		}
	}

	/**
	 * Builds "hostId,lunId" -> WWN for each array and hands both maps to compareRelation; only the
	 * first array is filtered by OS type.
	 */
	private boolean compareHost() {
		Map<String,String> wwnLunIdHostId1 = new HashMap<String,String>();
		Map<String,String> wwnLunIdHostId2 = new HashMap<String,String>();
		putWwnLunIdHostId1(wwnLunIdHostId1);
		putWwnLunIdHostId2(wwnLunIdHostId2);
		return compareRelation(wwnLunIdHostId1, wwnLunIdHostId2);
	}

	private void putWwnLunIdHostId2(Map<String, String> wwnLunIdHostId2) {
		for(Map.Entry<String, String> entry : hyperMetroIdMap2.entrySet()){
			String hyperMetroId = entry.getKey();
			// Each step looks up the next map: HyperMetro id -> LUN id -> mapping view -> host
			// group -> host ids. A missing link passes null to the next get, which
			// ConcurrentHashMap rejects with a NullPointerException that reaches diagnose's catch.
			List<String> hostIdList = hostGroupIdMap2.get(mappingViewIdMap2.get(lunIdMap2.get(hyperMetroIdMap2.get(hyperMetroId))));
			if(hostIdList != null && !hostIdList.isEmpty()){
				for(String hostId : hostIdList){
					HostInfoModel hostInfoModel = hostIdMap2.get(hostId);
					if(null != hostInfoModel){
						// Array-2 hosts are kept whatever their OS type, and the WWN is null if no
						// WWN line was read.
						wwnLunIdHostId2.put(hostId+","+ hyperMetroIdMap2.get(hyperMetroId), hostInfoModel.getWwn());
					}
				}
			}
		}
	}

	private void putWwnLunIdHostId1(Map<String, String> wwnLunIdHostId1) {
		for(Map.Entry<String, String> entry : hyperMetroIdMap1.entrySet()){
			String hyperMetroId = entry.getKey();
			List<String> hostIdList = hostGroupIdMap1.get(mappingViewIdMap1.get(lunIdMap1.get(hyperMetroIdMap1.get(hyperMetroId))));
			if(hostIdList != null && !hostIdList.isEmpty()){
				for(String hostId : hostIdList){
					HostInfoModel hostInfoModel = hostIdMap1.get(hostId);
					// A missing model gives an empty OS type, which fails the "Vmware ESX" test
					// and is skipped.
					String osType = hostInfoModel == null ? "" : hostInfoModel.getOsType();
					if("Vmware ESX".equals(osType)){
						wwnLunIdHostId1.put(hostId+","+ hyperMetroIdMap1.get(hyperMetroId),hostInfoModel == null?"":hostInfoModel.getWwn());
					}
				}
			}
		}
	}
	
	/**
	 * Compares every array-1 entry with every array-2 entry, so 3 and 4 entries mean 12 setCount
	 * calls. clicmd1 and clicmd2 are the LUN counts stored under the bare host id, and one flagged
	 * pair is enough to return true.
	 */
	private boolean compareRelation(Map<String, String> wwnLunIdHostId1, Map<String, String> wwnLunIdHostId12) {
		int count = 0;
		for (Map.Entry<String, String> wwnEn1 : wwnLunIdHostId1.entrySet()) {
			for (Map.Entry<String, String> wwnEn2 : wwnLunIdHostId12.entrySet()) {
				String clicmd1 = clicmdMap1.get(wwnEn1.getKey().split(",")[0]);
				String clicmd2 = clicmdMap2.get(wwnEn2.getKey().split(",")[0]);
				count = setCount(count, wwnEn1, wwnEn2, clicmd1, clicmd2);
			}
		}
		return count != 0;
	}
	
	/**
	 * A pair can be counted twice, once for differing LUN counts and once for differing host LUN
	 * ids; both checks first require equal, non-null WWNs.
	 */
	private int setCount(int count, Map.Entry<String, String> wwnEn1, Map.Entry<String, String> wwnEn2, String clicmd1,
			String clicmd2) {
		if (checkClicmd(wwnEn1, wwnEn2, clicmd1, clicmd2)) {
			resetVector(wwnEn1, wwnEn2);
			count++;
			log.info("-------------the number of hostID not equals!");
		}

		if (checkWenEn(wwnEn1, wwnEn2)) {
			count++;
			resetVector(wwnEn1, wwnEn2);
		}
		return count;
	}

	/**
	 * Flags a pair with the same WWN whose host LUN ids differ, but only when isPairKey finds the
	 * two LUNs share a HyperMetro id or either has none.
	 */
	private boolean checkWenEn(Map.Entry<String, String> wwnEn1, Map.Entry<String, String> wwnEn2) {
		return wwnEn1.getValue() != null && wwnEn1.getValue().equals(wwnEn2.getValue()) && doCompareRelation(wwnEn1.getKey(),wwnEn2.getKey()) && isPairKey(wwnEn1.getKey(), wwnEn2.getKey());
	}

	/**
	 * True when the WWNs match and the LUN counts differ, or array 1 has no count while array 2
	 * has one. Counts "2" and "3" flag the pair, and so do "2" and null.
	 */
	private boolean checkClicmd(Map.Entry<String, String> wwnEn1, Map.Entry<String, String> wwnEn2, String clicmd1, String clicmd2) {
		return wwnEn1.getValue() != null && wwnEn1.getValue().equals(wwnEn2.getValue())
				&& ((clicmd1 != null && !clicmd1.equals(clicmd2)) || (clicmd1 == null && clicmd2 != null));
	}

	/**
	 * Maps each key's LUN id back to its HyperMetro id. The pair fails only when both ids are
	 * found and differ, so a LUN without a HyperMetro id passes.
	 */
	private boolean isPairKey(String key1, String key2) {
		String lunId1 = key1.split(",")[1];
		String lunId2 = key2.split(",")[1];
		String hyperId1 = findHyper(hyperMetroIdMap1, lunId1);
		String hyperId2 = findHyper(hyperMetroIdMap2, lunId2);
		if(hyperId1 != null && hyperId2 != null){
			if(hyperId1.equals(hyperId2)){
				return true;
			}else{
				return false;
			}
		}
		return true;
		
	}
	
	/**
	 * Reverse lookup by linear scan; if several HyperMetro ids point to the same LUN, whichever
	 * the map iterates first is returned.
	 */
	private String findHyper(Map<String, String> hyperMetroIdMap, String lunId) {
		for(Map.Entry<String, String> entry : hyperMetroIdMap.entrySet()){
			if(entry.getValue().equals(lunId)){
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Collects the records behind a flagged pair from both arrays; the host id is the part of the
	 * key before the comma.
	 */
	private void resetVector(Map.Entry<String, String> wwnEn1, Map.Entry<String, String> wwnEn2) {
		Pattern showHost = Pattern.compile("show host lun host_id=(\\d+)");
		String num1 = wwnEn1.getKey().split(",")[0].trim();
		String num2 = wwnEn2.getKey().split(",")[0].trim();
		resetVe(wwnEn1, showHost, num1, list1);
		resetVe(wwnEn2, showHost, num2, list2);
		
	}

	/**
	 * Adds each record that mentions the WWN and each host LUN listing whose host_id equals num. A
	 * record meeting both tests is added once, since newRecordVe is a set.
	 */
	private void resetVe(Map.Entry<String, String> wwnEn, Pattern showHost, String num, List<RecordInfo> list) {
		for (RecordInfo recordInfo : list) {
			String content = recordInfo.getContent().toString();
			Matcher showHostPa = MatcherUtils.match(content, showHost);
			// The WWN is non-null here because both checks in setCount require equal, non-null
			// WWNs before resetVector is called.
			if (content.contains(wwnEn.getValue())) {
				newRecordVe.add(recordInfo);
			}
			if (showHostPa != null && showHostPa.group(1).trim().equals(num.trim())) {
				newRecordVe.add(recordInfo);
			}
		}
	}

	
	/**
	 * Looks up the host LUN ids stored under "hostId,lunId" keys; a pair is called different only
	 * when both arrays have an id, for example "3" against "5".
	 */
	private boolean doCompareRelation(String value1, String value2) {
		String clicmd1 = clicmdMap1.get(value1);
		String clicmd2 = clicmdMap2.get(value2);
		if(clicmd1 != null && clicmd2 != null){
			return !clicmd1.equals(clicmd2);
		}
		return false;
	}

	private void parseHostGroup() {
		putHostGroup(list1, DEVICE_TYPE_NUM_ONE);
		putHostGroup(list2, DEVICE_TYPE_NUM_TWO);
	}

	private void putHostGroup(List<RecordInfo> list, String deviceType) {
		if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
			for (RecordInfo recordInfo : list) {
				if (recordInfo.getContent().toString().contains("Host Group")) {
					getHostGroup(recordInfo.getContent().toString(),hostGroupIdMap1);
				}
			}
		}else {
			for (RecordInfo recordInfo : list) {
				if (recordInfo.getContent().toString().contains("Host Group")) {
					getHostGroup(recordInfo.getContent().toString(),hostGroupIdMap2);
				}
			}
		}
	}

	/**
	 * The list created here is replaced at the first host group line in setGroupInfo, so no lines
	 * before a group reach the map.
	 */
	@SuppressWarnings("resource")
    private void getHostGroup(String content, Map<String, List<String>> hostGroupIdMap) {
		StringReader sr = null;
		BufferedReader br = null;
		LineIterator lineIterator = null;
		
		try {
			sr = new StringReader(content);
			br = new BufferedReader(sr);
			lineIterator = new LineIterator(br);
			List<String> hostIdList = new ArrayList<String>();
			setGroupInfo(hostGroupIdMap, lineIterator, hostIdList);
		} catch (Exception e) {
			log.error("getHostGroup error", e);
		} finally{
			closeLineIterator(lineIterator);
			IOUtils.close(br);
			IOUtils.close(sr);
		}
	}

	/**
	 * Reads the group id as the third token of "Host Group N", e.g. "4". It then collects "ID:N"
	 * lines after "Host List:" until "Mapping View INFO". A new list is started at each host group
	 * line, so each group of a record gets its own list.
	 */
	private void setGroupInfo(Map<String, List<String>> hostGroupIdMap, LineIterator lineIterator,
			List<String> hostIdList) {
		String lineContent = null;
		String hostGroup = null;
		boolean isHostList = false;
		while (lineIterator.hasNext()) {
			lineContent = lineIterator.next();
			Matcher matcher = MatcherUtils.match(lineContent, PATTERN_HOST_GROUP);
			if (null != matcher) {
				hostIdList = new ArrayList<String>();
				try {
					hostGroup = matcher.group().trim().split("\\s")[2].trim();
				} catch (Exception e) {
					log.error("error.",e);
				}
			}
			// Host list lines count only once a group id has been read; continue skips the "Host
			// List:" header itself.
			if (!StringUtils.isEmpty(hostGroup) && lineContent.contains("Host List:")) {
				isHostList = true;
				continue;
			}
			if (!isHostList) {
				continue;
			}
			// Parsing stops at the first mapping view section, so any host group after it in the
			// same record is not read.
			if (lineContent.contains("Mapping View INFO")) {
				break;
			}
			setHostGroupMap(hostGroupIdMap, lineContent, hostGroup, hostIdList);
			isHostList = true;
		}
	}

	private void closeLineIterator(LineIterator lineIterator) {
		if(null != lineIterator){
			IOUtils.close(lineIterator);
		}
	}

	private void setHostGroupMap(Map<String, List<String>> hostGroupIdMap, String lineContent, String hostGroup,
			List<String> hostIdList) {
		// "ID:5" splits on the colon into "ID" and "5", and "5" is added to the group's list.
		Matcher mat = MatcherUtils.match(lineContent, PATTERN_HOST_ID);
		if (null != mat) {
			String hostId = mat.group().trim().split(":")[1].trim();
			hostIdList.add(hostId);
		}
		// The entry is written on every line of the list, even lines without an id, so a group
		// whose list holds no ids still maps to an empty list.
		hostGroupIdMap.put(hostGroup, hostIdList);
	}

	private void parseMappingView() {
		putMappingView(list1, DEVICE_TYPE_NUM_ONE);
		putMappingView(list2, DEVICE_TYPE_NUM_TWO);
	}

	private void putMappingView(List<RecordInfo> list, String deviceType) {
		if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
			for (RecordInfo recordInfo : list) {
				if (recordInfo.getContent().toString().contains("Mapping View")) {
					getMappingInfo(recordInfo.getContent().toString(),mappingViewIdMap1);
				}
			}
		}else {
			for (RecordInfo recordInfo : list) {
				if (recordInfo.getContent().toString().contains("Mapping View")) {
					getMappingInfo(recordInfo.getContent().toString(),mappingViewIdMap2);
				}
			}
		}
	}

	/**
	 * Each "Mapping View N" line sets the current view, and later "Host Group Id:N" lines map that
	 * view to the group; a view followed by two such lines keeps the second.
	 */
	@SuppressWarnings("resource")
    private void getMappingInfo(String content, Map<String, String> mappingViewIdMap) {
		StringReader sr = null;
		BufferedReader br = null;
		LineIterator lineIterator = null;
		String lineContent = null;
		Matcher matcher = null;
		Matcher m = null;
		try {
			sr = new StringReader(content);
			br = new BufferedReader(sr);
			lineIterator = new LineIterator(br);
			String mappingViewId = null;
			while (lineIterator.hasNext()) {
				lineContent = lineIterator.next();
				matcher = MatcherUtils.match(lineContent, PATTERN_MAPPING_VIEW);
				if (null != matcher) {
					// "Mapping View 3" splits into three tokens after trimming, and "3" is kept.
					mappingViewId = matcher.group().trim().split("\\s")[2].trim();
				}
				if (!StringUtils.isEmpty(mappingViewId)) {
					m = MatcherUtils.match(lineContent, PATTERN_HOST_GROUP_ID);
					if (null != m) {
						String hostGroupId = m.group().split(":")[1].trim();
						mappingViewIdMap.put(mappingViewId, hostGroupId);
					}
				}
			}
		} catch (Exception e) {
			log.error("getMappingInfo error", e);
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

	private void putLunInfo(List<RecordInfo> list, String deviceType) {
		if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
			for (RecordInfo recordInfo : list) {
				if (recordInfo.getContent().toString().contains("LUN ID:")) {
					getLunInfo(recordInfo.getContent().toString(),lunIdMap1);
				}
			}
		}else {
			for (RecordInfo recordInfo : list) {
				if (recordInfo.getContent().toString().contains("LUN ID:")) {
					getLunInfo(recordInfo.getContent().toString(),lunIdMap2);
				}
			}
		}
	}

	@SuppressWarnings("resource")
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
				lunId = setLunId(lineContent, lunId, lunIdList);
				isMappingId = setIsMappingId(lineContent, isMappingId);
				mappingViewId = setMappingViewId(lineContent, lunId, isMappingId, mappingViewId);
			}
			// A record with no mapping view section adds nothing.
			putLunIdMap(lunIdMap, mappingViewId, lunIdList);
		} catch (Exception e) {
			log.error("getLunInfo error", e);
		} finally {
			closeLineIterator(lineIterator);
			IOUtils.close(br);
			IOUtils.close(sr);
		}
	}

	private String setLunId(String lineContent, String lunId, List<String> lunIdList) {
		Matcher matcher = MatcherUtils.match(lineContent, PATTERN_LUN_ID);
		if (null != matcher) {
			lunId = matcher.group().split(":")[1].trim();
			lunIdList.add(lunId);
		}
		return lunId;
	}

	private boolean setIsMappingId(String lineContent, boolean isMappingId) {
		if (lineContent.contains("Mapping View INFO")) {
			isMappingId = true;
		}
		return isMappingId;
	}

	private String setMappingViewId(String lineContent, String lunId, boolean isMappingId,
			String mappingViewId) {
		// A mapping view id is taken only after both a LUN id and the "Mapping View INFO" marker
		// have been seen.
		if (!StringUtils.isEmpty(lunId) && isMappingId) {
			Matcher m = MatcherUtils.match(lineContent, PATTERN_MAPPING_VIEW_INFO_ID);
			if (null != m) {
				mappingViewId = m.group().split(":")[1].trim();
			}
		}
		return mappingViewId;
	}

	private void putLunIdMap(Map<String, String> lunIdMap, String mappingViewId, List<String> lunIdList) {
		if (null != mappingViewId) {
			for (String lun : lunIdList) {
				lunIdMap.put(lun,mappingViewId);
			}
		}
	}

	private void parseHyperMetroInfo() {
		putDeviceData(list1, DEVICE_TYPE_NUM_ONE);
		putDeviceData(list2, DEVICE_TYPE_NUM_TWO);
	}

	private void putDeviceData(List<RecordInfo> list, String deviceType) {
		if (DEVICE_TYPE_NUM_ONE.equals(deviceType)) {
			for (RecordInfo recordInfo : list) {
				if (recordInfo.getContent().toString().contains("HyperMetro ID(s): 0x")) {
					getHyperMetroId(recordInfo.getContent().toString(),hyperMetroIdMap1);
				}
			}
		}else{
			for (RecordInfo recordInfo : list) {
				if (recordInfo.getContent().toString().contains("HyperMetro ID(s): 0x")) {
					getHyperMetroId(recordInfo.getContent().toString(),hyperMetroIdMap2);
				}
			}
		}
	}

	/**
	 * Each HyperMetro line is paired with the most recent LUN id line above it, and HyperMetro
	 * lines before any LUN id are skipped. Example: "    ID : 12" then "HyperMetro ID(s): 0x5"
	 * stores "0x5" -> "12".
	 */
	@SuppressWarnings("resource")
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
				if (!StringUtils.isEmpty(lunId)) {
					Matcher m = MatcherUtils.match(lineContent, PATTERN_HYPER_ID_VALUE);
					if (null != m) {
						String hyperMetroId = m.group().split(":")[1].trim();
						hyperMetroIdMap.put(hyperMetroId, lunId);
					}
				}
			}
		} catch (Exception e) {
			log.error("getHyperMetroId error", e);
		} finally{
			closeLineIterator(lineIterator);
			IOUtils.close(br);
			IOUtils.close(sr);
		}
	}

	/**
	 * Splits each path on backslash or slash and compares the second segment, so
	 * "dump\arrayA\lun.txt" gives "arrayA". Records sharing the first record's segment go to list1
	 * and all others to list2, so a third directory also lands in list2. A path with no separator
	 * has no second segment and throws.
	 */
	private void sortRecordInfo(Vector<RecordInfo> v) {
		String tempFilePath = null;
		for (RecordInfo recordInfo : v) {
			if (!recordInfo.getFilePath().split("\\\\|/")[NUM_TWO - 1].equals(tempFilePath)) {
				if (null == tempFilePath) {
					list1.add(recordInfo);
					tempFilePath = recordInfo.getFilePath().split("\\\\|/")[NUM_TWO - 1];
				} else {
					list2.add(recordInfo);
				}
			} else {
				list1.add(recordInfo);
				tempFilePath = recordInfo.getFilePath().split("\\\\|/")[NUM_TWO - 1];
			}
		}
	}
}
