/*
 * An unchecked exception that carries an optional message and cause; its constructors add no logic
 * beyond passing them on to RuntimeException.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 日志包不存在异常
 * 
 */
public class PackageNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument form leaves both the message and the cause null.
     */
    public PackageNotFoundException() {}

    public PackageNotFoundException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * The cause is kept for getCause, so the original failure stays in the printed trace.
     */
    public PackageNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public PackageNotFoundException(String message) {
        super(message);
    }

    public PackageNotFoundException(Throwable cause) {
        super(cause);
    }

}
