/*
 * Reads the errCodes attribute and builds an ErrorToMinisystem command from it together with the
 * device type's resource cache.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe.ErrorToMinisystem;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

public class ErrorToMinisystemDiagnoseParser extends DiagnoseCommandParser {

	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		String errCodes = commandEl.attributeValue("errCodes");
		// Nothing here is wrapped: a null deviceType or a constructor failure propagates directly,
		// and a missing errCodes arrives as null.
		return new ErrorToMinisystem(errCodes, deviceType.getResourceCache());
	}

}
