/*
 * Builds a FileSysFragment diagnose command, taking nothing from the element or device type, and
 * converts any construction failure into an XML parse error.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.FileSysFragment;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**
 *文件系统碎片化的diagnoseCommand
 *  
 */
public class FileSysFragmentParser extends DiagnoseCommandParser {

	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		try {
			return new FileSysFragment();
		} catch (Throwable e) {
			// Appending the element's text form to the message lets the failing rule entry be
			// located.
			throw new XmlParseException("FileSysFragment diagnose command parse error:"+commandEl);
		}
	}

}
