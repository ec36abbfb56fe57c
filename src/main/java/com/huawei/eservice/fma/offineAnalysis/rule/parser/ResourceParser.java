/*
 * Collects localized strings for one language into a single Properties object. parse builds a
 * file-name suffix from the locale's language, walks the resources directory recursively, and
 * merges each matching properties file into the result. A file that cannot be read is logged and
 * adds nothing it failed to load, so loading continues with the other files.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.parser;

import com.huawei.eservice.fma.offineAnalysis.rule.DeviceType;
import com.huawei.eservice.fma.offineAnalysis.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Resource parser
 */
public class ResourceParser {
    private static final Logger log = LogManager.getLogger(ResourceParser.class);

    /**
     * load resources
     *
     * @param confDir directory
     * @param local Locale
     * @param type device type
     * @return resources
     */
    public static final Properties parse(File confDir, Locale local, DeviceType type) {
        File resourcesDir = new File(confDir, "resources");
        // Locale.getLanguage gives a lowercase code, so Locale.CHINESE gives the suffix
        // "zh.properties".
        String suffixProperties = local.getLanguage() + ".properties";
        Properties p = new Properties();
        parse(p, suffixProperties, resourcesDir);
        return p;
    }

    private static void parse(Properties p, String suffixProperties, File resourcesDir) {
        File[] files = resourcesDir.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    parse(p, suffixProperties, file);
                } else if (file.getName().toLowerCase(Locale.ENGLISH).endsWith(suffixProperties)) {
                    // When keys repeat across files, the file merged later wins, and the merge
                    // order follows listFiles order.
                    p.putAll(parse(file));
                }
            }
        }
    }

    private static Properties parse(File propertiesFile) {
        Properties p = new Properties();

        InputStream in = null;

        try {
            in = new FileInputStream(propertiesFile);

            // Reading through a UTF-8 reader lets non-Latin text be stored directly, rather than
            // in the ISO-8859-1 encoding that Properties.load(InputStream) assumes.
            p.load(new InputStreamReader(in, "UTF-8"));

        } catch (Exception e) {
            // On failure, p may be empty or only partly filled, and it is still returned and
            // merged.
            log.error("Read properties failed.", e);
        } finally {
            IOUtils.close(in);
        }

        return p;
    }
}
