/*
 * Collects the keyWord, isSearchSlotID and excelName attributes of a disk compatibility-list
 * element and hands them unchanged, as strings, to a new DiskInfoCheckByExcel command.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.DiskInfoCheckByExcel;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/**
 * 磁盘兼容性列表Excel检测
 */
public class DiskInfoCheckByExcelParser extends DiagnoseCommandParser {

	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		String keyWord = commandEl.attributeValue("keyWord");
		// isSearchSlotID is passed on as the raw attribute string, not as a boolean.
		String isSearchSlotID = commandEl.attributeValue("isSearchSlotID");
		String excelName = commandEl.attributeValue("excelName");
		try {
			// An absent attribute reaches the constructor as null; only a throwable from
			// construction becomes XmlParseException.
			return new DiskInfoCheckByExcel(keyWord,isSearchSlotID,excelName);
		} catch (Throwable e) {
			throw new XmlParseException("DiskInfoCheckByExcel diagnose command parse error:"+commandEl);
		}
	}
}
