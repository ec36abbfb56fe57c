/*
 * Stores fault types by id and in insertion order, and looks up a phenomenon by id across all of
 * them.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.cache;

import com.huawei.eservice.fma.offineAnalysis.rule.model.FaultType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Pheno;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存故障类型实例
 */
public class FaultTypeCache implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<String, FaultType> map = new HashMap<String, FaultType>();
	private final List<FaultType> list = new ArrayList<FaultType>();
	/**
	 * Re-adding an id replaces the map entry but leaves both instances in the list, and getPheno
	 * searches that list.
	 */
	public final void add(FaultType ft) {
		map.put(ft.getId(), ft);
		list.add(ft);
	}

	public final FaultType get(String id) {
		return map.get(id);
	}

	public final Pheno getPheno(String phenoId) {
		// Returns the first match in insertion order; when no fault type has the id, it returns a
		// new empty Pheno, so the result is never null.
		Pheno p = null;
		for (FaultType faultType : list) {
			if ((p = faultType.getPheno(phenoId)) != null) {
				return p;
			}
		}
		if (null == p) {
			p = new Pheno();
		}
		return p;
	}

	public List<FaultType> getList() {
		return list;
	}
	
	public void clear(){
		map.clear();
		list.clear();
	}
	
}
