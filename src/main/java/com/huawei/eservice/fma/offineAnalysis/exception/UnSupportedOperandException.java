/*
 * Expression-computation failure for an operand that is not supported; since it extends
 * ExpressionComputeException, handlers for that type catch it too, and each constructor forwards
 * to the matching parent constructor.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 不支持操作数
 * 
 */
public class UnSupportedOperandException extends ExpressionComputeException {
    private static final long serialVersionUID = 1L;

    public UnSupportedOperandException() {}

    public UnSupportedOperandException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public UnSupportedOperandException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnSupportedOperandException(String message) {
        super(message);
    }

    /**
     * The message becomes cause.toString() when cause is non-null.
     */
    public UnSupportedOperandException(Throwable cause) {
        super(cause);
    }

}
