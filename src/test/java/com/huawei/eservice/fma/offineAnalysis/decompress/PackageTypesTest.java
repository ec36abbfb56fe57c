/*
 * Builds each kind of log package in a per-test temporary directory from the single log line LOG
 * and analyses it. A successful task that matches cause_link_down shows that the package was
 * unpacked and its file was scanned. zip and tar write ordinary archives, and rar4 writes one byte
 * by byte through le and block. The nested test covers archives inside archives, a kvm_logs
 * archive whose line is not matched, and a directory that holds an archive. The last test drives
 * DecompressThreadPool directly with a Decompressor that fails.
 */
package com.huawei.eservice.fma.offineAnalysis.decompress;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.eservice.fma.offineAnalysis.AnalyseManager;
import com.huawei.eservice.fma.offineAnalysis.SampleLibrary;
import com.huawei.eservice.fma.offineAnalysis.decompress.decompressor.Decompressor;
import com.huawei.eservice.fma.offineAnalysis.decompress.threadpool.DecompressThreadPool;
import com.huawei.eservice.fma.offineAnalysis.exception.DecompressException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each kind of log package, built here, is decompressed and analysed: the sample cause
 * cause_link_down is found in its messages file.
 */
class PackageTypesTest {
    /**
     * This is the same link-down line the sample logs hold, ending with a newline, so each package
     * yields exactly one candidate line.
     */
    private static final byte[] LOG = "2026-12-01 09:00:00 port P0 link down\n".getBytes(StandardCharsets.UTF_8);

    @TempDir
    Path dir;

    @BeforeAll
    static void init() {
        SampleLibrary.init();
    }

    /**
     * Success is asserted first, so a package that cannot be unpacked fails the test; false comes
     * back only when analysis succeeds without the match, as for the kvm package.
     */
    private static boolean linkDownFound(Path logPackage) {
        String taskId = AnalyseManager.analyse(SampleLibrary.data(logPackage.toString())).getTaskId();
        assertTrue(AnalyseManager.isSuccess(taskId));
        return SampleLibrary.matched(taskId).contains("cause_link_down");
    }

    private Path zip(String name, String entry, byte[] content) throws IOException {
        Path file = dir.resolve(name);
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content);
            out.closeEntry();
        }
        return file;
    }

    /**
     * The name is only resolved against dir for the return value, so the caller must open target
     * on that same path. Closing the tar stream also closes any compressor wrapped in target and
     * the file, which writes their trailers before analysis reads the package.
     */
    private Path tar(String name, OutputStream target) throws IOException {
        try (ArchiveOutputStream<TarArchiveEntry> out = new TarArchiveOutputStream(target)) {
            TarArchiveEntry entry = new TarArchiveEntry("logs/messages");
            // A tar header records the entry size, so it is set before putArchiveEntry and must
            // equal the number of bytes written.
            entry.setSize(LOG.length);
            out.putArchiveEntry(entry);
            out.write(LOG);
            out.closeArchiveEntry();
        }
        return dir.resolve(name);
    }

    @Test
    void zipTarTgzBz2SevenZAndGzPackages() throws IOException {
        assertTrue(linkDownFound(zip("p.zip", "logs/messages", LOG)));
        assertTrue(linkDownFound(tar("p.tar", Files.newOutputStream(dir.resolve("p.tar")))));
        assertTrue(linkDownFound(tar("p.tgz", new GzipCompressorOutputStream(Files.newOutputStream(dir.resolve("p.tgz"))))));
        Path spaced = Files.createDirectories(dir.resolve("a b"));
        // The same tgz sits under a directory whose name holds a space, so the package path given
        // to analysis contains a space.
        assertTrue(linkDownFound(tar("a b/p.tgz", new GzipCompressorOutputStream(Files.newOutputStream(spaced.resolve("p.tgz"))))));
        assertTrue(linkDownFound(
            tar("p.tar.bz2", new BZip2CompressorOutputStream(Files.newOutputStream(dir.resolve("p.tar.bz2"))))));

        Path sevenZ = dir.resolve("p.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(sevenZ.toFile())) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName("logs/messages");
            out.putArchiveEntry(entry);
            out.write(LOG);
            out.closeArchiveEntry();
        }
        assertTrue(linkDownFound(sevenZ));

        // A bare gzip holds one file and no entry list; its content is expected to be scanned like
        // the messages file.
        Path gz = dir.resolve("messages.gz");
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(gz))) {
            out.write(LOG);
        }
        assertTrue(linkDownFound(gz));
    }

    @Test
    void rarPackage() throws IOException {
        assertTrue(linkDownFound(rar4("p.rar", "messages", LOG)));
    }

    @Test
    void nestedArchivesAndKvmSkip() throws IOException {
        Path inner = tar("inner.tgz", new GzipCompressorOutputStream(Files.newOutputStream(dir.resolve("inner.tgz"))));
        // The tgz is stored as an entry of a zip, so it has to be unpacked in turn before the log
        // line can be reached.
        assertTrue(linkDownFound(zip("outer.zip", "inner.tgz", Files.readAllBytes(inner))));
        Path kvm = zip("kvm_logs.zip", "messages", LOG);
        // A nested archive named kvm_logs.zip lets analysis succeed, but the line inside it is
        // never matched.
        assertFalse(linkDownFound(zip("with_kvm.zip", "kvm_logs.zip", Files.readAllBytes(kvm))));
        // A directory package holding an archive is extracted in place.
        Path folder = Files.createDirectories(dir.resolve("folder"));
        Files.move(zip("nested.zip", "messages", LOG), folder.resolve("nested.zip"));
        assertTrue(linkDownFound(folder));
    }

    @Test
    void nestedArchiveFailingWithAnyErrorFailsTheDecompression() {
        // Throws an unchecked exception instead of an IOException, to show that the pool turns any
        // error of a nested decompression into DecompressException.
        Decompressor failing = new Decompressor() {
            @Override
            public void decompress(File outPutPath) {
                throw new IllegalStateException("unreadable entry");
            }
        };
        // The file is never read, because decompress throws at once, so it does not need to exist.
        failing.setFile(dir.resolve("inner.zip").toFile());
        DecompressThreadPool pool = new DecompressThreadPool();
        pool.init();
        assertThrows(DecompressException.class, () -> pool.execute(List.of(failing)));
        pool.destroy();
    }

    /**
     * A RAR 4 archive with one stored (uncompressed) entry, written from the format: marker
     * block, archive header, file header and data, end block; each header starts with the low
     * 16 bits of the CRC32 of the rest of the header.
     */
    private Path rar4(String name, String entryName, byte[] data) throws IOException {
        Path file = dir.resolve(name);
        try (OutputStream out = Files.newOutputStream(file)) {
            // The seven-byte marker is written raw, without the CRC prefix that block adds to each
            // header.
            out.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            header.write(0x73);
            le(header, 0, 2);
            // The size field counts the whole header including its CRC: the 2 CRC bytes plus the
            // 1, 2, 2 and 6 bytes written here make 13.
            le(header, 13, 2);
            le(header, 0, 6);
            block(out, header);
            byte[] entry = entryName.getBytes(StandardCharsets.US_ASCII);
            // This CRC32 covers the entry data and goes inside the file header; the header's own
            // CRC comes from block.
            CRC32 crc = new CRC32();
            crc.update(data);
            header = new ByteArrayOutputStream();
            header.write(0x74);
            le(header, 0x8000, 2);
            // The header size again includes the 2-byte CRC: 2 + 1 + 2 + 2 + 4 + 4 + 1 + 4 + 4 + 1
            // + 1 + 2 + 4 = 32 bytes come before the name, so for messages the size is 40.
            le(header, 32 + entry.length, 2);
            le(header, data.length, 4);
            le(header, data.length, 4);
            header.write(0);
            le(header, crc.getValue(), 4);
            le(header, 0x5A210000L, 4);
            header.write(20);
            header.write(0x30);
            le(header, entry.length, 2);
            le(header, 0x20, 4);
            header.write(entry);
            block(out, header);
            out.write(data);
            // The closing block is a fixed seven-byte constant, written directly instead of
            // through block.
            out.write(new byte[] {(byte) 0xC4, 0x3D, 0x7B, 0x00, 0x40, 0x07, 0x00});
        }
        return file;
    }

    /**
     * Writes the low count bytes of value, least significant first; le(out, 0x1234, 2) writes 0x34
     * then 0x12, and a count of 6 with value 0 writes six zero bytes.
     */
    private static void le(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    /**
     * CRC32.getValue is a long from 0 to 2^32-1; its low byte and then its next byte are written
     * before the header, so the 2-byte prefix is little-endian.
     */
    private static void block(OutputStream out, ByteArrayOutputStream header) throws IOException {
        byte[] bytes = header.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(bytes);
        out.write((int) crc.getValue() & 0xFF);
        out.write((int) (crc.getValue() >>> 8) & 0xFF);
        out.write(bytes);
    }
}
