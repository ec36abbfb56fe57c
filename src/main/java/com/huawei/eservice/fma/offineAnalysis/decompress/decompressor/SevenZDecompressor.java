/*
 * Extracts 7z archives into the canonical form of the output directory using
 * CompressUtil.unSevenZ.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.decompressor;

import com.huawei.eservice.fma.offineAnalysis.decompress.util.CompressUtil;
import com.huawei.eservice.fma.offineAnalysis.exception.DecompressException;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SevenZDecompressor extends Decompressor {
    private static final Logger log = LoggerFactory.getLogger(SevenZDecompressor.class);
    /**
     *  constuctor.
     */
    public SevenZDecompressor(File file) {
        setFile(file);
    }

    public SevenZDecompressor(File file, String password) {
        setFile(file);
        setPassword(password);
    }



    @Override
    public void decompress(File outPutPath) {
        try {
            CompressUtil.unSevenZ(getFile(), outPutPath.getCanonicalPath());
        } catch (Exception e) {
            log.error("Failed to decompress file.", e);
            throw new DecompressException(e);
        }
    }
}
