/*
 * Built-in variable names; each constant stores its lowercase spelling, for example CONTEXT holds
 * ctx.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.operator;

public enum InternalVariableEnum {
	FILE("file"),
	TIME("time"),
	LINE("line"),
	COUNT("count"),
	TIMESPAN("timespan"),
	CONTEXT("ctx");
	
	private String name;
	
	private InternalVariableEnum(String value) {
		this.setName(value);
	}
	
	public String getName() {
		return name;
	}
	
	private void setName(String name) {
		this.name = name;
	}
}
