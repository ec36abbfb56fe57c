/*
 * Holds one cause matched for a task, as a Lombok data object with generated accessors, equals,
 * hashCode and toString. It carries the cause's timing, node, name, cause and action text with
 * their En variants, and the linked phenomenon and domain.
 */
package com.huawei.eservice.fma.offineAnalysis.diagnose;

import com.huawei.eservice.fma.offineAnalysis.persist.dao.core.IndexPojo;

import lombok.Data;

@Data
public class CauseMatchInfo extends IndexPojo{
    private static final long serialVersionUID = 1L;

    private String taskId; 
    private String causeId;
    private long occorTime;
    private int dynamicSuggestion;
    private String node;
    private String name;
    private String nameEn;
    private String cause; 
    private String causeEn;
    private String action;
    private String actionEn;
    private String phenoId;
    private String phenoName;
    private String domain;
}
