/*
 * Serializable common supertype of logic elements and logic operators.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.expression.templet;

import java.io.Serializable;

public abstract class OperatorElement implements Serializable {
    private static final long serialVersionUID = 1L;
}
