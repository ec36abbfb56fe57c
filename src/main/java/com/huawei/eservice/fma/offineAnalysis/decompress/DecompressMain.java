/*
 * Unpacks a log package into an output directory and then extracts archives nested inside it. For
 * a file, the matching Decompressor extracts the top-level archive on the calling thread.
 * scanAndDeCompress then lists output through FILE_FILTER and hands the archives it finds to a
 * DecompressThreadPool. For a directory path, the first step is skipped and output is scanned in
 * place. Each call creates its own pool and destroys it in a finally block, so nested work never
 * outlives the call.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress;

import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.Decompressor;
import com.huawei.eservice.fma.offineAnalysis.decompress.enumer.CompressedFileType;
import com.huawei.eservice.fma.offineAnalysis.decompress.model.DirScanResult;
import com.huawei.eservice.fma.offineAnalysis.decompress.threadpool.DecompressThreadPool;
import com.huawei.eservice.fma.offineAnalysis.exception.DecompressException;
import com.huawei.eservice.fma.offineAnalysis.exception.PackageNotValidException;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DecompressMain {
    private static final Logger log = LogManager.getLogger(DecompressMain.class);
    /**
     * Matched with case-sensitive contains, which is why both spellings are listed; a name such as
     * "Kvm" is not filtered.
     */
    private static List<String> blackNameList = new ArrayList<>();

    static {
        blackNameList.add("kvm"); // 过滤KVM日志
        blackNameList.add("KVM");
    }

    // 普通文件须带有合法的压缩文件后缀；名称含黑名单关键字的文件和目录均被过滤
    private static final FileFilter FILE_FILTER = new FileFilter() {

        @Override
        public boolean accept(File file) {
            // Directories skip the suffix check, so they are kept for recursion unless a
            // blacklisted name matches.
            if (file.isFile()) {
                if (!CompressedFileType.validSuffixName(file)) {
                    return false;
                }
            }
            // 黑名单校验
            for (String blackName : blackNameList) {
                if (file.getName().contains(blackName)) {
                    log.warn("Black Name File or Dir, can't be scaned and decompressed: " + file);
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * 通过路径解压文件
     *
     * @param logFile 日志文件
     * @param output 输出的路径
     */
    public static void decompress(File logFile, File output) {
        // Any path that is not a regular file, including one that does not exist, takes the
        // directory branch, which works on output only.
        if (logFile.isFile()) {
            decompressLogFile(logFile, output);
        } else {
            decompressLogDir(output);
        }
    }

    /**
     * 扫描目录下文件，解压压缩文件
     *
     * @param pool 解压线程池
     * @param output 输出的路径
     */
    public static void scanAndDeCompress(DecompressThreadPool pool, File output) {
        // The loop runs while rescan is true. It rescans output until a scan finds no archive.
        // Subdirectories are only entered on a scan that finds no archives.
        boolean rescan = true;
        while (rescan) {
            // listFiles returns null when output is not a readable directory, which ends the loop
            // without error.
            File[] files = output.listFiles(FILE_FILTER);
            if (files != null) {
                DirScanResult dsr = new DirScanResult(files);
                List<Decompressor> decompressorList = dsr.getDecompressorList();
                if (!decompressorList.isEmpty()) {
                    // Archives are sent to the pool, then the loop lists output again, so archives
                    // extracted from archives are found on the next pass.
                    pool.execute(decompressorList);
                } else if (!dsr.getDirList().isEmpty()) {
                    for (File file : dsr.getDirList()) {
                        // Recursion runs on the same pool, so nested directories are processed
                        // depth first before this call returns.
                        scanAndDeCompress(pool, file);
                    }
                    rescan = false;
                } else {
                    rescan = false;
                }
            } else {
                rescan = false;
            }
        }
    }

    /**
     * 解压日志压缩包
     *
     * @param logFile 日志文件
     * @param output 输出的路径
     */
    private static void decompressLogFile(File logFile, File output) {
        DecompressThreadPool pool = new DecompressThreadPool();
        // No decompressor for the file type means nothing is extracted and no exception is thrown.
        Decompressor decompressor = CompressedFileType.getDecompressor(logFile);
        if (decompressor != null) {
            try {
                long start = System.currentTimeMillis();
                // The top-level archive is unpacked synchronously before the pool starts, so the
                // first scan already sees its contents.
                decompressor.decompress(output);
                pool.init();
                scanAndDeCompress(pool, output);
                log.info("Decompress Total Spend Time：" + (System.currentTimeMillis() - start));
            } catch (PackageNotValidException e) {
                log.error("Package has invalid char:" + logFile, e);
                // PackageNotValidException is rethrown unchanged so callers can tell an invalid
                // package from other failures, which are wrapped below.
                throw e;
            } catch (Exception e) {
                log.error("decompress error:" + logFile, e);
                throw new DecompressException("Decompress error: " + logFile.getAbsolutePath(), e);
            } finally {
                // Runs on success and on every exception path, so the pool's threads are released
                // either way.
                pool.destroy();
            }
        }
    }

    /**
     * 解压日志所在目录
     *
     * @param output 输出的路径
     */
    private static void decompressLogDir(File output) {
        DecompressThreadPool pool = new DecompressThreadPool();
        try {
            pool.init();
            scanAndDeCompress(pool, output);
        } catch (Throwable e) {
            log.error("Copy log dir error, log dir is {}", output, e);
            throw new DecompressException("Decompress error: " + output.getAbsolutePath(), e);
        } finally {
            pool.destroy();
        }
    }
}
