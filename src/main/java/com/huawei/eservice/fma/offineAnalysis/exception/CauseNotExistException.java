/*
 * Unchecked exception for a fault cause that does not exist; as a RuntimeException it need not be
 * declared or caught, and it carries only a message and a cause.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 故障原因不存在
 * 
 */
public class CauseNotExistException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Leaves both message and cause null, so getMessage() returns null.
     */
    public CauseNotExistException() {}

    public CauseNotExistException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public CauseNotExistException(String message, Throwable cause) {
        super(message, cause);
    }

    public CauseNotExistException(String message) {
        super(message);
    }

    public CauseNotExistException(Throwable cause) {
        super(cause);
    }

}
