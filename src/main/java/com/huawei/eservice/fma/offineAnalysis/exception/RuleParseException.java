/*
 * An unchecked exception, so it can be thrown without a throws clause; its constructors forward
 * their arguments unchanged to RuntimeException.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 规则解析异常
 * 
 */
public class RuleParseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RuleParseException() {}

    /**
     * With writableStackTrace false no stack trace is filled in, and with enableSuppression false
     * suppressed exceptions are discarded.
     */
    public RuleParseException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public RuleParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public RuleParseException(String message) {
        super(message);
    }

    public RuleParseException(Throwable cause) {
        super(cause);
    }

}
