/*
 * Reads the modelCV and modelOP attributes of a disk info check element and passes them, in that
 * order, to a new DiskInfoCheckByDeviceModel command.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.DiskInfoCheckByDeviceModel;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**
 * 按设备型号检测磁盘信息
 */
public class DiskInfoCheckByDeviceModelParser extends DiagnoseCommandParser {

	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		// Attributes are read outside the try; a missing one arrives at the constructor as null.
		String versionCV = commandEl.attributeValue("modelCV");
		String versionOP = commandEl.attributeValue("modelOP");
		try {
			// Only a throwable from construction is wrapped as XmlParseException.
			return new DiskInfoCheckByDeviceModel(versionCV,versionOP);
		} catch (Throwable e) {
			throw new XmlParseException("DiskInfoCheckByExcel diagnose command parse error:"+commandEl);
		}
	}
}
