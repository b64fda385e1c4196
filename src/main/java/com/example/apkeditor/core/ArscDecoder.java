/*
 * Walks the top-level chunks of a binary resource table and turns the strings in each string pool
 * chunk into StringResourceEntry objects for editing. extractStrings skips the 12-byte table
 * header, reads each chunk's 8-byte header and hands string pool chunks to parseStringPool. It
 * then jumps to the next chunk by the chunk's declared size, which also resets wherever the parser
 * left the buffer. Chunks nested inside other chunks are never visited, and malformed input ends
 * decoding quietly with whatever was gathered.
 */
package com.example.apkeditor.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ArscDecoder {

    /**
     * locale is never null, because a null locale becomes default. isModified starts false and
     * nothing here changes it.
     */
    public static class StringResourceEntry {
        public String key;
        public String value;
        public String locale;
        public boolean isModified = false;
        public int resourceId;

        public StringResourceEntry(String key, String value, String locale, int resourceId) {
            this.key = key;
            this.value = value;
            this.locale = locale == null ? "default" : locale;
            this.resourceId = resourceId;
        }
    }

    /**
     * Parses binary resources.arsc bytes and extracts the values of the top-level string pool chunks.
     */
    public static List<StringResourceEntry> extractStrings(byte[] arscBytes) {
        List<StringResourceEntry> list = new ArrayList<>();
        if (arscBytes == null || arscBytes.length < 12) {
            return list;
        }

        try {
            ByteBuffer buf = ByteBuffer.wrap(arscBytes);
            buf.order(ByteOrder.LITTLE_ENDIAN);

            // Table header: type (2 bytes), header size (2 bytes), chunk size (4 bytes), package count (4 bytes)
            buf.getShort();
            buf.getShort();
            buf.getInt();
            buf.getInt();

            // The loop needs at least 8 bytes for a chunk header. A size that is not positive, or
            // that runs past the array, ends the walk instead of looping forever or jumping out of
            // range.
            while (buf.position() < arscBytes.length - 8) {
                int startPos = buf.position();
                int chunkType = buf.getShort() & 0xFFFF;
                buf.getShort();
                int cSize = buf.getInt();

                if (cSize <= 0) break;
                if (startPos + cSize > arscBytes.length) break;

                if (chunkType == 0x0001) { // String Pool
                    List<String> pool = parseStringPool(buf, startPos, cSize);
                    // Ids are handed out in sequence from this starting value, one per kept
                    // string, rather than read from the table; the count restarts for each string
                    // pool chunk.
                    int nextId = 0x7F010000;
                    for (int i = 0; i < pool.size(); i++) {
                        String val = pool.get(i);
                        // Blank strings and strings of 250 or more characters are dropped, but i
                        // still counts them. For the pool app_name, an empty string, Hello world!,
                        // the kept keys are app_name and string_2, with ids 0x7F010000 and
                        // 0x7F010001.
                        if (val != null && !val.trim().isEmpty() && val.length() < 250) {
                            String key = "string_" + i;
                            // Use short identifier-like values as keys, otherwise the index
                            if (val.matches("^[a-zA-Z0-9_.]+$") && val.length() < 30) {
                                key = val;
                            }
                            list.add(new StringResourceEntry(key, val, "default", nextId++));
                        }
                    }
                }
                buf.position(startPos + cSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Expects buf just past the chunk's 8-byte header. It reads the rest of the pool header, then
     * the offset table, and decodes each string from stringsStart, which counts from the chunk
     * start. If an exception occurs, it returns the strings decoded so far.
     */
    private static List<String> parseStringPool(ByteBuffer buf, int startPos, int chunkSize) {
        List<String> strings = new ArrayList<>();
        try {
            int stringCount = buf.getInt();
            int styleCount = buf.getInt();
            int flags = buf.getInt();
            int stringsStart = buf.getInt();
            int stylesStart = buf.getInt();

            boolean isUtf8 = (flags & 0x100) != 0;

            int[] offsets = new int[stringCount];
            for (int i = 0; i < stringCount; i++) {
                offsets[i] = buf.getInt();
            }

            int absoluteStringsStart = startPos + stringsStart;

            for (int i = 0; i < stringCount; i++) {
                // A chunk at byte 12 with stringsStart 36 and offset 0 puts the first string at
                // byte 48. An offset past the buffer yields an empty string, so list indexes stay
                // aligned with pool indexes.
                int offset = absoluteStringsStart + offsets[i];
                if (offset >= buf.capacity()) {
                    strings.add("");
                    continue;
                }

                buf.position(offset);
                if (isUtf8) {
                    // UTF-8 length encoding: top bit means 2-byte length
                    int b1 = buf.get() & 0xFF;
                    if ((b1 & 0x80) != 0) buf.get(); // skip the UTF-16 length
                    int b2 = buf.get() & 0xFF;
                    int len = b2;
                    if ((b2 & 0x80) != 0) {
                        len = ((b2 & 0x7F) << 8) | (buf.get() & 0xFF);
                    }
                    byte[] utf8 = new byte[Math.min(len, buf.remaining())];
                    buf.get(utf8);
                    strings.add(new String(utf8, "UTF-8"));
                } else {
                    // The UTF-16 length is one 16-bit unit, or two when the top bit is set, so
                    // 0x8001 then 0x0002 gives 65538 characters. Reads are capped at the bytes
                    // left, so a bad length cannot run past the buffer.
                    int len = buf.getShort() & 0xFFFF;
                    if ((len & 0x8000) != 0) {
                        len = ((len & 0x7FFF) << 16) | (buf.getShort() & 0xFFFF);
                    }
                    int safeLen = Math.min(len, buf.remaining() / 2);
                    char[] chars = new char[safeLen];
                    for (int j = 0; j < safeLen; j++) {
                        chars[j] = buf.getChar();
                    }
                    strings.add(new String(chars));
                }
            }
        } catch (Exception ignored) {}
        return strings;
    }
}
