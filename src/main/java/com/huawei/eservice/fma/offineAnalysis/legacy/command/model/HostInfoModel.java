package com.huawei.eservice.fma.offineAnalysis.legacy.command.model;

import java.io.Serializable;

/**
 * Serializable pair of a wwn and its osType. Both fields stay null until set, and the setters
 * store values as given.
 */
public class HostInfoModel implements Serializable{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private String wwn;

    private String osType;

    /**
     * @return 返回 wwn
     */
    public String getWwn() {
        return wwn;
    }

    /**
     * @param wwn
     *            设置 wwn
     */
    public void setWwn(String wwn) {
        this.wwn = wwn;
    }

    /**
     * @return 返回 osType
     */
    public String getOsType() {
        return osType;
    }

    /**
     * @param osType
     *            设置 osType
     */
    public void setOsType(String osType) {
        this.osType = osType;
    }


}
