/*
 * Extracts gzip-compressed tar archives using CompressUtil.untgz. As in the bzip2 extractor, a
 * file under either temp download directory whose name lacks .tgz is copied to one. That copy
 * becomes getFile, and it is removed after a successful extraction.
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

public class TgzDecompressor extends Decompressor {
    private static final Logger log = LogManager.getLogger(TgzDecompressor.class);
    private File renameTGZFile = null;

    public TgzDecompressor(File file) {
        // Example: .../fma-temp-aided-download-dir/pkg is copied to
        // .../fma-temp-aided-download-dir/pkg.tgz, while a name already ending in .tgz is used as
        // it is.
        if((file.getPath().contains("fma-temp-download-dir") || file.getPath().contains("fma-temp-aided-download-dir")) && !file.getName().endsWith(".tgz")) {
            renameTGZFile = new File(file.getPath() + ".tgz");
            try {
                FileUtils.copyFile(file, renameTGZFile);
            } catch (IOException e) {
                log.error("error happened when copy file to .tgz,file=" + file.getPath());
                // Deletes any partial copy before rethrowing.
                FileUtils.deleteQuietly(renameTGZFile);
                throw new DecompressException(e);
            }
            setFile(renameTGZFile);
        } else {
            setFile(file);
        }
    }

    public TgzDecompressor(File file, String password) {
        setFile(file);
        setPassword(password);
    }

    @Override
    public void decompress(File outPutPath) {
        try {
            CompressUtil.untgz(getFile(), outPutPath.getCanonicalPath());
        } catch (IOException e) {
            log.error("error decompress" + outPutPath.getPath());
            throw new DecompressException(e);
        }
        // Reached only after untgz returns, because the catch rethrows; the result of the copy's
        // delete is not checked.
        if (Objects.nonNull(renameTGZFile)) {
            renameTGZFile.delete();
        }
    }

}
