/*
 * Unchecked exception raised when an expression itself is wrong; it adds no fields, so the message
 * and cause given to its constructors are all it carries.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 表达式错误异常
 * 
 */
public class ExpressionWrongException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ExpressionWrongException() {}

    public ExpressionWrongException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ExpressionWrongException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExpressionWrongException(String message) {
        super(message);
    }

    /**
     * The message is taken from cause.toString(), and stays null if cause is null.
     */
    public ExpressionWrongException(Throwable cause) {
        super(cause);
    }

}
