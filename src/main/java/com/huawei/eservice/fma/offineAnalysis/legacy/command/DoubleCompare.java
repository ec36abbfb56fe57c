/*
 * A diagnose command that ignores its records and locale and returns a new DiagnoseResult, leaving
 * the caller's vector unchanged.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;

import java.util.Locale;
import java.util.Vector;

public class DoubleCompare extends DiagnoseCommand {
	private static final long serialVersionUID = 1L;

	/**
	 * 讯息诊断
	 */
	@Override
	public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
		return new DiagnoseResult();
	}
}
