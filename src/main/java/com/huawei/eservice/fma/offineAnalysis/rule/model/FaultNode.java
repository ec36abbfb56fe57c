/*
 * Serializable fault tree node. Lombok generates accessors, equals, hashCode, toString and a
 * builder, and children links each node to its child nodes.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class FaultNode implements Serializable {
    private String id;

    private int priority;

    /**
     * 初始化脚本中的中文名称。
     */
    private String zhName;

    /**
     * 初始化脚本中的英文名称。
     */
    private String enName;

    /**
     * 脚本名称。
     */
    private String script;

    /**
     * 脚本中的第一个参数。
     */
    private String scriptCauseId;

    /**
     * 子节点。
     */
    private List<FaultNode> children;

}
