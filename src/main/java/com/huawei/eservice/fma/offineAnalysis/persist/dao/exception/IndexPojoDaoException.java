/*
 * Unchecked exception that almost every IndexPojoDao method lists in its throws clause; callers
 * are not forced to catch it, and each constructor only forwards to RuntimeException.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.exception;

public class IndexPojoDaoException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IndexPojoDaoException() {
        super();
    }

    public IndexPojoDaoException(String message, Throwable cause) {
        super(message, cause);
    }

    public IndexPojoDaoException(String message) {
        super(message);
    }

    public IndexPojoDaoException(Throwable cause) {
        super(cause);
    }
}
