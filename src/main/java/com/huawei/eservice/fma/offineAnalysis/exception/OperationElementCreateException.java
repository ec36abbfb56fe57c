/*
 * Unchecked exception raised when an OperationElement cannot be created; it carries only a message
 * and an optional cause, and it can be thrown without a throws clause.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * OperationElement创建失败时抛出异常
 * 
 * 
 */
public class OperationElementCreateException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OperationElementCreateException() {}

    public OperationElementCreateException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Keeps the failure that blocked creation reachable through getCause().
     */
    public OperationElementCreateException(String message, Throwable cause) {
        super(message, cause);
    }

    public OperationElementCreateException(String message) {
        super(message);
    }

    public OperationElementCreateException(Throwable cause) {
        super(cause);
    }

}
