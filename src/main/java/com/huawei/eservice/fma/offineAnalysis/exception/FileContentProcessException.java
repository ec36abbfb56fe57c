/*
 * Unchecked exception for failures while parsing file content; it adds nothing to
 * RuntimeException, so a cause-taking constructor is the way to keep the underlying error.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 文件内容解析异常
 * 
 */
public class FileContentProcessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FileContentProcessException() {}

    public FileContentProcessException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Keeps the cause for getCause() and for the printed stack trace.
     */
    public FileContentProcessException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileContentProcessException(String message) {
        super(message);
    }

    public FileContentProcessException(Throwable cause) {
        super(cause);
    }

}
