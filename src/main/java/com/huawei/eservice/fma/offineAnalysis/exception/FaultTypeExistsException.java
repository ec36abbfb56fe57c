/*
 * Unchecked exception stating that a fault type already exists; it keeps no state beyond what
 * RuntimeException stores, and each constructor forwards directly to the matching superclass
 * constructor.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 故障类型已存在异常
 * 
 */
public class FaultTypeExistsException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with a null message and a null cause.
     */
    public FaultTypeExistsException() {}

    public FaultTypeExistsException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public FaultTypeExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public FaultTypeExistsException(String message) {
        super(message);
    }

    public FaultTypeExistsException(Throwable cause) {
        super(cause);
    }

}
