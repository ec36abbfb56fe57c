/*
 * Reads the versionCV and versionOP attributes of a version-based disk info check element and
 * passes them, in that order, to a new DiskInfoCheckByMickey command.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.DiskInfoCheckByMickey;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**
 * 按版本检测磁盘信息
 */
public class DiskInfoCheckByMickeyParser extends DiagnoseCommandParser {
	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		// Missing attributes are read as null and passed through unchecked.
		String versionCV = commandEl.attributeValue("versionCV");
		String versionOP = commandEl.attributeValue("versionOP");
		try {
			// Throwables from construction are wrapped; reading the attributes sits outside the
			// try.
			return new DiskInfoCheckByMickey(versionCV,versionOP);
		} catch (Throwable e) {
			throw new XmlParseException("DiskInfoCheckByExcel diagnose command parse error:"+commandEl);
		}
	}
}
