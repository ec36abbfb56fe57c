/*
 * Extracts bzip2 archives into a given output directory using CompressUtil.unBz2. A file under
 * either temp download directory whose name lacks .tar.bz2 is first copied to one. getFile then
 * returns that copy, so the base decompress() names its target from the copy and deletes the copy.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.decompressor;

import com.huawei.eservice.fma.offineAnalysis.decompress.util.CompressUtil;
import com.huawei.eservice.fma.offineAnalysis.exception.DecompressException;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Bz2Decompressor extends Decompressor {
    private static final Logger log = LogManager.getLogger(Bz2Decompressor.class);
    private File renameBZ2File = null;

    public Bz2Decompressor(File file) {
        // Example: .../fma-temp-download-dir/pkg gets a copy at
        // .../fma-temp-download-dir/pkg.tar.bz2, while a name already ending in .tar.bz2 is used
        // as it is.
        if((file.getPath().contains("fma-temp-download-dir") || file.getPath().contains("fma-temp-aided-download-dir")) && !file.getName().endsWith(".tar.bz2")) {
            renameBZ2File = new File(file.getPath() + ".tar.bz2");
            try {
                FileUtils.copyFile(file, renameBZ2File);
            } catch (IOException e) {
                log.error("error happened when copy file to .tar.bz2,file=" + file.getPath());
                // Removes any partial copy before rethrowing, so a failed copy leaves no stray
                // file behind.
                FileUtils.deleteQuietly(renameBZ2File);
                throw new DecompressException(e);
            }
            setFile(renameBZ2File);
        } else {
            setFile(file);
        }
    }


    /**
     * Skips the temp-directory copy and uses the file as given.
     */
    public Bz2Decompressor(File file, String password) {
        setFile(file);
        setPassword(password);
    }

    @Override
    public void decompress(File outPutPath) {
        try {
            CompressUtil.unBz2(getFile(), outPutPath.getCanonicalPath());
        } catch (IOException e) {
            log.error("error decompress" + outPutPath.getPath());
            throw new DecompressException(e);
        } finally {
            // Runs whether or not the extraction succeeds, so the copy never stays on disk.
            if (Objects.nonNull(renameBZ2File)) {
                renameBZ2File.delete();
            }
        }

    }
}
