/*
 * Matches a file's parent directory path, cut at indexStart and lowercased, against a rule regex.
 * The constructor wraps the regex in groups that accept either separator character.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.matcher;

import com.huawei.eservice.fma.offineAnalysis.exception.RegexCompileException;
import com.huawei.eservice.fma.offineAnalysis.utils.FileUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Matching directory path according the pattern defined by an regular expression.<br>
 *
 */
public class DirPathMatcher extends FileMatcher {
	private static final long serialVersionUID = 1L;
	
	public DirPathMatcher() {
		super();
	}

	public DirPathMatcher(String matchRegex) {
		try {
			// Example: "logs" becomes the regex "(/|\\)logs(/|\\)", which matches "/logs/" or
			// "\logs\". A regex that already ends in File.separator gets no trailing group.
			if(!matchRegex.startsWith(File.separator)) {
				//由于WINDOWS和LINUX的分隔符不一样，所以正则表达式做一下兼容处理
				matchRegex="(/|\\\\)"+ matchRegex;
			}
			if (!matchRegex.endsWith(File.separator)) {
				matchRegex = matchRegex + "(/|\\\\)";
			}
			this.setMatchPattern(Pattern.compile(matchRegex));
		} catch (Throwable t) {
			// Any failure becomes RegexCompileException, including the exception a null regex
			// raises at startsWith.
			throw new RegexCompileException(
					"DirPathMatcher.matchRegex or separatorRegex is wrong, please check.", t);
		}
	}	

	
	@Override
	public boolean isMatch(File file,int indexStart) {
    	
		String parentFilePath = FileUtils.getFilePath(file.getParentFile());
		// The path is lowercased first, so uppercase literals in a flagless regex never match. An
		// indexStart past the end of the path throws.
		return MatcherUtils.isMatch(parentFilePath.substring(indexStart).toLowerCase(Locale.ENGLISH), getMatchPattern());
	}

}
