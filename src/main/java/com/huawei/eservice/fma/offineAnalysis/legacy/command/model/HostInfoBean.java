/*
 * Serializable bean carrying an OS type string, an iqn string and a String-to-String map, each
 * exposed through a plain getter and setter.
 */
package com.huawei.eservice.fma.offineAnalysis.legacy.command.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HostInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String osType;

    private String iqn;

    /**
     * Starts as an empty HashMap, so the getter returns a usable map until the setter replaces it;
     * the setter stores whatever reference it gets, null included.
     */
    private Map<String, String> wwnMultiPathTypeMap = new HashMap<String, String>();

    public Map<String, String> getWwnMultiPathTypeMap() {
        return wwnMultiPathTypeMap;
    }

    public void setWwnMultiPathTypeMap(Map<String, String> wwnMultiPathTypeMap) {
        this.wwnMultiPathTypeMap = wwnMultiPathTypeMap;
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

    /**
     * @return 返回 iqn
     */
    public String getIqn() {
        return iqn;
    }

    /**
     * @param iqn
     *            设置 iqn
     */
    public void setIqn(String iqn) {
        this.iqn = iqn;
    }

}
