package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileSysWrite extends DiagnoseCommand {

	private static final long serialVersionUID = 1L;

	private Pattern nodePattern = Pattern
			.compile("[Ww]rite\\s*[Tt]hrough\\s*[Rr]eason\\s*:\\s*(8|16|24)");

	/**
	 * The whole matched command line becomes the map key, not just the controller value.
	 */
	private Pattern controllerPattern = Pattern
			.compile("developer:/>show space statistic_info file_system_id=.+ controller=.+");

	/**
	 * This map is an instance field; it is cleared at the start of each diagnosis so only the
	 * current records are reported.
	 */
	private Map<String, String> fileSysMap = new HashMap<String, String>();

	/**
	 * diagnose the result file is matched or not
	 * 
	 * @param records
	 * @return the diagnose result; throws if no records are given
	 */
	@Override
	public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
		// print the execute information and fill the result parameters
		DiagnoseResult result = new DiagnoseResult();
		StringBuffer log = new StringBuffer();
		// at first if Vector<RecordInfo> is null or empty, throw file not match.
		if (records == null || records.isEmpty()) {
			result.appendFlowInfo("The target content is not matched.");
			throw new DiagnoseCommandExecuteException(result);
		} else {
			// Any non-empty list is reported as matched, even when no record holds either line.
			result.appendFlowInfo("The target content is matched.");
			fileSysMap.clear();
			for (RecordInfo record : records) {
				String conntroller = null;
				String destNum = null;
				String content = record.getContent().toString();

				Matcher conmatcher = MatcherUtils
						.match(content, controllerPattern);
				if (conmatcher != null) {
					conntroller = conmatcher.group();
					result.appendFlowInfo("Conntroller :" + conntroller);
				}
				Matcher matcher = MatcherUtils.match(content, nodePattern);
				if (matcher != null) {
					Pattern pattern = Pattern.compile("\\d+");
					// The reason is the only digit run in the matched text. For example, "Write
					// Through Reason: 16" gives "16".
					Matcher valuematcher = pattern.matcher(matcher.group().trim());
					if (valuematcher.find()) {
						destNum = valuematcher.group();
					}
					result.appendFlowInfo("Value:" + destNum);
				}
				// Records with no command line share the null key, and a record that matches
				// neither line stores a null value. A later record overwrites an earlier one with
				// the same key.
				fileSysMap.put(conntroller, destNum);
			}

			// HashMap order is not defined, so the order of controllers in the report is
			// unspecified.
			Iterator<Map.Entry<String, String>> iter = fileSysMap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				log.append("     Conntroller :" + entry.getKey() + "\t");
				log.append("Value:" + entry.getValue() + "\n");
			}
			result.addActionParam(log.toString());
		}
		return result;
	}
}
