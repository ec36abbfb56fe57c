/*
 * Produces a CompareHostByESX diagnose command for its element; neither the element's attributes
 * nor the device type influence the result.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.CompareHostByESX;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/*
 *按ESX比较主机的diagnose command解析类
 */
public class CompareHostByESXParser extends DiagnoseCommandParser {
	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		// Unlike the parsers that wrap construction in try/catch, any constructor failure here
		// propagates as thrown.
		return new CompareHostByESX();
	}
}
