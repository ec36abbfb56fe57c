/*
 * Describes a device model by display name, the comma-separated names it answers to, and its
 * supported versions keyed by version value. Version checks normalise the input first:
 * offering-style versions are cut to major.minor.release, others are trimmed, upper-cased and cut
 * before SPC, SPH, T or B. Ordering, equality and hashing all use the name alone.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;
import com.huawei.eservice.fma.offineAnalysis.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Model implements Comparable<Model>, Serializable {

    private static final long serialVersionUID = 1L;

    private static final Pattern DORADO_V6_PATTERN = Pattern.compile("^OceanStor\\sDorado\\s\\w+\\sV6$");

    private static final Pattern DORADO_V6_PATCH_VERSION_PATTERN = Pattern.compile("(^6.\\d.\\w+.SPH\\d$)"
            + "|(^6.\\d.\\w+$)");

    private String name;

    private Set<String> matchNameSet = new HashSet<String>();

    private Map<String, Version> versionMap = new HashMap<String, Version>();

    public Model() {

    }

    public Model(String name) {
        this.name = name.trim();
    }

    /**
     * Adds to the set on every call instead of replacing it, trimming each part; e.g. "A, B" adds
     * "A" and "B".
     */
    public void setMatchName(String matchName) {
        String[] names = matchName.split(",");
        for (String nameLocal : names) {
            matchNameSet.add(nameLocal.trim());
        }
    }

    /**
     * A version whose value is already present replaces the earlier entry.
     */
    public void addVersion(Version version) {
        versionMap.put(version.getValue(), version);
    }

    public boolean validModel(String modelName) {
        return matchNameSet.contains(modelName.trim());
    }

    /**
     * A model with no versions accepts an empty or "--" version; otherwise the normalised version
     * must be a key, e.g. "v300r006c10spc200" becomes "V300R006C10".
     */
    public boolean validVersion(String version) {
        if (versionMap.isEmpty() && (StringUtils.isEmpty(version) || "--".equals(version))) {
            return true;
        }

        version = handleVersion(version);
        return versionMap.containsKey(version);
    }


    /**
     * The empty-version shortcut runs before the format gate below, so a model without versions
     * still accepts an empty or "--" version.
     */
    public boolean validVersionExist(String version, String model) {
        if (versionMap.isEmpty() && (StringUtils.isEmpty(version) || "--".equals(version))) {
            return true;
        }

        // DORADO V6 只接受 6.x.y 或 6.x.y.SPHn（n为一位数字）格式的版本号
        if (!StringUtils.isEmpty(model) && !StringUtils.isEmpty(version)
                && MatcherUtils.isMatch(model, DORADO_V6_PATTERN)
                && !MatcherUtils.isMatch(version, DORADO_V6_PATCH_VERSION_PATTERN)) {
            return false;
        }

        version = handleVersion(version);
        return versionMap.containsKey(version);
    }

    /**
     * version处理方法
     * @param version 版本号
     * @return 处理后的版本号
     */
    private String handleVersion(String version) {
        // Null or empty input comes back unchanged; offering form is reduced, e.g. "6.1.0.SPH3"
        // becomes "6.1.0".
        if (!StringUtils.isEmpty(version)) {
            if (OfferingReleaseVersion.isOfferingReleaseVersion(version)) {
                version = new OfferingReleaseVersion(version).getBasicVersion();
            } else {
                version = version.trim().toUpperCase(Locale.ENGLISH).split("SPC")[0].split("SPH")[0].split("T")[0]
                        .split("B")[0];
            }
        }

        return version;
    }

    /**
     * Applies only the suffix cutting, with no offering-form reduction or empty check, so the
     * argument must be non-null.
     */
    public Version get(String version) {
        return versionMap.get(version.trim().toUpperCase(Locale.ENGLISH).split("SPC")[0].split("SPH")[0].split("T")[0]
                .split("B")[0]);
    }

    /**
     * Returns a new list sorted by Version's natural order; changing it leaves the model's map as
     * is.
     */
    public List<Version> getVersionList() {
        List<Version> vl = new ArrayList<Version>(versionMap.values());
        Collections.sort(vl);
        return vl;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares display names only, in line with equals and hashCode.
     */
    @Override
    public int compareTo(Model model) {
        return name.compareTo(model.name);
    }

    public Set<String> getMatchNameSet() {
        return matchNameSet;
    }

    /**
     * True when MatcherUtils.match finds DORADO_V6_PATTERN in the model name.
     */
    public static boolean isDoradoV6(String model) {
        return MatcherUtils.match(model, DORADO_V6_PATTERN) != null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Model other = (Model)obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }
}
