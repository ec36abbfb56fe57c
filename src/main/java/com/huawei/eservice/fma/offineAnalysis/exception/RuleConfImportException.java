/*
 * Unchecked exception for failures while importing rule configuration; it is a plain carrier of
 * message and cause, and each constructor maps one-to-one onto a RuntimeException constructor.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 规则配置导入异常
 * 
 * 
 */
public class RuleConfImportException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RuleConfImportException() {}

    public RuleConfImportException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Keeps the lower-level failure reachable through getCause().
     */
    public RuleConfImportException(String message, Throwable cause) {
        super(message, cause);
    }

    public RuleConfImportException(String message) {
        super(message);
    }

    public RuleConfImportException(Throwable cause) {
        super(cause);
    }

}
