/*
 * Checked exception that adds no fields; every constructor forwards its message and cause
 * unchanged to Exception, so callers must catch or declare it.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.exception;

public class DocumentHandlerInitException extends Exception {

    private static final long serialVersionUID = 1L;

    public DocumentHandlerInitException() {
        super();
    }

    public DocumentHandlerInitException(String message, Throwable cause) {
        super(message, cause);
    }

    public DocumentHandlerInitException(String message) {
        super(message);
    }

    public DocumentHandlerInitException(Throwable cause) {
        super(cause);
    }
}
