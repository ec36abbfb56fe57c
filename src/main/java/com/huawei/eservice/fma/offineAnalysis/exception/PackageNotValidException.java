/*
 * Unchecked exception reporting that a software package is not valid; no validation happens here,
 * and the class only carries a message and an optional cause through RuntimeException's
 * constructors.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 软件包不合法异常
 * 
 */
public class PackageNotValidException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PackageNotValidException() {}

    public PackageNotValidException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public PackageNotValidException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The cause stays null with this constructor.
     */
    public PackageNotValidException(String message) {
        super(message);
    }

    public PackageNotValidException(Throwable cause) {
        super(cause);
    }

}
