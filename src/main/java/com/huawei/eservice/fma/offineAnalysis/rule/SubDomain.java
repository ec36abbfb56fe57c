package com.huawei.eservice.fma.offineAnalysis.rule;

import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

/**
 * 子域
 */
public enum SubDomain {
    /**
     * 存储企业
     */
    STORAGE_ENTERPRISE("01", "unifined");


    /**
     * The single constant's "01" and "unifined" equal the value code and rule dir name of
     * DeviceType.ENTERPRISE_STORAGE.
     */
    private String domainId;

    private String typeName;


    /**
     * 通过域id获取域类型
     *
     * @param domainId domainId
     * @return 域类型
     */
    public static SubDomain getSubDomainByDomainId(String domainId) {
        // A null or empty id gives null without scanning.
        if (StringUtils.isEmpty(domainId)) {
            return null;
        }
        // Stays null when no constant has this id, so callers must handle null.
        SubDomain result = null;
        for (SubDomain domain : SubDomain.values()) {
            if (domain.getDomainId().equals(domainId)) {
                result = domain;
                break;
            }
        }
        return result;
    }

    /**
     * constuctor
     *
     * @param domainId  domainId
     * @param typeName typeName
     */
    SubDomain(String domainId, String typeName) {
        this.domainId = domainId;
        this.typeName = typeName;
    }

    /**
     * get domainId
     *
     * @return domain id
     */
    public String getDomainId() {
        return domainId;
    }

    /**
     * get 类型名称
     *
     * @return  类型名称
     */
    public String getTypeName() {
        return typeName;
    }
}
