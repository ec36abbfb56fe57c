/*
 * Holds cause-group lists keyed by phenomenon id, merging lists that share an id, and finds which
 * phenomenon owns a given cause. add builds the map, while get and the two view getters read it.
 * clear empties the map and also resets a separate counter that callers raise through
 * addCauseCount.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.cache;

import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;
import com.huawei.eservice.fma.offineAnalysis.rule.model.CauseGroup;
import com.huawei.eservice.fma.offineAnalysis.rule.model.CauseGroupList;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Pheno;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *	缓存故障组实例
 */
public class CauseGroupCache implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private final Map<String, CauseGroupList> map = new HashMap<String, CauseGroupList>();

	/**
	 * Changes only through addCauseCount and is reset to zero by clear.
	 */
	@SuppressWarnings("UnusedDeclaration")
    private int causeCount; // 故障项统计数量

	/**
	 * The first list seen for a phenomenon id is stored as that same object. Later lists with the
	 * same id add their groups into it, so the stored instance is changed.
	 */
	public final void add(CauseGroupList causeGroupList) {
		CauseGroupList cgl = map.get(causeGroupList.getPheno().getId());
		if (cgl == null) {
			map.put(causeGroupList.getPheno().getId(), causeGroupList);
		} else {
			for (CauseGroup causeGroup : causeGroupList.getCauseGroupList()) {
				cgl.addCauseGroup(causeGroup);
			}
		}
	}

	public final CauseGroupList get(String phenoId) {
		return map.get(phenoId);
	}

	/**
	 * 返回故障组信息
	 * 
	 * @return 故障组集合
	 */
	public final Collection<CauseGroupList> getCauseGroupLists() {
		return map.values();
	}

	/**
	 * 根据故障项获取对应的故障现象信息，以便查询扩展描述
	 * 
	 * @param cause
	 *            故障项
	 * @return 故障现象
	 */
	public final Pheno getPhenoIdByCauseGroupId(Cause cause) {
		// Scans every list and group and returns the phenomenon of the first group whose cause
		// list contains the cause by equals. HashMap order is unspecified, so if several phenomena
		// hold the cause, any one of them may be returned; null means none does.
		Iterator<CauseGroupList> causeGroupListIterator = map.values().iterator();
		while (causeGroupListIterator.hasNext()) {
			CauseGroupList causeGroupList = causeGroupListIterator
					.next();
			/**
			 * 根据故障项groupId和id两个属性在同时满足时才会被认为是相同的故障项。
			 */
			List<CauseGroup> causeGroupArraysList = causeGroupList
					.getCauseGroupList();
			Iterator<CauseGroup> causeGroupIt = causeGroupArraysList.iterator();
			while (causeGroupIt.hasNext()) {
				CauseGroup causeGroup = causeGroupIt.next();
				if (causeGroup.getCauseList().contains(cause)) {
					return causeGroupList.getPheno();
				}
			}
		}
		return null;
	}

	public int getCauseCount() {
		return causeCount;
	}

	public void addCauseCount() {
		causeCount++;
	}
	

	
	public void clear(){
		map.clear();
		causeCount=0;
	}

	/**
	 * 取得故障组信息
	 * @return map
	 */
	public Map<String, CauseGroupList> getMap() {
		return map;
	}
	
	
	

}
