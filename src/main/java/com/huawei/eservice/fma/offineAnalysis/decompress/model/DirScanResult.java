/*
 * Sorts the entries of one directory listing into archives ready to decompress and directories
 * still to scan, doing all the work in the constructor; the getters return the live lists.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.model;

import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.Decompressor;
import com.huawei.eservice.fma.offineAnalysis.decompress.enumer.CompressedFileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Description: 目录扫描解压结果
 *
 **/
public class DirScanResult {
    private static final Logger log = LogManager.getLogger(DirScanResult.class);

    private List<Decompressor> decompressorList = new ArrayList<>();

    private List<File> dirList = new ArrayList<>();

    /**
     * 构造函数
     * @param files  已扫描到的文件
     */
    public DirScanResult(File[] files) {
        // A null listing leaves both lists empty.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Anything that is not a regular file, such as a directory or a path that no longer
            // exists, goes to the directory list.
            if (file.isFile()) {
                // Files whose suffix or header is not accepted give null and are dropped.
                Decompressor decompressor = CompressedFileType.getValidFileSuffixNameDecompressor(file);
                if (decompressor != null) {
                    decompressorList.add(decompressor);
                }
            } else {
                dirList.add(file);
            }
        }
    }

    public List<Decompressor> getDecompressorList() {
        return decompressorList;
    }

    public List<File> getDirList() {
        return dirList;
    }
}
