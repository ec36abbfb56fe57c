/*
 * Finds one qualifying alarm record and decides, from the records related to it, whether the
 * command succeeds. diagnose sorts the records. doDiagnose then takes the first record whose alarm
 * text passes checkContent and pulls its param value with getParam. setMap collects every record
 * containing that param at or after the found record's time. The collected entries are sorted by
 * time, and the type of the latest one decides success. On success, records is emptied and
 * refilled with the type-1 records gathered in map; any failure, including an empty collection,
 * ends as a DiagnoseCommandExecuteException without message.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LockNotReleasedCausedServiceInterrupted extends DiagnoseCommand {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Greedy: runs from "(alarm-ID" to the last ')' on the same line.
	 */
	private static final Pattern PARAM_FIVE = Pattern.compile("\\(alarm-ID.*\\)");

	private static final Pattern PARAM_SEARCH = Pattern.compile("param\\s.*\\)");

	private static final Pattern TYPE_VALUE = Pattern.compile("type\\s\\d+");

	private static final Pattern TYPE_NUM = Pattern.compile("\\d+");

	private static final int NUM_FOUR = 4;

	private static final Pattern ALARMID = Pattern.compile("alarm-ID\\s+\\d+,");

	@Override
	public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
		try {
			DiagnoseResult diagnoseResult = new DiagnoseResult();
			Map<String, RecordInfo> map = new HashMap<>();
			List<DateContent> list = new ArrayList<>();
			Collections.sort(records); // Sort records of the vector
			int matchNum = 0;
			doDiagnose(records, map, list);
			// DateContent orders by time only and Collections.sort is stable, so among equal times
			// the last entry is the one latest in the sorted records. If nothing was collected,
			// list.get(-1) throws and the catch turns it into the command failure.
			Collections.sort(list);
			// the latest related record must not be of type 2
			if (!"2".equals(getTypeVALUE(list.get(list.size() - 1).getContent()))) {
				// A latest entry with no "type N" gives null from getTypeVALUE, which also counts
				// as a match.
				matchNum++;
			}
			if (matchNum == 0) {
				throw new DiagnoseCommandExecuteException();
			}
			// The caller's vector is changed in place: it ends holding only the type-1 records
			// from map, in HashMap iteration order rather than sorted order.
			records.removeAllElements();
			for (Map.Entry<String, RecordInfo> entry : map.entrySet()) {
				records.add(entry.getValue());
			}
			return diagnoseResult;
		} catch (Throwable e) {
			throw new DiagnoseCommandExecuteException();
		}
	}

	private void doDiagnose(Vector<RecordInfo> records, Map<String, RecordInfo> map, List<DateContent> list) {
		String paramValue = null;
		boolean isFindParam = false;
		long timeTemp = 0;
		for (RecordInfo recordInfo : records) {
			String content = recordInfo.getContent().toString();
			Matcher alarmMatcher = PARAM_FIVE.matcher(content);
			// Only the first qualifying record in sorted order is used. The loop stops there even
			// when that record has no param, which leaves list empty and fails diagnose.
			if (checkContent(content, alarmMatcher)) {
				paramValue = getParam(content);
				isFindParam = setIsFindParam(paramValue, isFindParam);
				timeTemp = recordInfo.getDateInfo().getTime();
				break;
			}
		}
		if (isFindParam) {
			setMap(records, map, list, paramValue, timeTemp);
		}
	}

	private void setMap(Vector<RecordInfo> records, Map<String, RecordInfo> map, List<DateContent> list,
						String paramValue, long timeTemp) {
		for (RecordInfo recordInfo : records) {
			String content = recordInfo.getContent().toString();
			if (content.contains(paramValue) && timeTemp <= recordInfo.getDateInfo().getTime()) {
				DateContent dateContent = new DateContent(recordInfo.getDateInfo().getTime(), content);
				list.add(dateContent);
				if ("1".equals(getTypeVALUE(content))) {
					Matcher matcher = ALARMID.matcher(content);
					// Without an alarm-ID field the key starts with "null". A later type-1 record
					// with the same key replaces the earlier one in map.
					String alarmId = matcher.find() ? matcher.group() : null;
					String alarmIdParam = alarmId + paramValue;
					map.put(alarmIdParam, recordInfo);
				}
			}
		}
	}

	/**
	 * Returns true when paramValue is non-null, otherwise the flag passed in.
	 */
	private boolean setIsFindParam(String paramValue, boolean isFindParam) {
		if (paramValue != null) {
			isFindParam = true;
		}
		return isFindParam;
	}

	/**
	 * find() must run before group(). The content must hold a fixed alarm-ID text, and the fifth
	 * comma-separated field of the match must not start with "2". A match with fewer than five
	 * fields throws ArrayIndexOutOfBoundsException, which diagnose turns into failure.
	 */
	private boolean checkContent(String content, Matcher alarmMatcher) {
		return alarmMatcher.find() &&
				content.contains("Received a alarm (alarm-ID 64425885725") &&
				!alarmMatcher.group().split(",")[NUM_FOUR].startsWith("2");
	}

	/**
	 * Returns the digits of the first "type N". Without one, null is returned.
	 */
	private String getTypeVALUE(String content) {
		Matcher typeMatcher = TYPE_VALUE.matcher(content);
		Matcher numMatcher =
				TYPE_NUM.matcher(typeMatcher.find() ? typeMatcher.group() : "");
		return numMatcher.find() ? numMatcher.group() : null;
	}

	/**
	 * Greedy to the last ')' on the line, after which every "param" and ")" is removed: "param
	 * 3,7)" gives "3,7". Null when no "param " occurs.
	 */
	private String getParam(String content) {
		String paramValue = null;
		Matcher paramMatcher = PARAM_SEARCH.matcher(content);
		if (paramMatcher.find()) {
			paramValue = paramMatcher.group().replace("param", "").replace(")", "").trim();
		}
		return paramValue;
	}

	static class DateContent implements Comparable<DateContent> {

		private long time;
		private String content;

		public DateContent(long time, String content) {
			this.time = time;
			this.content = content;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * Ordering, equals and hashCode use the time alone, so two entries with the same time are
		 * equal whatever their content; hashCode keeps only the low 32 bits.
		 */
		@Override
		public int compareTo(DateContent dataContent) {
			long time2 = dataContent.getTime();
			return (time > time2 ? 1 : (time == time2 ? 0 : -1));
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof DateContent)) {
				return false;
			}
			DateContent another = (DateContent) obj;
			return this.getTime() == another.getTime();
		}

		@Override
		public int hashCode() {
			return Long.valueOf(this.getTime()).intValue();
		}
	}
}
