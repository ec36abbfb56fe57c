/*
 * Checked exception with no extra state; each of its constructors hands message and cause
 * unchanged to Exception, so any method throwing it must declare it.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.exception;

public class IndexPojoFieldParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public IndexPojoFieldParseException() {
        super();
    }

    public IndexPojoFieldParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public IndexPojoFieldParseException(String message) {
        super(message);
    }

    public IndexPojoFieldParseException(Throwable cause) {
        super(cause);
    }
}
