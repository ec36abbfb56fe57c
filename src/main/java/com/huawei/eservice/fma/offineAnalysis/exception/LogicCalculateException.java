/*
 * Unchecked exception thrown when a logic calculation fails; the constructors are thin
 * pass-throughs to RuntimeException, and the class defines no fields besides serialVersionUID.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 逻辑计算时出现异常
 * 
 * 
 */
public class LogicCalculateException extends RuntimeException {

    /**
     * Declared explicitly so serialization does not derive a version from the class structure.
     */
    private static final long serialVersionUID = 1L;

    public LogicCalculateException() {
        super();
    }

    public LogicCalculateException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public LogicCalculateException(String message, Throwable cause) {
        super(message, cause);
    }

    public LogicCalculateException(String message) {
        super(message);
    }

    public LogicCalculateException(Throwable cause) {
        super(cause);
    }

}
