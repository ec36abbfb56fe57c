/*
 * Decides whether records contain one of the configured error codes, returning a result with one
 * localized action text or throwing DiagnoseCommandExecuteException. It first scans each record
 * line by line for a configured code placed shortly after the word Errcode. If none is found, it
 * applies one regular expression for the sys_power_on_record 201 line to each record's whole
 * content. The first record that matches either way ends the search.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResourceCache;
import com.huawei.eservice.fma.offineAnalysis.rule.model.DiagnoseCommand;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ErrorToMinisystem extends DiagnoseCommand{
	//define log
	private static final Logger log = LogManager.getLogger(ErrorToMinisystem.class);
	private static final long serialVersionUID = 1L;
	private static final Pattern PATTERN_ERROR_CODE_SINGLE = Pattern.compile("/OSM/log/runlog/sys_power_on_record\\s+201\\s+");
	/**
	 * Maps a matched error code to a resource key; only code 201 is registered here.
	 */
	private static Map<String,String> mapErrCodeToAction = new HashMap<String,String>();
	private String [] errCodeArr = null;
	private ResourceCache resourceCache;
	static {
		mapErrCodeToAction.put("201", "09_01_02_01_01.issue.action1");
	}
	
/**
 * @param errCodes comma separated error codes
 * @param resourceCache
 */
	public ErrorToMinisystem(final String errCodes,final ResourceCache resourceCache) {
		// Example: "201,202" gives {"201","202"}; split keeps surrounding spaces, so " 202" would
		// be searched for with its leading space.
		errCodeArr = errCodes.split(",");
		this.resourceCache = resourceCache;
	}



	/*
	 * diagnose the result file is matched or not
	 */
	@Override
	public DiagnoseResult diagnose(Vector<RecordInfo> records,Locale locale) {
		//print the execute information and fill the result parameters
		DiagnoseResult diagnoseResult = new DiagnoseResult();
		// The line-based search runs first, the whole-content regex is tried only if it finds
		// nothing, and the command fails only when both find nothing.
		if (!this.diagnoseByLines(records, diagnoseResult,locale) && !this.isErrorCodeMatched(records, diagnoseResult, locale)) {
			throw new DiagnoseCommandExecuteException(diagnoseResult);			
		}
		return diagnoseResult;
	}



	/**
	 * @param records
	 * @param diagnoseResult 
	 * @param locale 
	 * @return
	 */
	private boolean diagnoseByLines(final Vector<RecordInfo> records, final DiagnoseResult diagnoseResult, final Locale locale) {
		String matchedErrCode = null;
		BufferedReader br = null;
		LineIterator lineIterator = null;
		for (RecordInfo recordInfo : records) {
			try {
				br = new BufferedReader(new StringReader(recordInfo.getContent().toString()));
				lineIterator = new LineIterator(br);
				matchedErrCode = this.parseRecordContent(lineIterator);
				// Records without a qualifying code are skipped; the first record that has one
				// adds its action text and ends the search.
				if(StringUtils.isEmpty(matchedErrCode)){
					continue;
				}
				String resourceKey = mapErrCodeToAction.get(matchedErrCode);
				diagnoseResult.addActionParam(resourceCache.getValue(resourceKey, locale));
				return true;
			}catch (IOException e) {
				log.info("already catch IOException" +e);
			}finally{
				if(null != lineIterator){
					IOUtils.close(lineIterator);
				}
				IOUtils.close(br);	
			}

		}
		return false;
	}



	/**
	 * skips the first line, then looks for a configured error code shortly after "Errcode"
	 * @param lineIterator
	 * @return
	 * @throws IOException 
	 */
	private String parseRecordContent(final LineIterator lineIterator) throws IOException {
		String lineContent = null;
		int index1 = -1;
		int index2 = -1;
		final int twelve = 12;
		// The first line of each record is discarded unread, so a code on it is never found.
		if(lineIterator.hasNext()){
			lineIterator.next();
		}
		while(lineIterator.hasNext()){
			lineContent = lineIterator.next();
			lineContent = lineContent.trim();
			if(lineContent.length() == 0){
				continue;				
			}
			// Example: "Errcode: 201" gives index1 0 and index2 9; 9 follows 0 and is less than 12
			// away, so "201" is returned. indexOf finds only the first occurrence, so a code that
			// also appears earlier in the line than Errcode is rejected.
			index1 = lineContent.indexOf("Errcode");
			// Codes are tried in constructor order, so the first listed code found on a line wins.
			for (String errCode : errCodeArr) {
				index2 = lineContent.indexOf(errCode);
				if(index1 > -1 && index2 > -1 && index2 > index1 && (index2 - index1) < twelve){
					return errCode;
				}				
			}	
			
		}
		return null;
	}



	/**
	 * @param records
	 * @param diagnoseResult 
	 * @param locale 
	 * @return
	 */
	private boolean isErrorCodeMatched(final Vector<RecordInfo> records, final DiagnoseResult diagnoseResult, final Locale locale) {
		for (RecordInfo record : records) {
			// Tested against each record's whole content rather than line by line; this path
			// always adds the action text for code 201, whatever codes were configured.
			Matcher m = MatcherUtils.match(record.getContent(), PATTERN_ERROR_CODE_SINGLE);
			if (m != null) {
				diagnoseResult.addActionParam(resourceCache.getValue("09_01_02_01_01.issue.action1", locale));
				return true;
			}
		}
		return false;
	}

}
