/*
 * Abstract serializable base for commands that extract a FaultObject from one line.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.io.Serializable;

public abstract class ObjectCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract FaultObject find(CharSequence lineContent);
}
