/*
 * Unchecked exception signalling that a regular-expression match took too long; it carries no
 * timing data of its own, only the message and cause passed to its constructors.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 正则表达式匹配超时异常
 * 
 * 
 */
public class RegexTimeoutException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Both the message and the cause are null.
     */
    public RegexTimeoutException() {}

    public RegexTimeoutException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public RegexTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public RegexTimeoutException(String message) {
        super(message);
    }

    public RegexTimeoutException(Throwable cause) {
        super(cause);
    }

}
