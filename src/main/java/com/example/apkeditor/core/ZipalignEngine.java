/*
 * Rebuilds a ZIP archive such as an APK by streaming each entry from the input into a new output
 * archive, keeping each entry's compression method, and pads the local header of every STORED
 * entry so that its data starts on the alignment boundary. It reports the outcome in an
 * AlignResult instead of throwing. verify reads the archive's own offsets and checks them.
 */
package com.example.apkeditor.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipalignEngine {
    /**
     * Filled in by align: log is always set, while on failure alignedEntriesCount and
     * outputSizeBytes keep their default of 0.
     */
    public static class AlignResult {
        public boolean success;
        public String log;
        public long originalSizeBytes;
        public long outputSizeBytes;
        public int alignedEntriesCount;
    }

    /**
     * True when the archive can be read and the data of every STORED entry starts on a multiple of
     * alignment, as the central directory and each local header give it.
     */
    public static boolean verify(File apk, int alignment) {
        if (!apk.exists() || apk.length() < 22) return false;
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            ByteBuffer eocd = endOfCentralDirectory(raf);
            if (eocd == null) return false;
            int count = eocd.getShort(10) & 0xFFFF;
            long cdSize = eocd.getInt(12) & 0xFFFFFFFFL;
            long cdOffset = eocd.getInt(16) & 0xFFFFFFFFL;
            byte[] cd = new byte[(int) cdSize];
            raf.seek(cdOffset);
            raf.readFully(cd);
            ByteBuffer c = ByteBuffer.wrap(cd).order(ByteOrder.LITTLE_ENDIAN);
            int pos = 0;
            byte[] local = new byte[30];
            for (int i = 0; i < count; i++) {
                if (c.getInt(pos) != 0x02014b50) return false;
                int method = c.getShort(pos + 10) & 0xFFFF;
                int nameLen = c.getShort(pos + 28) & 0xFFFF;
                int extraLen = c.getShort(pos + 30) & 0xFFFF;
                int commentLen = c.getShort(pos + 32) & 0xFFFF;
                long localOffset = c.getInt(pos + 42) & 0xFFFFFFFFL;
                if (method == ZipEntry.STORED) {
                    raf.seek(localOffset);
                    raf.readFully(local);
                    ByteBuffer l = ByteBuffer.wrap(local).order(ByteOrder.LITTLE_ENDIAN);
                    long dataOffset = localOffset + 30 + (l.getShort(26) & 0xFFFF) + (l.getShort(28) & 0xFFFF);
                    if (dataOffset % alignment != 0) return false;
                }
                pos += 46 + nameLen + extraLen + commentLen;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * The End of Central Directory record (22 bytes plus a comment of up to 65535 bytes, found from
     * the end), positioned at its signature; null when the file has none.
     */
    static ByteBuffer endOfCentralDirectory(RandomAccessFile raf) throws IOException {
        int tail = (int) Math.min(raf.length(), 22 + 65535);
        byte[] end = new byte[tail];
        raf.seek(raf.length() - tail);
        raf.readFully(end);
        ByteBuffer eocd = ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = tail - 22; i >= 0; i--) {
            if (eocd.getInt(i) == 0x06054b50) return ByteBuffer.wrap(end, i, tail - i).slice().order(ByteOrder.LITTLE_ENDIAN);
        }
        return null;
    }

    /** Counts the bytes written through it, so that the next local header's offset is known. */
    static class CountingOutputStream extends FilterOutputStream {
        long count;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override public void write(int b) throws IOException { out.write(b); count++; }
        @Override public void write(byte[] b, int off, int len) throws IOException { out.write(b, off, len); count += len; }
    }

    /**
     * Writes one entry with the given content and compression method. A STORED entry gets its sizes
     * and CRC, and (alignment > 0) zero padding in its local extra field so its data starts on the
     * boundary.
     */
    static void putEntry(ZipOutputStream zos, CountingOutputStream counter, String name, int method, long time,
                         byte[] data, int alignment) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setMethod(method);
        if (time != -1) e.setTime(time);
        if (method == ZipEntry.STORED) {
            CRC32 crc = new CRC32();
            crc.update(data);
            e.setSize(data.length);
            e.setCompressedSize(data.length);
            e.setCrc(crc.getValue());
            if (alignment > 0) {
                long dataStart = counter.count + 30 + name.getBytes(StandardCharsets.UTF_8).length;
                int pad = (int) ((alignment - dataStart % alignment) % alignment);
                e.setExtra(new byte[pad]);
            }
        }
        zos.putNextEntry(e);
        zos.write(data);
        zos.closeEntry();
    }

    // Copies every entry of inputApk into outputApk, keeping method and time; STORED data starts on the alignment boundary
    public static AlignResult align(File inputApk, File outputApk, int alignment) {
        AlignResult result = new AlignResult();
        StringBuilder log = new StringBuilder();
        log.append("Starting ").append(alignment).append("-byte zipalign on ").append(inputApk.getName()).append("...\n");

        try {
            result.originalSizeBytes = inputApk.length();
            if (outputApk.exists()) {
                outputApk.delete();
            }
            // getParentFile is null for a bare relative name; the output then goes to the working
            // directory and no folders are created.
            if (outputApk.getParentFile() != null) {
                outputApk.getParentFile().mkdirs();
            }

            ZipEntry entry;
            try (ZipInputStream zis = new ZipInputStream(new FileInputStream(inputApk));
                 CountingOutputStream counter = new CountingOutputStream(new FileOutputStream(outputApk));
                 ZipOutputStream zos = new ZipOutputStream(counter)) {

                int count = 0;
                while ((entry = zis.getNextEntry()) != null) {
                    // Each entry keeps its method; STORED data is padded onto the boundary.
                    putEntry(zos, counter, entry.getName(), entry.getMethod(), entry.getTime(), zis.readAllBytes(), alignment);
                    zis.closeEntry();
                    count++;
                }
                result.alignedEntriesCount = count;
            }

            result.outputSizeBytes = outputApk.length();
            result.success = true;

            log.append("Successfully aligned ").append(result.alignedEntriesCount).append(" entries.\n");
            // Integer division truncates, so 2047 bytes is reported as 1 KB.
            log.append("Final size: ").append(result.outputSizeBytes / 1024).append(" KB.\n");

        } catch (Exception e) {
            result.success = false;
            log.append("Zipalign error: ").append(e.getMessage()).append("\n");
        }

        result.log = log.toString();
        return result;
    }
}
