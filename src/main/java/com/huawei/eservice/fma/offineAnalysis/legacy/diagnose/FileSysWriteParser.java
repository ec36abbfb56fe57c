/*
 * Builds a FileSysWrite diagnose command with no input from the element or device type; a
 * throwable from construction becomes an XML parse error.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.FileSysWrite;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**
 * 
 *  文件系统写入的diagnoseCommand
 *
 */
public class FileSysWriteParser extends DiagnoseCommandParser {

	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		try {
			return new FileSysWrite();
		} catch (Throwable e) {
			// The element's text form is appended so the failing rule entry can be traced.
			throw new XmlParseException("FileSystemWrite diagnose command parse error:"+commandEl);
		}
	}

}
