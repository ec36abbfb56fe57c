/*
 * Gathers the model and version criteria, each as a CV/OP attribute pair, from a disk info check
 * element and builds a DiskInfoCheck from all four strings.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.exception.XmlParseException;
import com.huawei.eservice.fma.offineAnalysis.legacy.command.DiskInfoCheck;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class DiskInfoCheckParser extends DiagnoseCommandParser {

	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		// Order matters: the constructor takes model CV, model OP, version CV, then version OP.
		String modelCV = commandEl.attributeValue("modelCV");
		String modelOP = commandEl.attributeValue("modelOP");
		String versionCV = commandEl.attributeValue("versionCV");
		String versionOP = commandEl.attributeValue("versionOP");
		try {
			// Absent attributes pass as null; any throwable from the constructor becomes
			// XmlParseException naming the element.
			return new DiskInfoCheck(modelCV,modelOP,versionCV,versionOP);
		} catch (Throwable e) {
			throw new XmlParseException("DiskInfoCheck diagnose command parse error:"+commandEl);
		}
	}
}
