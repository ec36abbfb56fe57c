/*
 * Describes a fault symptom with an id and a name. The no-arg constructor leaves both null, the
 * other sets only the id, and the name is set afterwards.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.io.Serializable;

/**
 * 故障现象
 */
public class Pheno implements Serializable {

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    public Pheno() {
    }

    public Pheno(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
