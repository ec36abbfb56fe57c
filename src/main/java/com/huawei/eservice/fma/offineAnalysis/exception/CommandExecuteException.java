/*
 * An unchecked exception: methods that throw it need no throws clause, and each constructor passes
 * its arguments straight to RuntimeException.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 命令执行异常
 * 
 */
public class CommandExecuteException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CommandExecuteException() {}

    /**
     * Passing false for writableStackTrace skips capturing the stack trace, and false for
     * enableSuppression makes added suppressed exceptions get dropped.
     */
    public CommandExecuteException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public CommandExecuteException(String message, Throwable cause) {
        super(message, cause);
    }

    public CommandExecuteException(String message) {
        super(message);
    }

    public CommandExecuteException(Throwable cause) {
        super(cause);
    }

}
