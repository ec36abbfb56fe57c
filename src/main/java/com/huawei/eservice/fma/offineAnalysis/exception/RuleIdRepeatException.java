/*
 * Unchecked exception stating that a rule ID is duplicated; it records nothing about which ID, so
 * any such detail must go into the message string.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 规则ID重复异常
 * 
 * 
 */
public class RuleIdRepeatException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Has no message or cause, so getMessage() returns null.
     */
    public RuleIdRepeatException() {}

    public RuleIdRepeatException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public RuleIdRepeatException(String message, Throwable cause) {
        super(message, cause);
    }

    public RuleIdRepeatException(String message) {
        super(message);
    }

    public RuleIdRepeatException(Throwable cause) {
        super(cause);
    }

}
