/*
 * Checked exception adding no fields; the constructors forward message and cause unchanged to
 * Exception, so throwers must declare it and callers handle it.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.exception;

public class LuceneIndexLoadException extends Exception {

    private static final long serialVersionUID = 1L;

    public LuceneIndexLoadException() {
        super();
    }

    public LuceneIndexLoadException(String message, Throwable cause) {
        super(message, cause);
    }

    public LuceneIndexLoadException(String message) {
        super(message);
    }

    public LuceneIndexLoadException(Throwable cause) {
        super(cause);
    }
}
