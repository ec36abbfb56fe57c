/*
 * Static helper for closing resources without a try/catch at the call site: an IOException from
 * close never propagates to the caller.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.util;

import java.io.Closeable;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Description: 解压用的IO工具类
 *
 **/
public final class IOUtil {
    private static final Logger log = LogManager.getLogger(IOUtil.class);

    private IOUtil() {
    }

    /**
     * Null is ignored and a close failure is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // The exception itself is passed to the logger, so its stack trace is kept.
            log.warn("close error", e);
        }
    }
}
