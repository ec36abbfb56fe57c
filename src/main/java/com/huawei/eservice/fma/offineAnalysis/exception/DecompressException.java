/*
 * An unchecked exception whose constructors only forward a message, a cause or both to
 * RuntimeException, so callers that throw it declare nothing.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 解压异常
 * 
 */
public class DecompressException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument form leaves both the message and the cause null.
     */
    public DecompressException() {}

    public DecompressException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * The cause is kept for getCause, so the original failure stays in the printed trace.
     */
    public DecompressException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecompressException(String message) {
        super(message);
    }

    public DecompressException(Throwable cause) {
        super(cause);
    }

}
