/*
 * Holds a cause group's id and its causes in the order add is called. getCauseList returns the
 * live list, not a copy.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 原因组, with its causes in document order
 */
public class CauseGroup implements Serializable {

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    private String id;

    /**
     * Starts empty and is never null. add appends without checking for duplicates.
     */
    private List<Cause> causeList = new ArrayList<>();

    public CauseGroup(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void add(Cause cause) {
        causeList.add(cause);
    }

    public List<Cause> getCauseList() {
        return causeList;
    }
}
