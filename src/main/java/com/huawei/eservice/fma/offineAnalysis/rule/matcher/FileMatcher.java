/*
 * Base for file rules. Each subclass compiles its rule regex in its constructor, stores it through
 * the package-private setMatchPattern, and reads it back in isMatch to test a File from a start
 * index. Separator patterns are kept in a separate mutable list that callers fill through
 * addSeparatorPattern; nothing in this class reads that list.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.matcher;

import com.huawei.eservice.fma.offineAnalysis.exception.RegexCompileException;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class FileMatcher implements Serializable {
	private static final long serialVersionUID = 1L;
	private Pattern matchPattern; // 匹配的文件名正则表达式
	/**
	 * Starts empty. The getter returns this live list, so additions change the same object until
	 * setSeparatorPatternList replaces it.
	 */
	private List<Pattern> separatorPatternList = new ArrayList<Pattern>();

	public FileMatcher() {
		super();	
	}

	/**
	 * @param file
	 *            文件 如果是文件，判断是文件名称是否匹配，文件路径是否匹配； 如果是目录，判断文件路径是否匹配；
	 * @param indexStartSearch
	 *            开始索引位
	 * @return true if the file matches
	 */
	public abstract boolean isMatch(File file,int indexStartSearch);
	
	
	void setMatchPattern(Pattern matchPattern) {
		this.matchPattern = matchPattern;
	}

	Pattern getMatchPattern() {
		return matchPattern;
	}

	void setSeparatorPatternList(List<Pattern> separatorPatternList) {
		this.separatorPatternList = separatorPatternList;
	}

	public List<Pattern> getSeparatorPatternList() {
		return separatorPatternList;
	}

	public void addSeparatorPattern(Pattern separatorPattern) {
		getSeparatorPatternList().add(separatorPattern);
	}

	public void addSeparatorPattern(String separatorRegex) {
		try {
			// A null regex is ignored without error; an invalid one is rethrown as
			// RegexCompileException.
			if (separatorRegex != null)
				addSeparatorPattern( Pattern.compile(separatorRegex));
		} catch (Throwable t) {
			throw new RegexCompileException(
					"FileMatcher.addSeparatorPattern' param separatorRegex is wrong, please check.", t);
		}
	}	


}
