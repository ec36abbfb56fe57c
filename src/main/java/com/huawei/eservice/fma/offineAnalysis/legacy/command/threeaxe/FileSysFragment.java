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

public class FileSysFragment extends DiagnoseCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * At least eight digits with no leading zero are required, so only numbers of 10,000,000 or
	 * more match.
	 */
	private Pattern nodePattern = Pattern
			.compile("[Dd]ata\\s*[Bb]\\s*[Tt]ree\\s*[Nn]ode\\s*[Nn]umber\\s*:\\s*[1-9]\\d{7,}");

	private Pattern controllerPattern = Pattern
			.compile("developer:/>show space grain_alloc file_system_id=.+ controller=.+");

	/**
	 * This map is an instance field and is cleared at the start of each diagnosis.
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
					// The label holds no digits, so the first digit run is the number. For
					// example, "Data B Tree Node Number: 12345678" gives "12345678".
					Pattern pattern = Pattern.compile("\\d+");
					Matcher valuematcher = pattern.matcher(matcher.group()
							.trim());
					if (valuematcher.find()) {
						destNum = valuematcher.group();
					}

					result.appendFlowInfo("Value:" + destNum);
				}
				// The key is the whole matched command line. Records with no command line share
				// the null key, and a later record overwrites an earlier one with the same key.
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
