/*
 * Unchecked exception that can also carry an error code beside the usual message and cause.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.exception;

public class SerializableException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Set only by the three-argument constructor; every other constructor leaves it null, and
     * getErrorCode then returns null.
     */
    private String errorCode;

    public SerializableException() {
        super();
    }

    public SerializableException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public SerializableException(String msg, String errorCode, Throwable cause) {
        super(msg, cause);
        this.errorCode = errorCode;
    }

    public SerializableException(String msg) {
        super(msg);
    }

    public SerializableException(Throwable cause) {
        super(cause);
    }

    public String getErrorCode(){
        return this.errorCode;
    }
}
