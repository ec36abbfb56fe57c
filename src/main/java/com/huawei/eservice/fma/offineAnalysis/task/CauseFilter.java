/*
 * Decides whether a diagnosed cause still applies to a device by comparing the device version with
 * the versions recorded as solving it. filterCause sends each comma-separated solve version
 * through five family matchers. Each matcher checks the entry text and the device model, then
 * calls compareVersion or compareV6Version. Those set the cause's solve state to "yes" when the
 * device is at or past that patch, which keeps the cause out of the output list.
 */
package com.huawei.eservice.fma.offineAnalysis.task;

import com.greenpineyu.fel.common.StringUtils;
import com.huawei.eservice.fma.offineAnalysis.rule.model.Cause;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CauseFilter {

    private static final Logger log = LogManager.getLogger(CauseFilter.class);

    /**
     * 案例过滤器，通过解析版本匹配补丁
     *
     * @param model 系统型号
     * @param version 系统版本号
     * @param cause 案例
     * @param causeList 待输出的案例
     */
    public static void filterCause(String model, String version, Cause cause, List<Cause> causeList) {
        try {
            String regex = "^[Vv]\\d{3}[Rr]\\d{3}[Cc]\\d{2}[Ss][Pp][Hh]\\w{3}$";
            String doradoV6Regex = "^\\d.\\d.\\w+.SPH\\d";
            // A cause with no solve version, or a device version matching neither pattern, skips
            // patch checking and is kept unconditionally in the else branch.
            if (StringUtils.isNotEmpty(cause.getSolveVersion()) && (Pattern.matches(regex, version) || Pattern
                .matches(doradoV6Regex, version))) {
                String[] str = cause.getSolveVersion().split(",");
                for (String solveVersion : str) {
                    // Matchers ignore entries outside their own format, so one pass tests the
                    // entry against each family it fits.
                    resultV1Patch(version, causeList, cause, model, solveVersion);
                    resultTPatch(version, causeList, cause, model, solveVersion);
                    resultOceanPatch(version, causeList, cause, model, solveVersion);
                    resultDoradoPatch(version, causeList, cause, model, solveVersion);
                    resultDoradoV6Patch(version, causeList, cause, model, solveVersion);
                }
                // An entry that compared as patched has set the state to "yes", so only causes
                // that no listed patch covers are output; a null state throws, and the catch
                // leaves the cause out.
                if (cause.getSolveState().equals("no")) {
                    causeList.add(cause);
                }
            } else {
                causeList.add(cause);
            }
        } catch (Exception e) {
            log.error("Analyze and resolve patches failed", e);
        }
    }

    private static void resultV1Patch(String version, List<Cause> causeList, Cause cause, String model,
        String solveVersion) {
        if ((Pattern.matches("OceanStor\\s18000\\s\\w+", solveVersion))
            && (model.matches("18\\w+") || model.matches("HV\\w+"))) {
            compareVersion(version, cause, solveVersion);
        }
    }

    private static void resultDoradoPatch(String version, List<Cause> causeList, Cause cause, String model,
        String solveVersion) {
        if ((Pattern.matches("Dorado\\s\\w+", solveVersion)) && (model.matches("Dorado\\d+\\sV\\d"))) {
            compareVersion(version, cause, solveVersion);
        }
    }

    private static void resultDoradoV6Patch(String version, List<Cause> causeList, Cause cause, String model,
        String solveVersion) {
        if ((Pattern.matches("Dorado\\s\\d.\\d.\\w+.SPH\\d", solveVersion))
            && (model.matches("OceanStor\\sDorado\\s\\w+\\sV6"))) {
            compareV6Version(version, cause, solveVersion);
        }
    }

    /**
     * Example: device "6.1.2.SPH5" and entry "Dorado 6.1.2.SPH3" both give base "6.1.2", and
     * "6.1.2.SPH3" sorts before "6.1.2.SPH5", so the cause is marked solved. The device base is
     * its first five characters, and the ordering is a plain string comparison.
     */
    private static void compareV6Version(String version, Cause cause, String solveVersion) {
        String patchSphVersion = solveVersion.split(" ")[1];
        String deviceVersion = version.substring(0, 5);
        String patchVersion = patchSphVersion.split(".SPH")[0];
        if (deviceVersion.equals(patchVersion) && patchSphVersion.compareTo(version) <= 0) {
            cause.setSolveState("yes");
            log.info("There are patches to address current issues");
        }
    }

    private static void resultOceanPatch(String version, List<Cause> causeList, Cause cause, String model,
        String solveVersion) {
        if ((Pattern.matches("OceanStor\\s\\w+", solveVersion))
            && (model.matches("\\w+\\sV\\d") || model.matches("\\w+\\sV\\d\\sEnhanced")
                || model.matches("\\w+\\sV\\d\\sElite") || model.matches("\\w+\\sV\\d\\sfor\\sVideo"))) {
            compareVersion(version, cause, solveVersion);
        }
    }

    private static void resultTPatch(String version, List<Cause> causeList, Cause cause, String model,
        String solveVersion) {
        if ((Pattern.matches("OceanStor\\sT\\s\\w+", solveVersion)) && model.matches("S.*")) {
            compareVersion(version, cause, solveVersion);
        }
    }

    /**
     * Example: device "V300R006C20SPH105" and entry "OceanStor 18000 V300R006C20SPH103" both
     * reduce to base "V300R006C20SPC100", and "103" compares at or below "105" as a string, so the
     * cause is marked solved; a different base leaves the state unchanged.
     */
    private static void compareVersion(String version, Cause cause, String solveVersion) {
        String deviceSphVersion = getSphVersion(version);
        String patchSphVersion = getSphVersion(solveVersion);
        String deviceVersion = getBasisVersion(version);
        String patchVersion = getBasisVersion(solveVersion);
        if (deviceVersion.equals(patchVersion) && patchSphVersion.compareTo(deviceSphVersion) <= 0) {
            cause.setSolveState("yes");
            log.info("There are patches to address current issues");
        }
    }

    /**
     * Derives the base release from the first digit after SPH, e.g. "SPH105" gives "SPC100", then
     * strips product prefixes; the 18000 and T prefixes are removed before the plain "OceanStor "
     * one so their model words are not left behind. Text without "SPH" throws when str[1] is read.
     */
    private static String getBasisVersion(String version) {
        String[] str = version.split("SPH");
        String spc = "SPC" + str[1].charAt(0) + "00";
        String basicVersion = "";
        basicVersion = str[0] + spc;
        return basicVersion.replaceAll("OceanStor\\s18000\\s", "").replaceAll("OceanStor\\sT\\s", "")
            .replaceAll("OceanStor\\s", "").replaceAll("T\\s", "").replaceAll("Dorado\\s", "").trim();
    }

    private static String getSphVersion(String version) {
        return version.split("SPH")[1];
    }

}
