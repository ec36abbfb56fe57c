/*
 * Unchecked exception for failures while parsing record content; it extends RuntimeException
 * directly, so it is unrelated to FileContentProcessException and each needs its own catch.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 记录内容解析异常
 * 
 * 
 */
public class RecordContentProcessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RecordContentProcessException() {}

    public RecordContentProcessException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public RecordContentProcessException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Sets only the message; getCause() returns null unless initCause is called later.
     */
    public RecordContentProcessException(String message) {
        super(message);
    }

    public RecordContentProcessException(Throwable cause) {
        super(cause);
    }

}
