/*
 * Extracts tar archives into the canonical form of the given output directory using
 * CompressUtil.untar.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.decompressor;

import com.huawei.eservice.fma.offineAnalysis.decompress.util.CompressUtil;
import com.huawei.eservice.fma.offineAnalysis.exception.DecompressException;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TarDecompressor extends  Decompressor {
    private  static final Logger log = LoggerFactory.getLogger(TarDecompressor.class);

    public TarDecompressor(File file) {
        setFile(file);
    }

    public TarDecompressor(File file, String password) {
        setFile(file);
        setPassword(password);
    }


    @Override
    public void decompress(File outPutPath) {
        try {
            // getCanonicalPath resolves . and .. and links first; an IOException from it or from
            // untar is logged with the output path and rethrown inside a DecompressException.
            CompressUtil.untar(getFile(), outPutPath.getCanonicalPath());
        } catch (IOException e) {
            log.error("error decompress" + outPutPath.getPath());
            throw new DecompressException(e);
        }
    }
}
