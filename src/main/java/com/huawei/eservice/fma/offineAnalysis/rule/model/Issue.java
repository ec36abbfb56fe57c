package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.io.Serializable;

import lombok.Setter;

/**
 * 问题单: the known issue that a cause refers to, read from the resource files
 */
@Setter
public class Issue implements Serializable {

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    private String no;
    private String name;
    private String cause;
    private String modle;
    private String version;
    private String caseHref;
    private String caseName;
    private String action;
}
