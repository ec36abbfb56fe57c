/*
 * Base class for the format-specific extractors; each subclass sets the archive with setFile and
 * supplies decompress(File). The public decompress() turns the archive's name into a target
 * directory, passes it to the subclass, then deletes the archive, so setFile must come first. The
 * class also holds path checks, a password writer for a process's standard input, and
 * InputStreamToString threads that drain a stream into a shared ContentObj.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.decompressor;

import com.huawei.eservice.fma.offineAnalysis.decompress.enumer.CompressedFileType;
import com.huawei.eservice.fma.offineAnalysis.decompress.model.DecompressResult;
import com.huawei.eservice.fma.offineAnalysis.decompress.util.IOUtil;
import com.huawei.eservice.fma.offineAnalysis.exception.DecompressException;
import com.huawei.eservice.fma.offineAnalysis.exception.PackageNotValidException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class Decompressor {
    private static final Logger log = LogManager.getLogger(Decompressor.class);

    private static final String ERROR = "error";

    private static final String INFO2 = "info";

    /**
     * Markers that dealResult looks for; they are stored in lower case because the result text is
     * lowercased before matching.
     */
    private static List<String> blackNameErrorList = new ArrayList<String>();

    private static final int NUMBER_K = 1024;

    private static final int NUMBER_2K = NUMBER_K * 2;

    private static final long NUMBER_THIRTY_TWO = 32;

    /**
     * Maps a forbidden substring of the archive's canonical path to the message key that
     * checkFileValid throws.
     */
    private static final Map<String, String> NOT_VALID_CHARMAP = new HashMap<String, String>();

    static {
        NOT_VALID_CHARMAP.put(" -", "fma_upload_package_invalid.-.whitespace");
        NOT_VALID_CHARMAP.put("- ", "fma_upload_package_invalid.-.whitespace");
        blackNameErrorList.add(Decompressor.ERROR);
        blackNameErrorList.add("can not open file as archive");
    }

    private File file;

    private String password;

    private File outPutDir;

    private DecompressResult decompressResult;

    public abstract void decompress(File outPutPath);

    /**
     * Removes every space from each child's whole path, so /out/a b.log is renamed to /out/ab.log;
     * a failed rename is logged and the loop goes on, and a null array does nothing.
     */
    private void removeSpaceOfName(File[] children) {
        if (null != children) {
            for (File sourceFile : children) {
                File nFile;
                if (sourceFile.getPath().contains(" ")) {
                    nFile = new File(sourceFile.getPath().replaceAll(" ", ""));
                    boolean renameSuccess = sourceFile.renameTo(nFile);
                    if (!renameSuccess) {
                        log.error("rename file to remove whitespace error file:" + sourceFile.getName());
                    }
                }
            }
        }
    }

    /**
     * Example: /data/a -b.zip contains " -", so it throws PackageNotValidException with the
     * whitespace key.
     */
    private void checkFileValid() {
        String filePath = getFilePath(file);
        for (Map.Entry<String, String> entry : NOT_VALID_CHARMAP.entrySet()) {
            if (filePath.contains(entry.getKey())) {
                throw new PackageNotValidException(entry.getValue());
            }
        }
    }

    private void destroyProcess(Process process) {
        if (process != null) {
            try {
                process.exitValue();
                process.destroy();
            } catch (RuntimeException e) {
                log.warn("this process thread has not over !");
            } catch (Exception ee) {
                log.warn("this process thread has been interrupted", ee);
            }

        }
    }

    /**
     * At the first marker found in either text, both texts are logged and the loop stops. It
     * throws only when the archive's parent has under 1024 * 1024 * 32 = 33,554,432 bytes free.
     */
    private void dealResult() {
        for (String blackNameError: blackNameErrorList) {
            if (this.decompressResult.getInfo().toLowerCase(Locale.ENGLISH).contains(blackNameError)
                || this.decompressResult.getErrorInfo().toLowerCase(Locale.ENGLISH).contains(blackNameError)
               ) {

               log.info(this.decompressResult.getInfo() + "\n"
                        + this.decompressResult.getErrorInfo());
               if (file.getParentFile().getFreeSpace() < NUMBER_K * NUMBER_K * NUMBER_THIRTY_TWO) {
                   throw new DecompressException("disk is not enuph");
               }

               break;
            }
        }
    }

    /**
     * Decompresses the file into a directory named after it, then deletes the file.
     *
     *
     * @throws DecompressException
     *             if decompress fail
     */
    public void decompress() {
        String decompressDirName = getDecompressDirName(file.getName());

        // If the stripped name equals the parent directory's name, the archive already sits in its
        // own folder, so extraction goes there rather than into a nested folder of the same name.
        if (decompressDirName.equals(file.getParentFile().getName())) {
            decompress(file.getParentFile());
        } else {
            decompress(new File(file.getParentFile(), decompressDirName));
        }
        // Reached only if the subclass returned normally; a DecompressException leaves the archive
        // in place.
        deleteFileAfterDecompress();
    }

    private String getDecompressDirName(String compressFileName){
        // Cuts one extension per pass while CompressedFileType accepts the suffix; if both .gz and
        // .tar are accepted, logs.tar.gz becomes logs.tar and then logs.
        while (CompressedFileType.validSuffixName(compressFileName)) {
            compressFileName = compressFileName.substring(0, compressFileName.lastIndexOf('.'));
        }
        return compressFileName;
    }

    public void deleteFileAfterDecompress(){
        if(!file.delete()){
            log.info("delete File fail After Decompress ：" + file.getAbsolutePath());
        }
    }

    /**
     * The canonical form resolves . and .. and symbolic links; if that lookup throws IOException,
     * the absolute path is returned instead.
     */
    public String getFilePath(File filePara) {
        try {
            return filePara.getCanonicalPath();
        } catch (IOException e) {
            return filePara.getAbsolutePath();
        }
    }


    /**
     * Writes the password bytes in the platform default charset, with no line ending, and closes
     * the stream so the process sees end of input. Any exception, including one from a null pwd,
     * is logged and not thrown.
     */
    public void writePassword(Process process, String pwd) {
        OutputStream outs = null;
        try {
            outs = process.getOutputStream();
            outs.write(pwd.getBytes(Charset.defaultCharset()));
        } catch (Exception e) {
            log.error("writePassword error", e);
        } finally {
            IOUtil.close(outs);
        }
    }


    /**
     * Returns true if the directory exists or was created; if mkdirs fails, for example because a
     * regular file has that name, it logs and returns false.
     */
    boolean createDir(File filePara) {
        if (!filePara.isDirectory()) {
            if (!filePara.mkdirs()) {
                log.info("Create dir fail:" + filePara.getAbsolutePath());
                return false;
            }
        } else if (filePara.isFile()) {

            log.info("Create dir fail，Exist the file which is same name with the dir name："
                + filePara.getAbsolutePath());
            return false;
        }
        return true;
    }


    public void setPassword(String password) {
        this.password = password;
    }

    public DecompressResult getDecompressResult() {
        return decompressResult;
    }

    public File getOutPutDir() {
        return outPutDir;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Holder that lets an InputStreamToString thread hand its text back; it reads as an empty
     * string until set.
     */
    public static class ContentObj {
        private String content = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Thread that reads a stream to its end, decoding it as GBK in 2,048-char chunks, and stores
     * the whole text in the shared ContentObj; sign only labels its log line.
     */
    public static class InputStreamToString extends Thread {
        private InputStream in = null;
        private ContentObj content = null;
        private String sign;

        public InputStreamToString(InputStream in, ContentObj content, String sign) {
            this.in = in;
            this.content = content;
            this.sign = sign;
        }

        @Override
        public void run() {
            int len = 0;
            char[] buf = new char[NUMBER_2K];
            InputStreamReader reader = null;
            BufferedReader bufferedReader = null;
            StringWriter writer = null;
            try {
                reader = new InputStreamReader(in, "gbk");
                bufferedReader = new BufferedReader(reader);
                writer = new StringWriter();

                while ((len = bufferedReader.read(buf)) != -1) {
                    writer.write(buf, 0, len);
                }

                writer.flush();
                // Set once, at end of stream, so a check made before the thread finishes sees the
                // earlier value; on an exception it stays unchanged.
                content.setContent(writer.toString());

            } catch (Exception e) {
                log.info("getDepressResult error " + sign + " :" + e.getMessage());
            } finally {
                // The caller's stream is closed here too.
                IOUtil.close(in);
                IOUtil.close(bufferedReader);
                IOUtil.close(reader);
                IOUtil.close(writer);
            }
        }
    }
}
