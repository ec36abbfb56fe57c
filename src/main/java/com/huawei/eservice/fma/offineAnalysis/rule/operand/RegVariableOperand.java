/*
 * Resolves a named variable to an operand at evaluation time. value() checks whether the name has
 * the dotted form word.word. If it does, it reads the raw string from the combination map;
 * otherwise it reads it from variableValueMap. Either string is then handed to
 * ExpressionUtil.value2Operand, so both maps must be filled through the setters before value()
 * runs.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operand;

import com.huawei.eservice.fma.offineAnalysis.utils.ExpressionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 变量操作数，求值时按变量名取值并转换为对应的操作数
 *
 */
public class RegVariableOperand extends Operand {
	private Map<String,String> combination;//组合入参，形如 a.b 的变量从这里取值
	private String variable;//变量名
	/**
	 * Starts empty, so an unset name gives a null lookup result.
	 */
	private Map<String,String> variableValueMap = new HashMap<String, String>();	
	public RegVariableOperand(String variable) {
		super();
		this.variable = variable;
	}
	
	public Map<String, String> getVariableValueMap() {
		return variableValueMap;
	}
	
	public void setVariableValueMap(Map<String, String> variableValueMap) {
		this.variableValueMap = variableValueMap;
	}
	
	public void setVariable(String variable) {
		this.variable = variable;
	}
	
	public String getVariable() {
		return variable;
	}

	public void setCombination(Map<String, String> combination) {
		this.combination = combination;
	}	
	
	/**
	 * Matches only two runs of word characters joined by one dot: a.b matches, but a.b.c and ab do
	 * not.
	 */
	private boolean isParm(){
		Pattern pattern = Pattern.compile("^\\w+\\.\\w+$");
		Matcher match = pattern.matcher(variable);
		if (match.find()) {
			return true;
		}
		return false;
	}
	
	public Operand value(){		
		// combination has no default, so calling this for a dotted name before setCombination
		// throws NullPointerException.
		if (isParm()) {
			return ExpressionUtil.value2Operand(combination.get(variable));
		}
		String value = variableValueMap.get(variable);
		return ExpressionUtil.value2Operand(value);
	}
	
	@Override
	public String toString() {
		return "RegVariableOperand [variable=" + variable + "]";
	}

}
