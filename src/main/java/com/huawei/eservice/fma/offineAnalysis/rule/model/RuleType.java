/*
 * Lists the rule categories; each carries a fixed int code from 0 to 3 that getValue returns.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

/**
 * 规则类型
 * 
 */
public enum RuleType {

    DEFAULT(0), // 默认的规则
    CUSTOM(1), // 自定义的规则
    CONFIG(2), // 配置相关的规则
    ARCHIVE(3); // 需要用到archive的规则

    private int value;

    RuleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
