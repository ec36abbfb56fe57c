/*
 * Builds a BBUStatusCheck diagnose command that is given the device type's resource cache, and
 * reports any failure while doing so as an XML parse error.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.BBUStatusCheck;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class BBUStatusCheckParser extends DiagnoseCommandParser {

	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		try {
			// A null deviceType, or any throwable from the cache lookup or the constructor, lands
			// in the catch below.
			return new BBUStatusCheck(deviceType.getResourceCache());
		} catch (Throwable e) {
			// The message carries the element's text form so the failing rule entry can be found.
			throw new XmlParseException("BBUStatusCheck diagnose command parse error:"+commandEl);
		}
	}

}
