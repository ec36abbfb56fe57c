/*
 * Maps a compare-hosts-from-LUN-pair diagnose command element to a new CompareHostFromLunPair
 * command; nothing is read from the element or the device type.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.diagnose;

import com.huawei.eservice.fma.offineAnalysis.legacy.command.CompareHostFromLunPair;
import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.rule.parser.DiagnoseCommandParser;

import org.dom4j.Element;

/*
 *从LUN配对中比较主机的diagnose command解析类
 */
public class CompareHostFromLunPairParser extends DiagnoseCommandParser {
	@Override
	public DiagnoseCommand parse(Element commandEl, DeviceType deviceType) {
		// Construction is not guarded, so any exception from the constructor reaches the caller
		// directly.
		return new CompareHostFromLunPair();
		
	}
}
