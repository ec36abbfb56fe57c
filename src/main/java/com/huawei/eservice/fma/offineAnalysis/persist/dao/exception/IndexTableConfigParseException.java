/*
 * Checked exception that carries only a message and cause, both passed unchanged to Exception;
 * code that throws it must declare it in its signature.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.exception;

public class IndexTableConfigParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public IndexTableConfigParseException() {
        super();
    }

    public IndexTableConfigParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public IndexTableConfigParseException(String message) {
        super(message);
    }

    public IndexTableConfigParseException(Throwable cause) {
        super(cause);
    }
}
