package com.huawei.eservice.fma.offineAnalysis.utils;

import java.io.Closeable;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * IO工具类
 */
public final class IOUtils {

    private static final Logger log = LogManager.getLogger(IOUtils.class);

    private IOUtils() {
    }

    /**
     * Closes each non-null closeable; a failure is only logged, so the rest are still closed.
     */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                log.warn("close error", e);
            }
        }
    }
}
