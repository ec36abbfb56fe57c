/*
 * Extracts rar, zip, tar, bzip2-compressed tar and 7z archives into an output directory, and runs
 * an external 7z tool for gzip archives. The Java extractors walk the entries, map each name to a
 * path under the output directory with colons replaced, skip any whose canonical path falls
 * outside it, create missing directories and copy the entry bytes. Failures differ by format: rar
 * errors become DecompressException, the gzip path logs and returns normally, and the others pass
 * IOException up.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.util;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;
import com.huawei.eservice.fma.offineAnalysis.SystemConfig;
import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.Decompressor;
import com.huawei.eservice.fma.offineAnalysis.exception.DecompressException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 解压缩工具
 *
 **/
public class CompressUtil {
    private static final Logger log = LogManager.getLogger(CompressUtil.class);
    /**
     * Labels handed to the reader threads for the tool's error and output streams.
     */
    private static final String ERROR = "error";
    private static final String INFO = "info";

    /**
     * Description: 解压rar包
     */
    public static void unRar(File file, File outputDir) {
        FileOutputStream fos = null;
        Archive rarArchive = null;
        try {
            rarArchive = new Archive(file);
            // An encrypted archive is logged and skipped without an exception, so the caller
            // cannot tell it from success.
            if (rarArchive.isEncrypted()) {
                log.error("rar file is encrypted, failed to extract.");
                IOUtils.closeQuietly(rarArchive);
                return;
            }
            FileHeader fileHeader = null;
            while ((fileHeader = rarArchive.nextFileHeader()) != null) {
                // Encrypted entries are skipped one by one; directory entries are skipped because
                // folders are created when a file needs them.
                if (fileHeader.isEncrypted()) {
                    log.error("file header is encrypted, failed to extract.");
                    continue;
                }
                if (fileHeader.isDirectory()) {
                    continue;
                }
                String name = null;
                name = getFileName(fileHeader);
                File entryFile = null;
                // Names without a backslash go straight into outputDir; names with one are split
                // at the last backslash, e.g. "logs\app\a.txt" becomes folder outputDir/logs/app
                // and file a.txt.
                if (!name.contains("\\")) {
                    entryFile = new File(outputDir, name);
                    // The check runs before any file is created, so a name resolving outside
                    // outputDir leaves nothing on disk.
                    if (!isInsideDir(outputDir, entryFile)) {
                        log.warn("Skip entry outside output directory: {}", name);
                        continue;
                    }
                    // Closed after each entry; finally closes the same variable again in case
                    // extraction throws midway.
                    fos = new FileOutputStream(entryFile);
                    rarArchive.extractFile(fileHeader, fos);
                    fos.flush();
                    IOUtils.closeQuietly(fos);
                } else {
                    int lastIndex = name.lastIndexOf("\\");
                    String path = name.substring(0, lastIndex);
                    String fileName = name.substring(lastIndex + 1, name.length());
                    File dirFilePath = new File(outputDir, path.replaceAll("\\\\", "\\/"));
                    entryFile = new File(dirFilePath, fileName);
                    if (!isInsideDir(outputDir, entryFile)) {
                        log.warn("Skip entry outside output directory: {}", name);
                        continue;
                    }
                    // Parents are created only after the containment check; a failed mkdirs
                    // surfaces as an IOException from FileOutputStream.
                    handleDir(dirFilePath);
                    fos = new FileOutputStream(entryFile);
                    rarArchive.extractFile(fileHeader, fos);
                    fos.flush();
                    IOUtils.closeQuietly(fos);
                    // Only entries inside a subfolder get the archive's modification time.
                    boolean lastModifidedUpdate = entryFile.setLastModified(fileHeader.getMTime().getTime());
                    if (!lastModifidedUpdate) {
                        log.error("Update last modified update error,file:" + file.getName());
                    }
                }
            }
        } catch (IOException e) {
            log.error("Failed to unRar file.", e);
            throw new DecompressException("This Rar is not supported.");
        } catch (RarException e) {
            log.error("Failed to unRar file.", e);
            throw new DecompressException("This Rar is not supported.");
        } catch (RuntimeException e) {
            // Only this message becomes DecompressException; any other runtime error ends
            // extraction silently, keeping the entries written so far.
            if ("mainheader is null".equals(e.getMessage())) {
                throw new DecompressException("This Rar is not supported.");
            }
            return;
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(rarArchive);
        }
    }

    /**
     * Canonical paths resolve "..": with dir /o, entry "../x" gives /x and is rejected. The
     * separator is appended so /ob/x does not pass as inside /o; a root dir already ending in the
     * separator is used as is.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * A failed mkdirs is not reported here.
     */
    private static void handleDir(File dirFilePath) {
        if (!dirFilePath.exists()) {
            if (dirFilePath.mkdirs()) {
                log.info("Create dir success.");
            }
        }
    }

    private static String getFileName(FileHeader fileHeader) {
        String name;
        // The Unicode name is used only for file headers flagged Unicode; either way colons are
        // then replaced.
        if (fileHeader.isFileHeader() && fileHeader.isUnicode()) {
            name = fileHeader.getFileNameW();
        } else {
            name = fileHeader.getFileNameString();
        }
        return handleDestPath(name);
    }

    /**
     * Description: 解压zip包
     *
     * @param file Zip文件
     * @param outDirectory 输出目录
     * @throws IOException 输入输出异常
     */
    public static void unzip2(File file, String outDirectory) throws IOException {
        // Entry names are decoded as GBK. Directory entries are skipped since each file's parent
        // folders are created on demand.
        try (ZipFile zipFile = new ZipFile(file, Charset.forName("GBK"))) {
            Enumeration<?> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                uncompressZipFile(zipFile, zipEntry, outDirectory);
            }
        }
    }

    private static void uncompressZipFile(ZipFile zipFile, ZipEntry zipEntry, String outDirectory)
        throws IOException {
        File file = new File(outDirectory + File.separator + handleDestPath(zipEntry.getName()));
        // getCanonicalPath drops the trailing separator, so the check compares against
        // outDirectory itself.
        if (!isInsideDir(new File(outDirectory + File.separator), file)) {
            log.warn("Skip entry outside output directory: {}", zipEntry.getName());
            return;
        }
        // If parents cannot be created the entry is skipped with a warning and the loop goes on.
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                log.warn("Create directory fail. dir[{}]", file.getCanonicalPath());
                return;
            }
        }

        // The entry stream is closed here; an existing file at the target is overwritten.
        try (InputStream in = zipFile.getInputStream(zipEntry)) {
            FileUtils.copyToFile(in, file);
        }
    }

    /**
     * Description: 解压gzip文件
     *
     * @param file 文件
     * @param outputDir 解压文件输出路径
     * @throws IOException IO异常
     */
    public static void untgz(File file, String outputDir) throws IOException {
        // Every exception, including the DecompressException for a missing tool or a non-zero
        // exit, is logged and swallowed; the declared IOException can come only from
        // getCanonicalPath in the log call.
        try {
            sevenZToolDecompress(file, outputDir);
        } catch (Exception e) {
            log.error("Tgz{} decompress error ", file.getCanonicalPath(), e);
        }
    }

    private static void sevenZToolDecompress(File file, String outputDir) throws IOException, InterruptedException {
        File destFile = new File(outputDir);
        // 确保outputDir存在
        if (!destFile.exists() && !destFile.mkdirs()) {
            log.error("Mkdir directory fail. {}", destFile.getCanonicalPath());
            return;
        }

        // The argument array is passed as is, so no shell parses it.
        Process process = Runtime.getRuntime().exec(getExecCmd(file, outputDir));
        waitForProcess(process);
    }

    private static void waitForProcess(Process process) throws InterruptedException {
        Decompressor.ContentObj info = new Decompressor.ContentObj();
        Decompressor.ContentObj errorInfo = new Decompressor.ContentObj();
        // Both pipes are drained on their own threads while waiting: a child whose output buffer
        // fills can block, and waitFor would then never return.
        Decompressor.InputStreamToString outputReader = new Decompressor.InputStreamToString(process.getInputStream(),
            info, INFO);
        Decompressor.InputStreamToString errorReader = new Decompressor.InputStreamToString(
            process.getErrorStream(), errorInfo, ERROR);
        errorReader.start();
        outputReader.start();
        int status = process.waitFor();

        // Joining after waitFor ensures the collected text is complete before it is logged.
        errorReader.join();
        outputReader.join();

        // A non-zero exit code logs both outputs and raises DecompressException.
        if (status != 0) {
            log.error("Process execute status is {}, info[{}], err[{}]", status, info.getContent(),
                errorInfo.getContent());
            throw new DecompressException("Process execute status is err.");
        }
    }

    /**
     * Example: tool path T, input "/d/a b.tgz", output "/o" give the arguments T, x, /d/a b.tgz, -o/o,
     * -y. Each path is one argument, so a path containing spaces stays whole; -y answers yes to the
     * tool's prompts.
     */
    private static String[] getExecCmd(File zipFile, String outputPath) throws IOException {
        // A blank tool path fails before any process is started.
        if (StringUtils.isBlank(SystemConfig.getSevenZToolPath())) {
            throw new DecompressException("Not found 7z tool.");
        }
        return new String[] {SystemConfig.getSevenZToolPath(), "x", zipFile.getCanonicalPath(), "-o" + outputPath,
            "-y"};
    }

    /**
     * Description: 解压tar文件
     *
     * @param file 文件
     * @param outputDir 解压文件输出路径
     * @throws IOException 文件读取异常
     */
    public static void untar(File file, String outputDir)
            throws IOException {
        // Closing the tar stream closes the wrapped streams, so only it needs try-with-resources.
        try (TarArchiveInputStream tarIs = new TarArchiveInputStream(
                new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            decompressFile(tarIs, outputDir);
        }
    }

    /**
     * Description: 解压bzip2文件
     *
     * @param file 文件
     * @param outputDir 解压文件输出路径
     * @throws IOException IO异常
     */
    public static void unBz2(File file, String outputDir) throws IOException {
        // The decompressed bytes are read as a tar archive, so only bzip2-compressed tar content
        // yields entries.
        try (BZip2CompressorInputStream bzIn = new BZip2CompressorInputStream(
                new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            try (TarArchiveInputStream tarIn = new TarArchiveInputStream(bzIn)) {
                decompressFile(tarIn, outputDir);
            }
        }
    }

    private static void decompressFile(TarArchiveInputStream tarIn, String outputDir) throws IOException {
        // A failed mkdirs ends with a log message and nothing extracted, not an exception.
        File destFile = new File(outputDir);
        if (!destFile.exists() && !destFile.mkdirs()) {
            log.error("Mkdir directory fail. {}", destFile.getCanonicalPath());
            return;
        }

        TarArchiveEntry entry;
        while ((entry = tarIn.getNextTarEntry()) != null) {
            File file = new File(destFile.getCanonicalPath() + File.separator
                    + handleDestPath(entry.getName()));
            // Entries such as "../x" are skipped; colons in names were already replaced.
            if (!isInsideDir(destFile, file)) {
                log.warn("Skip entry outside output directory: {}", entry.getName());
                continue;
            }
            if (entry.isDirectory()) {
                // A failed directory creation is only logged and the loop continues.
                if (!file.exists() && !file.mkdirs()) {
                    log.error("Mkdir directory fail. {}", entry.getName());
                }
            } else {
                // The tar stream yields only the current entry's bytes, so the copy stops at the
                // entry's end, leaving the stream at the next header.
                FileUtils.copyToFile(tarIn, file);
            }
        }
    }

    /**
     * Description: 将路径中的":"替换为"_"
     *
     * @param path 路径
     * @return 替换后路径
     */
    public static String handleDestPath(String path) {
        // Example: "a:b/c:d.log" becomes "a_b/c_d.log"; Windows file names cannot contain colons.
        // A null path throws NullPointerException.
        return path.replace(":", "_");
    }

    public static void unSevenZ(File file, String outputDir) throws IOException {
        // SevenZFile reads the archive by random access and is closed when extraction ends or
        // fails.
        try (SevenZFile zIn = new SevenZFile(file)) {
            un7zWithSevenZFile(outputDir, zIn);
        }
    }

    private static void un7zWithSevenZFile(String outputDir, SevenZFile zIn) throws IOException {
        SevenZArchiveEntry entry;
        // Entries come in archive order; each is checked for containment before anything is
        // created.
        while ((entry = zIn.getNextEntry()) != null) {
            File file = new File(outputDir, handleDestPath(entry.getName()));
            if (!isInsideDir(new File(outputDir), file)) {
                log.warn("Skip entry outside output directory: {}", entry.getName());
                continue;
            }
            if (entry.isDirectory()) {
                createDirectory(file);
            } else {
                // Unlike the zip and tar paths, an existing file is not overwritten: it is skipped
                // with a warning, as is one whose parent folder cannot be made.
                if (isFileExistsOrCreateParentDicFail(file)) {
                    log.warn("File duplicate or create fail:{}", entry.getName());
                    continue;
                }
                FileUtils.copyToFile(zIn.getInputStream(entry), file);
            }
        }
    }

    private static void createDirectory(File directory){
        // An existing directory is left alone; a failed mkdirs is only logged.
        if (!directory.exists() && !directory.mkdirs()) {
            log.warn("create directory {} failed.", directory.getPath());
        }
    }

    private static boolean isFileExistsOrCreateParentDicFail(File file) {
        // True means skip: the file exists, or its parent is missing and cannot be created. Parent
        // folders are created here as a side effect.
        return file.exists() || (!new File(file.getParent()).exists() && !new File(file.getParent()).mkdirs());
    }
}
