/*
 * Maps archive files to the decompressor that can open them, checking first the file-name suffix
 * and then the first four bytes of the content. Each constant pairs an int, compared with those
 * bytes read as one big-endian int, with a decompressor class whose File constructor is looked up
 * once when the constant is built. The static block indexes those constructors by their int, and
 * getDecompressor reads a file's header, looks it up there and calls the constructor with the
 * file, falling back to the tar decompressor for headers it does not know.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress.enumer;

import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.Bz2Decompressor;
import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.Decompressor;
import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.RarDecompressor;
import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.SevenZDecompressor;
import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.TarDecompressor;
import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.TgzDecompressor;
import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.ZipDecompressor;
import com.huawei.eservice.fma.offineAnalysis.decompress.util.IOUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 压缩包类型
 *
 **/
public enum CompressedFileType {
    /*
     * 文件格式包含前4个字节(头字节)，
     * 1、7z：0x377ABCAF
     * 2、bz2：不确定(h为42 5a 68 39)
     * 3、gz：0x1f 0x8b 0x08 0x00
     * 5、zip:0x50 0x4b 0x3 0x4
     */
    // ".7z"
    SEVENZ(930790575, SevenZDecompressor.class),
    // ".bz2"
    BZ2(1113221177, Bz2Decompressor.class),
    // ".gz"
    GZ(529205248, TgzDecompressor.class),
    // ".tgz"
    TGZ(529205256, TgzDecompressor.class),
    // ".tar"
    TAR(1131376230, TarDecompressor.class),
    TAR1(774861424, TarDecompressor.class),
    TAR2(1668440435, TarDecompressor.class),
    TAR3(774859887, TarDecompressor.class),
    // ".zip"
    ZIP(1347093252, ZipDecompressor.class),
    // .rar
    RAR(1382117921, RarDecompressor.class);

    /**
     * Key of the constructor map, so each constant needs its own value; a repeated value would
     * replace the earlier entry.
     */
    private int value;

    /**
     * Public constructor taking the archive File, or null if the lookup failed; getDecompressor
     * then treats the header as unknown and uses the tar constructor.
     */
    private Constructor<? extends Decompressor> decompressorConstructor;

    private static final Logger log = LogManager.getLogger(CompressedFileType.class);

    private static final Set<String> COMPRESSED_FILE_TYPE_SET = new HashSet<>();

    private static final int FOUR = 4;

    private static final Map<Integer, Constructor<? extends Decompressor>> DECOMPRESSOR_CONSTRUCTOR_MAP
            = new HashMap<>();

    static {
        // Enum constants are built before this block runs, so values() is complete here; the
        // constructor cannot use this map or the logger, which are still uninitialized while
        // constants are built.
        for (CompressedFileType t : values()) {
            DECOMPRESSOR_CONSTRUCTOR_MAP.put(t.value, t.decompressorConstructor);
        }
        COMPRESSED_FILE_TYPE_SET.add(".7z");
        COMPRESSED_FILE_TYPE_SET.add(".bz2");
        COMPRESSED_FILE_TYPE_SET.add(".gz");
        COMPRESSED_FILE_TYPE_SET.add(".tgz");
        COMPRESSED_FILE_TYPE_SET.add(".rar");
        COMPRESSED_FILE_TYPE_SET.add(".tar.gz");
        COMPRESSED_FILE_TYPE_SET.add(".tar");
        COMPRESSED_FILE_TYPE_SET.add(".zip");
    }

    CompressedFileType(int value, Class<? extends Decompressor> decompressorClass) {
        this.value = value;
        // Any failure, including a class without a public File constructor, leaves the constant
        // without a constructor instead of failing enum initialization.
        try {
            decompressorConstructor = decompressorClass.getConstructor(File.class);
        } catch (Throwable e) {
            decompressorConstructor = null;
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * 检查文件后缀名是否合法
     *
     * @param file 文件
     * @return 是否合法
     */
    public static boolean validSuffixName(File file) {
        return validSuffixName(file.getName());
    }

    /**
     * Only the text from the last dot is checked, lower-cased: "Report.ZIP" gives ".zip" and
     * passes, "README" has no dot and fails.
     */
    public static boolean validSuffixName(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex == -1) {
            return false; // 后缀名中没有点
        } else {
            String suffix = fileName.substring(dotIndex, fileName.length()).toLowerCase(Locale.getDefault());
            return COMPRESSED_FILE_TYPE_SET.contains(suffix);
        }
    }

    /**
     * 验证文件后缀名是否合法，合法返回decompressor对象，非法返回null
     *
     * @param file 文件
     * @return decompressor对象
     */
    public static Decompressor getValidFileSuffixNameDecompressor(File file) {
        // The file is opened only for accepted names; a rejected name returns null, the same
        // result as an unreadable header.
        if (validSuffixName(file)) {
            return getDecompressor(file);
        }
        return null;
    }

    /**
     * 获取解压缩类
     *
     * @param file 文件
     * @return decompressor对象
     */
    public static Decompressor getDecompressor(File file) {
        try {
            // Zero means no usable header: the file is shorter than four bytes, missing, or its
            // read failed.
            int head = getFileHeader(file);
            if (head == 0) {
                return null;
            }
            Constructor<? extends Decompressor> decompressorConstructor = DECOMPRESSOR_CONSTRUCTOR_MAP.get(head);
            if (decompressorConstructor != null) {
                // A constructor exception arrives wrapped in InvocationTargetException and is
                // logged below, giving null.
                return decompressorConstructor.newInstance(file);
            } else {
                // 对未包含的文件格式，进行tar包的尝试
                return TAR.decompressorConstructor.newInstance(file);
            }
        } catch (Exception e) {
            log.error("getDecompressor() error", e);
        }
        return null;
    }

    /**
     * Example: the zip bytes 0x50 0x4b 0x03 0x04 read by readInt give 0x504b0304, the value of
     * ZIP.
     */
    private static int getFileHeader(File file) throws IOException {
        // A missing file has length 0, so it also returns 0 without being opened.
        if (file.length() < FOUR) {
            return 0;
        }
        FileInputStream fis = null;
        DataInputStream in = null;
        int value = 0;
        try {
            fis = new FileInputStream(file);
            in = new DataInputStream(fis);
            value = in.readInt();
        } catch (Exception e) {
            log.error("getFileHeader() error", e);
        } finally {
            IOUtil.close(in);
            IOUtil.close(fis);
        }
        return value;
    }
}
