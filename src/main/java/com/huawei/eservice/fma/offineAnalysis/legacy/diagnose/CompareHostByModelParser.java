/*
 * Produces a new CompareHostByModel diagnose command for its element, using neither the element
 * nor the device type.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.CompareHostByModel;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class CompareHostByModelParser extends DiagnoseCommandParser {
	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {		
		// Both parameters are ignored, so every element of this kind yields a command built the
		// same way.
		return new CompareHostByModel();		
	}
}
