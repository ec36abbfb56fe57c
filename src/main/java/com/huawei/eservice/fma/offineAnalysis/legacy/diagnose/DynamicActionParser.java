/*
 * Creates a DynamicAction diagnose command around the device type's resource cache, and reports
 * any failure, including a null device type, as an XML parse error.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.startupfailed.DynamicAction;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**
 *  动态操作功能parser
 */
public class DynamicActionParser extends DiagnoseCommandParser {

	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		try {
			
			// getResourceCache is called on every parse rather than being stored in the parser.
			return new DynamicAction(deviceType.getResourceCache());
		} catch (Throwable e) {
			throw new XmlParseException("DynamicActionParser diagnose command parse error:"+commandEl);
		}
	}

}
