/*
 * Unchecked exception reporting that an offline analysis task was stopped; it holds no state of
 * its own, and every constructor hands its arguments unchanged to RuntimeException.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

/**
 * 离线分析任务被停止的异常
 * 
 */
public class AnalyzingStopedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AnalyzingStopedException() {}

    public AnalyzingStopedException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public AnalyzingStopedException(String message, Throwable cause) {
        super(message, cause);
    }

    public AnalyzingStopedException(String message) {
        super(message);
    }

    /**
     * Per RuntimeException, the message becomes cause.toString(), or null when cause is null.
     */
    public AnalyzingStopedException(Throwable cause) {
        super(cause);
    }

}
