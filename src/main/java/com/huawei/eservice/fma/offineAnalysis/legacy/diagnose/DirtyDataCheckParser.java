/*
 * Builds a DirtyDataCheck diagnose command with no input from the element or device type, turning
 * any construction failure into an XML parse error.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.DirtyDataCheck;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class DirtyDataCheckParser extends DiagnoseCommandParser{

	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		try {
			return new DirtyDataCheck();
		} catch (Throwable e) {
			// The element's text form goes into the message to locate the failing rule entry.
			throw new XmlParseException("DirtyDataCheck diagnose command parse error:"+commandEl);
		}
	}

}
