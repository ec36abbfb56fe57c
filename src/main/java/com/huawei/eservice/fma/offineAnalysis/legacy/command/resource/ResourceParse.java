package com.huawei.eservice.fma.offineAnalysis.legacy.command.resource;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds three slot maps as static state, so every caller in the JVM shares the same instances.
 * They are not populated in this class.
 */
public class ResourceParse {

    /**
     * log.
     */
    private static final Logger log = LogManager.getLogger(ResourceParse.class);

    /**
     * mickey SlotMAP.
     */
    private static Map<String, Integer> mickeyMap = new HashMap<String, Integer>();

    /**
     * PFPE SlotMAP.
     */
    private static Map<String, Integer> pfpeMap = new HashMap<String, Integer>();

    /**
     * PIPG SlotMAP.
     */
    private static Map<String, Integer> pipgMap = new HashMap<String, Integer>();

    /**
     * @return the mickeyMap
     */
    public static Map<String, Integer> getMickeyMap() {
        // Returns the live shared map, not a copy, so changes made through it are seen by every
        // caller.
        return mickeyMap;
    }

    /**
     * @param mickeyMap
     *            the mickeyMap to set
     */
    public static void setMickeyMap(Map<String, Integer> mickeyMap) {
        // Replaces the shared reference for all callers. Passing null leaves later getters
        // returning null.
        ResourceParse.mickeyMap = mickeyMap;
    }

    /**
     * @return the pfpeMap
     */
    public static Map<String, Integer> getPfpeMap() {
        return pfpeMap;
    }

    /**
     * @param pfpeMap
     *            the pfpeMap to set
     */
    public static void setPfpeMap(Map<String, Integer> pfpeMap) {
        ResourceParse.pfpeMap = pfpeMap;
    }

    /**
     * @return the pipgMap
     */
    public static Map<String, Integer> getPipgMap() {
        return pipgMap;
    }

    /**
     * @param pipgMap
     *            the pipgMap to set
     */
    public static void setPipgMap(Map<String, Integer> pipgMap) {
        ResourceParse.pipgMap = pipgMap;
    }

}
