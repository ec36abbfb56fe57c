/*
 * Extracts one typed fault id from text. regexPattern finds the first rule match followed by a
 * space, ':', '=' or '|' and then a word. objectPattern splits the key off, and the first word
 * after it becomes the id. Example: regex "vol" on "error vol: 12" finds "vol: 12", splits it into
 * "" and ": 12", and yields a FaultObject with the constructor's type and id "12".
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonObject extends ObjectCommand {

	private static final int TWO = 2;

	private static final long serialVersionUID = 1L;
	private static final Pattern VALUE_PATTERN = Pattern.compile("\\w+");
	private String type;
	private Pattern regexPattern;
	private Pattern objectPattern;

	public CommonObject() {
		super();
	}
	
	public CommonObject(String type, String regex) {
		super();
		this.type = type;
		this.objectPattern = Pattern.compile("(" + regex+ ")");
		this.regexPattern = Pattern.compile("(" + regex + ") *[ :=\\|] *\\w+");
	}

	@Override
	public FaultObject find(CharSequence content) {
		String tempString = "";
		String volumeId = "";
		Matcher matcher = regexPattern.matcher(content);
		if (matcher.find()) {
			tempString = matcher.group();
			String[] strs = objectPattern.split(tempString);
			if(strs.length<TWO)return null;
			tempString = strs[1];
			Matcher matcher1 = VALUE_PATTERN.matcher(tempString);
			if (matcher1.find()) {
				volumeId = matcher1.group();
				FaultObject faultObject = new FaultObject();
				faultObject.setType(type);
				faultObject.setId(volumeId);
				return faultObject;
			} else
				return null;
		} else
			return null;
	}

}
