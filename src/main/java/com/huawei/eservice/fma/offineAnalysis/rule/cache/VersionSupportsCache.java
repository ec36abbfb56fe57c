/*
 * Maps every match name of a model to that model, so one model can be found under several names.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.cache;

import com.huawei.eservice.fma.offineAnalysis.rule.model.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *	 缓存型号版本实例
 */
public class VersionSupportsCache implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private final Map<String, Model> modelMap = new HashMap<String, Model>();

	public final List<Model> getModelList() {
		// The HashSet removes the repeated entries that one model gets from its several names
		// before sorting by Model's natural order.
		List<Model> modelList = new ArrayList<Model>(new HashSet<Model>(
				modelMap.values()));
		Collections.sort(modelList);
		return modelList;
	}

	public final Model getModel(String modelName, String version) {
		Model m = modelMap.get(modelName);
		// A model known under the name is still refused, giving null, when validVersion rejects
		// the version.
		if (m != null && m.validVersion(version))
			return m;
		return null;
	}

	public final Model getModel(String modelName) {
		return modelMap.get(modelName);
	}

	public final void add(Model m) {
		Set<String> matchNameSet = m.getMatchNameSet();
		for (String matchName : matchNameSet) {
			modelMap.put(matchName, m);
		}
	}
	
	public void clear(){
		modelMap.clear();
	}

}
