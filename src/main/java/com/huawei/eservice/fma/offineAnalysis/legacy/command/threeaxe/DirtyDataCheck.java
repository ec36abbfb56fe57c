package com.huawei.eservice.fma.offineAnalysis.legacy.command.threeaxe;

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

public class DirtyDataCheck extends DiagnoseCommand{
	
	//define log
	private static final Logger log = LogManager.getLogger(DirtyDataCheck.class);
	
	private static final long serialVersionUID = 1L;
	/**
	 * Only a single digit inside the parentheses is accepted. The final dot is unescaped and
	 * matches any character.
	 */
	private Pattern nodePattern = Pattern
			.compile("[Nn]ode \\(\\d\\) fails to be powered on.");
	
	/*
	 * diagnose the result file is matched or not
	 */
	@Override
	public DiagnoseResult diagnose(Vector<RecordInfo> records, Locale locale) {
		
		//print the execute information and fill the result parameters
		DiagnoseResult result = new DiagnoseResult();
		result.appendFlowInfo("If the target content of 'Storage: minisystem> om_show_omm_info.sh  -c' is matched  , this cause can be matched.");
		//at first if Vector<RecordInfo> is null or empty, throw file not match.
		if (records == null || records.isEmpty()) {
			result.appendFlowInfo("The target content is not matched.");
			throw new DiagnoseCommandExecuteException(result);
		}

		else {
			// Any non-empty list is reported as matched. No exception is thrown after this point,
			// even when no node line is found.
			result.appendFlowInfo("The target content is matched.");
			for (RecordInfo record : records) {
				StringReader sr = null;
				BufferedReader br = null;
				LineIterator lineIterator = null;			
				try {
					//create StringReader object of BufferedReader object
					sr = new StringReader(record.getContent().toString());
					br = new BufferedReader(sr);
					lineIterator = new LineIterator(br);
					//match the objec information
					this.getNodeAndID(lineIterator,result);
				}catch (Exception e) {
					log.error("diagnose dirty Data error :",e);			
				}finally {
					if(null != lineIterator){
						IOUtils.close(lineIterator);
					}
					IOUtils.close(sr);
					IOUtils.close(br);	
				}

			}
		}
		return result;
	}




	/*
	 * read each non-empty line and collect the node names found in it
	 */
	private void getNodeAndID(final LineIterator lineIterator, final DiagnoseResult result) {
		String lineContent = null;
		try {
			while(true){
				//get line from LineIterator any one line
				lineContent = lineIterator.hasNext() ? lineIterator.next() : null;
				if(null == lineContent){
					break;
				}
				if(lineContent.length() == 0){
					continue;
				}
				//get node name of error.
				getNodeName(result, lineContent);
			}
		}catch (Exception e) {
			log.error("Get node name and alarm ID error ",e);
		}
	}




	/**
	 * @param result
	 * @param lineContent
	 */
	private void getNodeName(final DiagnoseResult result, final String lineContent) {
		Matcher matcher = MatcherUtils.match(lineContent, nodePattern);
		if(matcher != null){
			// The label holds no digits, so the first digit is the node number. For example, "Node
			// (3) fails to be powered on." gives "3".
			Matcher nodeMatcher = MatcherUtils.match(matcher.group(), Pattern.compile("\\d"));
			if(nodeMatcher != null){
				result.appendFlowInfo("Node name:" + nodeMatcher.group());
				// One parameter is added per matching line, so a node reported twice appears
				// twice.
				result.addActionParam(nodeMatcher.group());
			}
		}
	}
}
