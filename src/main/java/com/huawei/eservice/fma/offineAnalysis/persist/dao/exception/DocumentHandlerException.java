/*
 * Checked exception with no state of its own: each constructor passes its message and cause
 * unchanged to Exception, and IndexPojoDao.deleteAll declares it.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.exception;

public class DocumentHandlerException extends Exception {

    private static final long serialVersionUID = 1L;

    public DocumentHandlerException() {
        super();
    }

    public DocumentHandlerException(String message, Throwable cause) {
        super(message, cause);
    }

    public DocumentHandlerException(String message) {
        super(message);
    }

    public DocumentHandlerException(Throwable cause) {
        super(cause);
    }
}
