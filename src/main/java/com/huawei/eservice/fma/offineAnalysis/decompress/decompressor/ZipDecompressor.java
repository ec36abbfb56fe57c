/*
 * Extracts zip archives into the canonical form of the given output directory using
 * CompressUtil.unzip2; the password constructor stores the password on the base class.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.decompressor;

import com.huawei.eservice.fma.offineAnalysis.decompress.util.CompressUtil;
import com.huawei.eservice.fma.offineAnalysis.exception.DecompressException;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ZipDecompressor extends Decompressor {
    private static final Logger log = LogManager.getLogger(ZipDecompressor.class);

    public static final String OLD_PZ_STRING = "<OLD_ZIP_PASSWORD>";
    public static final String NEW_PZ_STRING = "<NEW_ZIP_PASSWORD>";
    /**
     *  constructor.
     */
    public ZipDecompressor(File file) {
        setFile(file);
    }

    public  ZipDecompressor(File file, String password) {
        setFile(file);
        setPassword(password);
    }

    @Override
    public void decompress(File outPutPath) {
        try {
            // An IOException from resolving the path or from unzip2 is logged with the output path
            // and rethrown as a DecompressException. That stops the base decompress() before the
            // archive is deleted.
            CompressUtil.unzip2(getFile(), outPutPath.getCanonicalPath());
        } catch (IOException e) {
            log.error("error decompress" + outPutPath.getPath());
            throw new DecompressException(e);
        }
    }

}
