/*
 * Extracts RAR archives using CompressUtil.unRar.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.decompressor;

import com.huawei.eservice.fma.offineAnalysis.decompress.util.CompressUtil;

import java.io.File;

public class RarDecompressor extends Decompressor {
    /**
     * constructor.
     */
    public RarDecompressor(File file) {
        setFile(file);
    }

    @Override
    public void decompress(File outPutPath) {
        // If the target directory cannot be created, for example because a regular file holds that
        // name, extraction goes into its parent instead.
        if (!createDir(outPutPath)) {
            outPutPath = outPutPath.getParentFile();
        }
        CompressUtil.unRar(getFile(), outPutPath);
    }
}
