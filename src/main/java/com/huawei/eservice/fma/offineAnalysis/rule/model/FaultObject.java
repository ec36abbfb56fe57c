package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 故障对象: the type and id of the object a log line is about. Two objects are equal when both
 * type and id are.
 */
public class FaultObject implements Serializable {

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    private String type;

    private String id;

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FaultObject)) {
            return false;
        }
        FaultObject other = (FaultObject) obj;
        return Objects.equals(type, other.type) && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }
}
