/*
 * Keeps rules by id; adding a rule with an id already present replaces the earlier rule, and
 * getRuleMap exposes the live map.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.cache;

import com.huawei.eservice.fma.offineAnalysis.rule.model.Rule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *	缓存规则实例
 */
public class RuleCache implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Rule> ruleMap = new HashMap<String, Rule>();

	public final void add(Rule rule) {
		ruleMap.put(rule.getId(), rule);
	}

	public final Rule getRule(String ruleId) {
		return ruleMap.get(ruleId);
	}
	
	public void clear(){
		ruleMap.clear();
	}

	/**
	 * ruleMap
	 */
	public Map<String, Rule> getRuleMap() {
		// Callers that change this map change the cache itself.
		return ruleMap;
	}
	
	

}
