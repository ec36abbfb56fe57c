/*
 * Treats another rule, named by its id, as a nested condition. exec fetches that rule's
 * LogicElement from the rule cache, runs it against the result cache and wraps the outcome in a
 * BooleanOperand.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operand;

import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResultCache;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.templet.LogicElement;

public class RuleOperand extends Operand {
	private String ruleId;

	public RuleOperand(String ruleId) {
		this.ruleId = ruleId;
	}

	public BooleanOperand exec(RuleCache ruleCache,ResultCache resultCache) {
		LogicElement op=LogicElement.getElement(ruleId, ruleCache);
		return new BooleanOperand(op.exec(resultCache));
	}

	@Override
	public String toString() {
		return "RuleOperand [ruleId=" + ruleId + "]";
	}

	
}
