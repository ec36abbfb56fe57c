/*
 * Decides whether a set of records shows a BBU status failure cause, returning a result that
 * carries a localized action text or throwing DiagnoseCommandExecuteException with the flow log
 * built so far. With two or more records it first counts records whose first line is the sys
 * showtrace 2 prompt and whose last non-empty line names the CheckBbuStatus recovery profile, and
 * two such records are enough. Failing that, or with fewer than two records, it searches every
 * line of every record for the error-code line and then for the FAIL ACTION line. The count path
 * adds action1 text and the search path adds action2 text, both looked up from the ResourceCache
 * by locale.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.DiagnoseCommandExecuteException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.ResourceCache;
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

/*
*  This class checks the records for BBU status failures and records the causes to the result.
*/
public class BBUStatusCheck extends DiagnoseCommand{
	//define log
	private static final Logger log = LogManager.getLogger(BBUStatusCheck.class);
	private static final long serialVersionUID = 1L;
	private static final Pattern PATTERN = Pattern.compile("[Rr]ecoveryProfile\\s*:\\s*[Cc]heckBbuStatus");
	private static final Pattern PATTERN_ERROR_CODE = Pattern.compile("[Ee]rror code\\s*:\\s*0[Xx]4040348[Bb]");
	private static final Pattern PATTERN_FAIL_ACTION = Pattern.compile("FAIL ACTION\\s*:\\s*[Rr]ecoveryProfile\\s*:\\s*[Cc]heckBbuStatus");
	private static final Pattern PATTERN_SYS_SHOWTRACE_TWO = Pattern.compile("admin:/diagnose>sys showtrace 2");
	/**
	 * Serves both as the record count needed to try the count path and as the number of matching
	 * records required; getMatchedNum stops counting once it reaches this value.
	 */
	private static final int MATCHED_NUM_TWO = 2;	
	/**
	 * Source of the localized action texts added to the result; set once by the constructor.
	 */
	private ResourceCache resourceCache;
			
			
	public BBUStatusCheck(ResourceCache resourceCache) {
		this.resourceCache = resourceCache;
	}



	/*
	 * diagnose the result file is matched or not
	 */
	@Override
	public DiagnoseResult diagnose(Vector<RecordInfo> records,Locale locale) {
		//print the execute information and fill the result parameters
		DiagnoseResult result = new DiagnoseResult();
		//at first if Vector<RecordInfo> is null, throw file not match.
		if (records == null) {
			result.appendFlowInfo("Vector<RecordInfo> v is null");
			throw new DiagnoseCommandExecuteException(result);			
		}
		result.appendFlowInfo("If this target content matched number is more than twice, this cause can be matched.");
		// Example: three records, two of which start with the showtrace prompt and end with the
		// CheckBbuStatus line, give matchedNum 2 and add action1, and the line search is skipped
		// because && short-circuits.
		if (records.size() >= MATCHED_NUM_TWO) {
			int matchedNum = this.getMatchedNum(records,result,locale);
			// With matchedNum 0 or 1 the cause still matches if the error-code or FAIL ACTION
			// search succeeds, and that search adds action2 instead of action1.
			if (matchedNum < MATCHED_NUM_TWO && !isFailActionOrErrorCodeMatched(records,locale,result)) {
				result.appendFlowInfo("can not matched , because matched num is:" + matchedNum);
				throw new DiagnoseCommandExecuteException(result);
			}
		}else {
			// Zero or one record cannot reach the count of two, so only the line search is tried;
			// an empty vector therefore always throws.
			this.diagnoseErrorCode(records, locale, result);
		}
		result.appendFlowInfo("The cause is matched .");
		return result;
	}



	/**
	 * @param records
	 * @param locale 
	 * @param result 
	 */
	private void diagnoseErrorCode(final Vector<RecordInfo> records, final Locale locale, final DiagnoseResult result) {
		if (!this.isFailActionOrErrorCodeMatched(records, locale, result)) {
			result.appendFlowInfo("can not matched , because target content is null .");
			throw new DiagnoseCommandExecuteException(result);
		}
	}



	/**
	 * @param records
	 * @param locale
	 * @param result
	 */
	private boolean isFailActionOrErrorCodeMatched(final Vector<RecordInfo> records,final Locale locale, final DiagnoseResult result) {           
	
		// The error-code search runs first, so the FAIL ACTION search and its flow info happen
		// only when no record has the error-code line; either hit adds the same action2 text.
		if(!this.isErrorCodeMatched(records, result, locale)){
			return this.isFailActionMatched(records, result, locale);
		}
		return true;

	}



	/**
	 * @param records
	 * @param result
	 * @param locale
	 * @return
	 */
	private boolean isFailActionMatched(final Vector<RecordInfo> records, final DiagnoseResult result, final Locale locale) {
		StringReader sr = null;
		BufferedReader br = null;
		LineIterator lineIterator = null;
		boolean isMathed = false;
		for (RecordInfo record : records) {
			try {
				//create StringReader object of BufferedReader object
				sr = new StringReader(record.getContent().toString());
				br = new BufferedReader(sr);
				lineIterator = new LineIterator(br);
				//match the objec information
				if(!this.hasFailActionMatched(lineIterator,result)){
					continue;
				}
				isMathed = true;
				result.addActionParam(resourceCache.getValue("09_01_02_01_03.issue.action2", locale));
				// Stops at the first matching record, so action2 is added at most once per call.
				break;
			}catch (Exception e) {
				// A record whose content cannot be read is logged and skipped, and the loop moves
				// on to the next record.
				log.error("diagnose BBU status error :",e);
			}finally {
				if(null != lineIterator){
					IOUtils.close(lineIterator);
				}
				IOUtils.close(sr);
				IOUtils.close(br);				
			}
		}
		return isMathed;
	}


/**
 * has Fail Action matched
 * @param lineIterator
 * @param result 
 * @return
 * @throws IOException
 */
	private boolean hasFailActionMatched(final LineIterator lineIterator, final DiagnoseResult result) throws IOException {
		boolean isMatch = false;
		String lineContent = null;
		while(true){
			//get line from LineIterator any one line
			lineContent = lineIterator.hasNext() ? lineIterator.next() : null;
			if(null == lineContent){
				// Reaching the end without a hit returns here, so the three flow-info lines below
				// are written only for a matching line.
				return isMatch;
			}
			// Only zero-length lines are skipped; whitespace-only lines are still tested against
			// the pattern.
			if(lineContent.length() == 0){
				continue;
			}
			Matcher m = MatcherUtils.match(lineContent, PATTERN_FAIL_ACTION);
			if(m != null){
				isMatch = true;
				break;
			}	
		}
		result.appendFlowInfo("target content:" + lineContent);
		result.appendFlowInfo("pattern form:" + PATTERN_FAIL_ACTION.toString());
		result.appendFlowInfo("isMatched:" + isMatch);				
		return isMatch;
	}



	/**
	 * Same record-by-record scan as isFailActionMatched, but for the error-code line; the
	 * LineIterator is built inside hasErrorCodeMatched and wraps br.
	 */
	private boolean isErrorCodeMatched(final Vector<RecordInfo> records, final DiagnoseResult result, final Locale locale) {
		StringReader sr = null;
		BufferedReader br = null;
		boolean isMathed = false;
		for (RecordInfo record : records) {
			try {
				//create StringReader object of BufferedReader object
				sr = new StringReader(record.getContent().toString());
				br = new BufferedReader(sr);
				//match the objec information
				if(!this.hasErrorCodeMatched(br,result)){
					continue;
				}
				isMathed = true;
				result.addActionParam(resourceCache.getValue("09_01_02_01_03.issue.action2", locale));
				break;
			}catch (Exception e) {
				log.error("diagnose BBU status error :",e);	
			}finally {
				IOUtils.close(sr);
				IOUtils.close(br);	
			}

		}
		return isMathed;
	}



	/**
	 * @param br
	 * @return
	 * @throws IOException 
	 */
	private boolean hasErrorCodeMatched(final BufferedReader br, final DiagnoseResult result) throws IOException {
		boolean isMatch = false;
		String lineContent = null;
		LineIterator lineIterator = new LineIterator(br);
		while(true){
			//get line from LineIterator any one line
			lineContent = lineIterator.hasNext() ? lineIterator.next() : null;
			if(null == lineContent){
				return isMatch;
			}
			if(lineContent.length() == 0){
				continue;
			}
			Matcher m = MatcherUtils.match(lineContent, PATTERN_ERROR_CODE);
			if(m != null){
				isMatch = true;
				break;
			}	
		}
		result.appendFlowInfo("target content:" + lineContent);
		result.appendFlowInfo("pattern form:" + PATTERN_ERROR_CODE.toString());
		result.appendFlowInfo("isMatched:" + isMatch);				
		return isMatch;
	}



	/**
	 * @param records
	 * @return
	 */
	private int getMatchedNum(final Vector<RecordInfo> records, final DiagnoseResult result, final Locale locale) {
		StringReader sr = null;
		BufferedReader br = null;
		int matchedNum = 0;
		for (RecordInfo record : records) {
			try {
				//create StringReader object of BufferedReader object
				sr = new StringReader(record.getContent().toString());
				br = new BufferedReader(sr);
				//match the objec information
				if(this.isMatched(br,result)){
					matchedNum += 1;
				}
				// action1 is added only when the count reaches two, so a single matching record
				// adds nothing here.
				if(matchedNum == MATCHED_NUM_TWO){
					result.addActionParam(resourceCache.getValue("09_01_02_01_03.issue.action1", locale));
					break;
				}
			}catch (Exception e) {
				log.error("diagnose BBU status error :",e);
			}finally {
				IOUtils.close(sr);
				IOUtils.close(br);	
			}

		}
		return matchedNum;
	}



	/**
	 * @param br
	 * @return 
	 * @throws IOException 
	 */
	private boolean  isMatched(final BufferedReader br, final DiagnoseResult result) throws IOException {
		boolean isMatch = false;
		LineIterator lineIterator = new LineIterator(br);
		// An empty record yields an empty first line, which fails the prompt check, so nothing is
		// logged and false is returned.
		String firstLine = lineIterator.hasNext() ? lineIterator.next() : "";
		String lineContent = null;	
		// If no further lines follow, the untrimmed first line itself is tested against PATTERN.
		String lastContent = firstLine;
		Matcher mc = MatcherUtils.match(firstLine, PATTERN_SYS_SHOWTRACE_TWO);
		if(mc != null){
			while(true){
				lineContent = lineIterator.hasNext() ? lineIterator.next() : null;
				if(null == lineContent){
					break;
				}
				// Only zero-length lines are skipped; a whitespace-only last line becomes an empty
				// lastContent after trimming, so such a record does not match.
				if(lineContent.length() == 0){
					continue;
				}
				lastContent = lineContent.trim();
			}
			result.appendFlowInfo("target content:" + lastContent);
			result.appendFlowInfo("pattern form:" + PATTERN.toString());
			Matcher m = MatcherUtils.match(lastContent, PATTERN);
			if(m != null){
				isMatch = true;
			}						
			result.appendFlowInfo("isMatched:" + isMatch);				
		}
		return isMatch;
	}
	
}
