/*
 * Finds the application home directory from the location the given class was loaded from, climbing
 * two parent levels and one more when that lands in a directory named target.
 */
package com.huawei.eservice.fma.offineAnalysis.utils;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppHomeDirUtil {
    private static final Logger log = LogManager.getLogger(AppHomeDirUtil.class);

    public static File getAppHomeDir(Class<?> clazz) {
        URL url = clazz.getProtectionDomain().getCodeSource().getLocation();
        String filePath = null;
        try {
            filePath = URLDecoder.decode(url.getPath(), "utf-8");// 按utf-8解码，支持中文路径
            log.info("AppHomeDir:" + filePath);
            // For a location like /proj/target/lib/app.jar, two parents give /proj/target, and the
            // name check below trims this to /proj.
            File homeDir = new File(filePath).getParentFile().getParentFile();
            if (homeDir.getName().equals("target")) {
                homeDir = homeDir.getParentFile();
            }
            return homeDir;
        } catch (Exception e) {
            // Any failure is logged and the method returns null, so callers must check for null.
            // This includes a path with fewer than two parent levels, which makes getParentFile
            // return null.
            log.error("getAppHomeDir error :  ", e);
        }
        return null;
    }
}
