/*
 * Keeps only records in which every line carries both volumeId= and volume_id= and the two values
 * differ. diagnose wraps each record in a LineIterator and calls doDiagnose on it. The caller's
 * vector is replaced by the hits, and a DiagnoseCommandExecuteException is thrown when there are
 * none.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 判断记录的每一行是否同时包含volumeId和volume_id且两者的值不相等
 *
 */
public class DoubleValueCampare extends DiagnoseCommand {
	/**
	 * 日志记录类
	 */
	private static final Logger log = LogManager.getLogger(DoubleValueCampare.class);

	private static final long serialVersionUID = 1L;

	/**
	 * The value ends at the first whitespace, so a line whose volumeId value ends the line with no
	 * trailing whitespace does not match.
	 */
	private static final Pattern PATTERN_VOLUMEID = Pattern.compile(
			"volumeId=.*?\\s");

	/**
	 * The value runs up to the first period, which doDiagnose then removes.
	 */
	private static final Pattern PATTERN_VOLUME_ID = Pattern.compile(
			"volume_id=.*?\\.");

	/**
	 * 讯息诊断
	 */
	@Override
	public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
		DiagnoseResult diagnoseResult = new DiagnoseResult();
		Vector<RecordInfo> tableValues = new Vector<RecordInfo>();
		String content = null;
		BufferedReader br = null;
		LineIterator lineIterator = null;
		boolean isExistHit = false;
		for (RecordInfo recordInfo : records) {
			try {
				content = recordInfo.getContent().toString();
				br = new BufferedReader(new StringReader(content));
				lineIterator = new LineIterator(br);
				// Each record gets its own reader, and a record is kept only when doDiagnose
				// accepts every one of its lines.
				if (doDiagnose(lineIterator)) {
					isExistHit = true;
					tableValues.add(recordInfo);
				}
			} catch (IOException e) {
				log.info("already catch IOException" + e);
			} finally {
				if (null != lineIterator) {
					IOUtils.close(lineIterator);
				}
				IOUtils.close( br);
			}
		}
		
		if (!isExistHit) {
			throw new DiagnoseCommandExecuteException("cann't matched");
		}
		
		records.removeAllElements();
		records.addAll(tableValues);
		return diagnoseResult;
	}

	
	private boolean doDiagnose(LineIterator lineIterator) throws IOException {
		// Starts true and can only be cleared, so one failing line rejects the record. A record
		// with no lines stays a hit.
		boolean isHit = true;
		String lineContent = null;
		String volumeIdValue = "";
		String volumeidValue2 = "";
		
		while (lineIterator.hasNext()) {
			lineContent = lineIterator.next();
			Matcher volumeIdmatcher = MatcherUtils.match(lineContent,
					PATTERN_VOLUMEID);
			Matcher volumeIdmatcher2 = MatcherUtils.match(lineContent,
					PATTERN_VOLUME_ID);
			if (volumeIdmatcher != null && volumeIdmatcher2 != null) {
				volumeIdValue = volumeIdmatcher.group();
				volumeidValue2 = volumeIdmatcher2.group();
				// Takes the text after the first '='. For "volumeId=12 " and "volume_id=13." this
				// compares 12 with 13, which differ, so the hit is kept.
				volumeIdValue = volumeIdValue.split("=")[1].trim();
				volumeidValue2 = volumeidValue2.replace(".","").split("=")[1]
						.trim();
				if (volumeIdValue.equals(volumeidValue2)) {
					isHit = false;
				}
				
			} else {
				isHit = false;
			}
			
		}
		return isHit;
		
	}
}
