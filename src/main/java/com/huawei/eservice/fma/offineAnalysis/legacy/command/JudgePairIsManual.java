/*
 * Keeps only records with a "Recovery Policy:" line whose value does not contain "Auto". Each
 * record is read line by line, and every qualifying line adds the record to a local list. The
 * caller's vector is then replaced by that list, or a DiagnoseCommandExecuteException is thrown
 * when no line qualified.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 判断Recovery Policy是否为手动（不含Auto）
 * 
 */
public class JudgePairIsManual extends DiagnoseCommand {

	/**
	 * 日志记录类
	 */
	private static final Logger log = LogManager.getLogger(JudgePairIsManual.class);

	private static final long serialVersionUID = 1L;

	private static final Pattern MANUALPATTERN = Pattern.compile("Recovery Policy:(.*)");
	/**
	 * 讯息诊断
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {

		DiagnoseResult diagnoseResult = new DiagnoseResult();
		Vector<RecordInfo> matchedRecords = new Vector<RecordInfo>();
		int count = 0;
		StringReader stringReader = null;
		BufferedReader bufferedReader = null;
		LineIterator lineIterator = null;
		for (RecordInfo recordInfo : records) {

			try {
				stringReader = new StringReader(recordInfo.getContent().toString());
				bufferedReader = new BufferedReader(stringReader);
				lineIterator = new LineIterator(bufferedReader);
				while (lineIterator.hasNext()) {
					String lineContent = lineIterator.next();
					Matcher matcher = MatcherUtils.match(lineContent, MANUALPATTERN);

					// The check is case-sensitive and uses the trimmed text after the colon. Each
					// qualifying line adds the record again, so one record can appear several
					// times.
					if (null != matcher && !matcher.group(1).trim().contains("Auto")) {

						count++;
						matchedRecords.add(recordInfo);

					}
				}
			} catch (Exception e) {
				// A failure is logged and the rest of the record is skipped, keeping any matches
				// from its earlier lines.
				log.info("already catch IOException" + e);
			} finally {
				if (null != lineIterator) {
					IOUtils.close(lineIterator);
				}
				IOUtils.close( stringReader);
				IOUtils.close( bufferedReader);
			}
		}
		// With no match the command fails and leaves the vector as it was; otherwise the vector is
		// replaced by the matched records.
		if (count != 0) {
			records.removeAllElements();
			records.addAll(matchedRecords);
		} else {
			throw new DiagnoseCommandExecuteException();
		}
		return diagnoseResult;

	}
}
