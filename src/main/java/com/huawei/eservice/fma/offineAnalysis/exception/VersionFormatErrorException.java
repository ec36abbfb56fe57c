/*
 * Unchecked exception reporting a version number in an invalid format; no parsing happens here,
 * and it only carries the message and optional cause given to its constructors.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 版本号不合法异常
 * 
 * 
 */
public class VersionFormatErrorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public VersionFormatErrorException() {}

    public VersionFormatErrorException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public VersionFormatErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public VersionFormatErrorException(String message) {
        // With only a message, getCause() stays null.
        super(message);
    }

    public VersionFormatErrorException(Throwable cause) {
        super(cause);
    }

}
