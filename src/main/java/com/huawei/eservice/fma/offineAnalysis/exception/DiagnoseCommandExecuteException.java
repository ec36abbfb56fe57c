/*
 * Command execution failure that also carries the diagnosis result for the failed command; only
 * the DiagnoseResult constructor stores that result, so every other constructor leaves it null and
 * getDiagnoseResult() returns null.
 */
package com.huawei.eservice.fma.offineAnalysis.exception;

import com.huawei.eservice.fma.offineAnalysis.diagnose.DiagnoseResult;

/**
 * 诊断命令执行异常,在其构造函数中声明该命令对应的诊断结果<br/>
 * 
 * 
 */
public class DiagnoseCommandExecuteException extends CommandExecuteException {
    private static final long serialVersionUID = 1L;

    /**
     * Private with no setter, so once set by the constructor it stays fixed for the exception's
     * lifetime.
     */
    private DiagnoseResult diagnoseResult;

    public DiagnoseCommandExecuteException() {
        super();
    }

    /**
     * Stores the reference as given; a null argument behaves the same as the no-arg constructor.
     */
    public DiagnoseCommandExecuteException(DiagnoseResult diagnoseResult) {
        super();
        this.diagnoseResult = diagnoseResult;
    }

    public DiagnoseCommandExecuteException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public DiagnoseCommandExecuteException(String message, Throwable cause) {
        super(message, cause);
    }

    public DiagnoseCommandExecuteException(String message) {
        super(message);
    }

    public DiagnoseCommandExecuteException(Throwable cause) {
        super(cause);
    }

    public DiagnoseResult getDiagnoseResult() {
        return diagnoseResult;
    }

}
