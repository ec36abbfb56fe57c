/*
 * A supported version string with an optional package name.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.io.Serializable;

/**
 * 型号支持的版本, ordered by value
 */
public class Version implements Serializable, Comparable<Version> {

    /**
     * Serialized version identifier
     */
    private static final long serialVersionUID = 1L;

    private String value;

    private String packageName;

    public Version(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int compareTo(Version version) {
        // Compares the value strings character by character, ignoring the package name:
        // "V300R006C50" sorts before "V500R007C00", but "V10" sorts before "V9".
        return value.compareTo(version.value);
    }
}
