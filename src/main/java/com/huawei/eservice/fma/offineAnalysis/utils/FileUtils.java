package com.huawei.eservice.fma.offineAnalysis.utils;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 文件工具类
 */
public final class FileUtils {

    private static final Logger log = LogManager.getLogger(FileUtils.class);

    private FileUtils() {
    }

    /**
     * Creates the directory and its parents; a failure is only logged.
     */
    public static void createDir(File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            log.warn("Create dir fail:" + dir.getAbsolutePath());
        }
    }

    /**
     * Deletes the directory with all it holds. Null or missing is ignored, failures are only logged.
     */
    public static void deleteDir(File dir) {
        deleteFile(dir);
    }

    /**
     * Deletes the file, or the directory with all it holds. Null or missing is ignored, failures
     * are only logged.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists() && !org.apache.commons.io.FileUtils.deleteQuietly(file)) {
            log.warn("Delete fail:" + file.getAbsolutePath());
        }
    }

    /**
     * Canonical path, or the absolute path when it can't be resolved. A directory's path ends in
     * File.separator.
     */
    public static String getFilePath(File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        return file.isDirectory() && !path.endsWith(File.separator) ? path + File.separator : path;
    }
}
