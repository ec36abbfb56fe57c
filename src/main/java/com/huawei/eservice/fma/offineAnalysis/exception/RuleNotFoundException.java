/*
 * Unchecked exception raised when a rule cannot be found; it extends RuntimeException directly and
 * keeps no fields apart from serialVersionUID.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 规则未找到异常
 * 
 * 
 */
public class RuleNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RuleNotFoundException() {}

    /**
     * Passing false for writableStackTrace makes the exception cheaper to create, since no stack
     * trace is filled in.
     */
    public RuleNotFoundException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public RuleNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public RuleNotFoundException(String message) {
        super(message);
    }

    public RuleNotFoundException(Throwable cause) {
        super(cause);
    }

}
