/*
 * Unchecked exception for a failure while computing an expression; UnSupportedOperandException
 * extends it, so a catch of this type also catches unsupported-operand failures.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 表达式计算异常
 * 
 */
public class ExpressionComputeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ExpressionComputeException() {}

    /**
     * Passing false for writableStackTrace skips stack-trace capture, and false for
     * enableSuppression makes addSuppressed a no-op.
     */
    public ExpressionComputeException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public ExpressionComputeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExpressionComputeException(String message) {
        super(message);
    }

    public ExpressionComputeException(Throwable cause) {
        super(cause);
    }

}
