/*
 * An unchecked exception whose constructors pass a message, a cause or both straight to
 * RuntimeException, so throwers declare nothing.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * XML解析异常
 * 
 */
public class XmlParseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument form leaves both the message and the cause null.
     */
    public XmlParseException() {}

    public XmlParseException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * The cause is kept for getCause, so the original failure stays in the printed trace.
     */
    public XmlParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public XmlParseException(String message) {
        super(message);
    }

    public XmlParseException(Throwable cause) {
        super(cause);
    }

}
