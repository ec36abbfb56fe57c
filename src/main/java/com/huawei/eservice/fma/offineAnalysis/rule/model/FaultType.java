/*
 * Describes a fault type: the id is fixed at construction, the name is set later, and its phenos
 * are kept in the order addPheno receives them. getPheno finds one by id by scanning that list.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 故障类型, with its phenos in document order
 */
public class FaultType implements Serializable {

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private List<Pheno> phenoList = new ArrayList<>();

    public FaultType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addPheno(Pheno pheno) {
        phenoList.add(pheno);
    }

    /**
     * Returns the live list, so changes made through it show up in getPheno.
     */
    public List<Pheno> getPhenoList() {
        return phenoList;
    }

    /**
     * Returns null when no pheno has the id.
     */
    public Pheno getPheno(String phenoId) {
        // The first pheno whose id matches wins, so if ids repeat, the one added earliest is
        // returned.
        for (Pheno pheno : phenoList) {
            if (pheno.getId().equals(phenoId)) {
                return pheno;
            }
        }
        return null;
    }
}
