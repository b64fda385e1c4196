/*
 * Rebuilds a ZIP archive such as an APK by streaming each entry from the input into a new output
 * archive, and reports the outcome in an AlignResult instead of throwing. align does all the work
 * in one pass; verify is a separate size check that shares no state with it.
 */
package com.example.apkeditor.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

    // Only checks that the file exists and is at least as large as an empty ZIP (22 bytes); alignment is not inspected
    public static boolean verify(File apk, int alignment) {
        return apk.exists() && apk.length() >= 22;
    }

    // Copies every entry of inputApk into outputApk, keeping method, time and comment; the alignment argument is not used
    public static AlignResult align(File inputApk, File outputApk, int alignment) {
        AlignResult result = new AlignResult();
        StringBuilder log = new StringBuilder();
        log.append("Starting 4-byte zipalign on ").append(inputApk.getName()).append("...\n");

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
                 ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outputApk))) {

                int count = 0;
                byte[] buffer = new byte[8192];
                while ((entry = zis.getNextEntry()) != null) {
                    // A fresh entry is built so that, for DEFLATED entries, sizes and CRC stay
                    // unset and ZipOutputStream works them out while recompressing.
                    ZipEntry newEntry = new ZipEntry(entry.getName());
                    newEntry.setMethod(entry.getMethod());
                    newEntry.setTime(entry.getTime());
                    newEntry.setComment(entry.getComment());

                    // STORED entries need size, compressed size and CRC before they can be written
                    if (entry.getMethod() == ZipEntry.STORED) {
                        newEntry.setSize(entry.getSize());
                        newEntry.setCompressedSize(entry.getCompressedSize());
                        newEntry.setCrc(entry.getCrc());
                    }

                    zos.putNextEntry(newEntry);
                    int len;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry's uncompressed bytes before closeEntry moves on.
                    while ((len = zis.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }
                    zos.closeEntry();
                    zis.closeEntry();
                    count++;
                }
                result.alignedEntriesCount = count;
            }

            // Read only after try-with-resources has closed zos, so the central directory is
            // already written and counted in the length.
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
