/*
 * Parses a dotted version of the form major.minor.release[.patch], such as 6.1.0 or 2.1.1.SP6,
 * into string parts and orders versions part by part. isOfferingReleaseVersion checks the format
 * before parsing, and Model uses getBasicVersion to reduce such versions before its lookup.
 * Comparison places RC releases before other releases with the same major and minor parts, and a
 * version without a patch before the same version with one. equals and hashCode cover all four
 * parts, so they agree with compareTo.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import java.util.regex.Pattern;

public class OfferingReleaseVersion implements Comparable<OfferingReleaseVersion> {
    private String majorVersion;

    private String minorVersion;

    private String releaseVersion;

    private String patchVersion;


    /**
     * Splits the input on dots once per part; it needs at least three parts or indexing throws,
     * and the patch is read only when there are exactly four parts.
     */
    public OfferingReleaseVersion(String version) {
        majorVersion = getMajorVersion(version);
        minorVersion = getMinorVersion(version);
        releaseVersion = getReleaseVersion(version);
        patchVersion = getPatchVersion(version);
    }

    private String getPatchVersion(String version) {
        if (hasPatchVersion(version)) {
            return getVersionPart(version)[3];
        } else {
            return null;
        }
    }

    private boolean hasPatchVersion(String version) {
        return getVersionPart(version).length == 4;
    }

    private String getReleaseVersion(String version) {
        return getVersionPart(version)[2];
    }

    private String getMinorVersion(String version) {
        return getVersionPart(version)[1];
    }

    private String getMajorVersion(String version) {
        return getVersionPart(version)[0];
    }

    private String[] getVersionPart(String version) {
        return version.split("\\.");
    }

    /**
     * 判断是否是OfferingReleaseVersion格式的版本号
     *
     * @param version 版本号
     * @return boolean [] 是/否
     */
    public static boolean isOfferingReleaseVersion(String version) {
        // Full-string match with single-digit major and minor parts; e.g. "6.1.0" and "2.1.1.SP6"
        // pass, while "10.1.0" and "6.1" do not.
        Pattern pattern = Pattern.compile("(\\d\\.\\d\\.\\w+\\.\\w+)|(\\d\\.\\d\\.\\w+)");
        return pattern.matcher(version).matches();
    }

    /**
     * OfferingReleaseVersion格式版本之间的比较，例如2.1.1.SP6、6.1.0.RC1
     *
     * @param bottomLimitVersion 比较下限版本号
     * @param upperLimitVersion  比较上限版本号
     * @return boolean [] 处于比较范围内是/否
     */
    public boolean isInRange(String bottomLimitVersion, String upperLimitVersion) {
        // Both limits are inclusive and each is parsed by the constructor, so each needs at least
        // three parts.
        return this.compareTo(new OfferingReleaseVersion(bottomLimitVersion)) >= 0 && this.compareTo(
                new OfferingReleaseVersion(upperLimitVersion)) <= 0;
    }

    /**
     * 转换为基本版本号。例如2.1.1.SP6==》2.1.1
     *
     * @return java.lang.String [] 基本版本号
     */
    public String getBasicVersion() {
        return majorVersion + "." + minorVersion + "." + releaseVersion;
    }

    @Override
    public int compareTo(OfferingReleaseVersion offeringReleaseVersion) {
        // Major and minor compare as strings, which matches numeric order for the single digits
        // isOfferingReleaseVersion accepts.
        if (!majorVersion.equals(offeringReleaseVersion.majorVersion)) {
            return majorVersion.compareTo(offeringReleaseVersion.majorVersion);
        }
        if (!minorVersion.equals(offeringReleaseVersion.minorVersion)) {
            return minorVersion.compareTo(offeringReleaseVersion.minorVersion);
        }
        if (!releaseVersion.equals(offeringReleaseVersion.releaseVersion)) {
            return compareReleaseVersion(offeringReleaseVersion);
        }
        return comparePatchVersion(offeringReleaseVersion);
    }

    /**
     * Two patches compare as strings; when only one side has a patch that side is greater, so
     * 2.1.1 < 2.1.1.SP6.
     */
    private Integer comparePatchVersion(OfferingReleaseVersion offeringReleaseVersion) {
        if (patchVersion != null && offeringReleaseVersion.patchVersion != null) {
            return patchVersion.compareTo(offeringReleaseVersion.patchVersion);
        } else if (patchVersion == null && offeringReleaseVersion.patchVersion == null) {
            return 0;
        } else {
            return offeringReleaseVersion.patchVersion == null ? 1 : -1;
        }
    }

    /**
     * Reached only when the release parts differ: an RC release ranks below a non-RC one, e.g.
     * 6.1.RC1 < 6.1.0, and two of the same kind compare as strings.
     */
    private Integer compareReleaseVersion(OfferingReleaseVersion offeringReleaseVersion) {
        if (Pattern.matches("RC\\d+", offeringReleaseVersion.releaseVersion) && !Pattern.matches("RC\\d+",
                releaseVersion)) {
            return 1;
        } else if (Pattern.matches("RC\\d+", releaseVersion) && !Pattern.matches("RC\\d+",
                offeringReleaseVersion.releaseVersion)) {
            return -1;
        } else {
            return releaseVersion.compareTo(offeringReleaseVersion.releaseVersion);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OfferingReleaseVersion)) {
            return false;
        }
        OfferingReleaseVersion other = (OfferingReleaseVersion) o;
        // canEqual lets a subclass refuse equality with a plain instance, which keeps equals
        // symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        Object thisMajorVersion = majorVersion;
        Object otherMajorVersion = other.majorVersion;
        if (thisMajorVersion == null ? otherMajorVersion != null : !thisMajorVersion.equals(otherMajorVersion)) {
            return false;
        }
        Object thisMinorVersion = minorVersion;
        Object otherMinorVersion = other.minorVersion;
        if (thisMinorVersion == null ? otherMinorVersion != null : !thisMinorVersion.equals(otherMinorVersion)) {
            return false;
        }
        Object thisReleaseVersion = releaseVersion;
        Object otherReleaseVersion = other.releaseVersion;
        if (thisReleaseVersion == null ? otherReleaseVersion != null
                : !thisReleaseVersion.equals(otherReleaseVersion)) {
            return false;
        }
        Object thisPatchVersion = patchVersion;
        Object otherPatchVersion = other.patchVersion;
        if (thisPatchVersion == null ? otherPatchVersion != null : !thisPatchVersion.equals(otherPatchVersion)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof OfferingReleaseVersion;
    }

    @Override
    public int hashCode() {
        // Folds the four parts with multiplier 59, using 43 for a missing part, so equal versions
        // hash alike.
        int PRIME = 59;
        int result = 1;
        Object majorVersionValue = majorVersion;
        result = result * PRIME + (majorVersionValue == null ? 43 : majorVersionValue.hashCode());
        Object minorVersionValue = minorVersion;
        result = result * PRIME + (minorVersionValue == null ? 43 : minorVersionValue.hashCode());
        Object releaseVersionValue = releaseVersion;
        result = result * PRIME + (releaseVersionValue == null ? 43 : releaseVersionValue.hashCode());
        Object patchVersionValue = patchVersion;
        result = result * PRIME + (patchVersionValue == null ? 43 : patchVersionValue.hashCode());
        return result;
    }

}
