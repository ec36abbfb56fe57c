/*
 * Unchecked despite its name: it extends RuntimeException, not Error, so a catch of Exception
 * intercepts it and nothing forces callers to handle it.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.exception;

public class LuceneIndexPathError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LuceneIndexPathError() {
        super();
    }

    public LuceneIndexPathError(String message, Throwable cause) {
        super(message, cause);
    }

    public LuceneIndexPathError(String message) {
        super(message);
    }

    public LuceneIndexPathError(Throwable cause) {
        super(cause);
    }
}
