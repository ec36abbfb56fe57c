/*
 * Unchecked exception for a regular expression that fails to compile; it holds no fields, and its
 * constructors forward to RuntimeException unchanged.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

public class RegexCompileException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RegexCompileException() {
	}

	public RegexCompileException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public RegexCompileException(String message, Throwable cause) {
		super(message, cause);
	}

	public RegexCompileException(String message) {
		super(message);
	}

	/**
	 * The message defaults to cause.toString(), so the wrapped error's text still shows.
	 */
	public RegexCompileException(Throwable cause) {
		super(cause);
	}

}
