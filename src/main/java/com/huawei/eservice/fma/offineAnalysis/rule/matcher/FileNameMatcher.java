/*
 * Tests only a file's name, lowercased with English rules, against a regex compiled exactly as
 * given. The path and indexStart are ignored.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.matcher;

import com.huawei.eservice.fma.offineAnalysis.exception.RegexCompileException;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Matching file name according to the pattern defined from an regular
 * expression.
 *
 */
public class FileNameMatcher extends FileMatcher {
	private static final long serialVersionUID = 1L;

	public FileNameMatcher() {
		super();
	}

	public FileNameMatcher(String matchRegex) {
		try {
			this.setMatchPattern(Pattern.compile(matchRegex));
		} catch (Throwable t) {
			// Compile errors, and the exception Pattern.compile raises for a null regex, are
			// rethrown as RegexCompileException.
			throw new RegexCompileException(
					"FileNameMatcher.matchRegex or separatorRegex is wrong, please check.", t);
		}
	}

	@Override
	public boolean isMatch(File file,int indexStart) {
		// Because the name is lowercased, uppercase literals in a flagless regex cannot match.
		return MatcherUtils.isMatch(file.getName().toLowerCase(Locale.ENGLISH), getMatchPattern());
	}

}
