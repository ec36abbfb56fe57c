/*
 * Tests the file's own full path, cut at indexStart and lowercased, against a regex compiled as
 * given. Unlike DirPathMatcher, no separator groups are added.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.matcher;

import com.huawei.eservice.fma.offineAnalysis.exception.RegexCompileException;
import com.huawei.eservice.fma.offineAnalysis.utils.FileUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 
 * Matching file path according to the defined regular expression
 *
 */
public class FilePathMatcher extends FileMatcher {
	private static final long serialVersionUID = 1L;

	public FilePathMatcher() {
		super();
	}

	public FilePathMatcher(String matchRegex) {
		try {
			this.setMatchPattern(Pattern.compile(matchRegex));
		} catch (Throwable t) {
			// Any failure from Pattern.compile, including one caused by a null regex, is rethrown
			// as RegexCompileException.
			throw new RegexCompileException(
					"FilePathMatcher.matchRegex or separatorRegex is wrong, please check.", t);
		}

	}

	@Override
	public boolean isMatch(File file,int indexStart) {
		// With indexStart 5, the first five characters of the path are dropped before matching; an
		// index past the end throws.
		return MatcherUtils.isMatch(FileUtils.getFilePath(file).substring(indexStart).toLowerCase(Locale.ENGLISH), getMatchPattern());
	}

}
