/*
 * Loads the fault types and phenos from faulttree.xml in confDir, then walks the cause
 * subdirectory and hands every XML file to CauseParser. Fault types are parsed first, before any
 * cause file.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;

import java.io.File;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Fault Tree parser
 */
public class FaultTreeParser extends Dom4jParser {
    /**
     * parse file
     * @param confDir directory
     * @param storageDeviceType storage device Type
     */
    public static void parse(File confDir, DeviceType storageDeviceType) {

        Document doc = getDocument(new File(confDir, "faulttree.xml"));
        Element rootEl = doc.getRootElement();

        FaultPhenoParser.parse(rootEl, storageDeviceType);

        File causeRootDir = new File(confDir, "cause");

        parse01(causeRootDir, storageDeviceType);
    }

    /**
     * Recurses to any depth and matches the .xml suffix without regard to case. listFiles gives
     * null when the directory is missing or unreadable, and then nothing is parsed. The order of
     * files is whatever listFiles returns.
     */
    private static void parse01(File ruleRootDir, DeviceType storageDeviceType) {
        File[] files = ruleRootDir.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    parse01(file, storageDeviceType);
                } else if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(".xml")) {
                    CauseParser.parseCauseFile(file, storageDeviceType);
                }
            }
        }

    }
}
