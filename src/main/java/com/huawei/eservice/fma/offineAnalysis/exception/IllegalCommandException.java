/*
 * An unchecked exception: every constructor forwards its message, cause and flags unchanged to
 * RuntimeException, and throwing methods need no throws clause.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 非法命令异常
 * 
 */
public class IllegalCommandException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IllegalCommandException() {}

    /**
     * With writableStackTrace false no stack trace is recorded, and with enableSuppression false
     * any suppressed exceptions added later are discarded.
     */
    public IllegalCommandException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public IllegalCommandException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalCommandException(String message) {
        super(message);
    }

    public IllegalCommandException(Throwable cause) {
        super(cause);
    }

}
