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
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
                            list.add(new StringResourceEntry(keyFor(i, val), val, "default", nextId++));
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

    /** The key of pool string i: short identifier-like values are their own key, otherwise the index. */
    private static String keyFor(int i, String val) {
        return val.matches("^[a-zA-Z0-9_.]+$") && val.length() < 30 ? val : "string_" + i;
    }

    /**
     * Writes edits into resources.arsc: each replacement (keyed as extractStrings names the global
     * pool's strings) takes its string's place, and when labelResId names a string resource, that
     * resource's value becomes newLabel. A key the pool has no string for is named in log as not
     * written. Returns the rebuilt table.
     */
    public static byte[] editStrings(byte[] arsc, Map<String, String> replacements, int labelResId, String newLabel, List<String> log) throws Exception {
        ByteBuffer buf = ByteBuffer.wrap(arsc).order(ByteOrder.LITTLE_ENDIAN);
        int poolStart = buf.getShort(2) & 0xFFFF;
        List<String> pool = readPool(arsc, poolStart);
        for (Map.Entry<String, String> r : replacements.entrySet()) {
            boolean written = false;
            for (int i = 0; i < pool.size(); i++) {
                if (!pool.get(i).trim().isEmpty() && keyFor(i, pool.get(i)).equals(r.getKey())) {
                    pool.set(i, r.getValue());
                    written = true;
                }
            }
            log.add(written ? "Injected string " + r.getKey() + " = \"" + r.getValue() + "\""
                    : "String " + r.getKey() + " not written: resources.arsc has no entry for it");
        }
        int labelIndex = labelResId != 0 && newLabel != null ? stringIndexOf(buf, poolStart + buf.getInt(poolStart + 4), labelResId) : -1;
        if (labelIndex >= 0) {
            pool.set(labelIndex, newLabel);
            log.add("Injected app name \"" + newLabel + "\"");
        }
        return withPool(arsc, poolStart, pool);
    }

    /**
     * The file (a resource table or binary XML, whose first chunk header holds the total size at
     * byte 4) with the string pool chunk at poolStart rebuilt to hold strings.
     */
    static byte[] withPool(byte[] file, int poolStart, List<String> strings) throws Exception {
        int poolEnd = poolStart + ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN).getInt(poolStart + 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(file, 0, poolStart);
        out.write(writePool(file, poolStart, strings));
        out.write(file, poolEnd, file.length - poolEnd);
        byte[] result = out.toByteArray();
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).putInt(4, result.length);
        return result;
    }

    /**
     * The global pool index that resource resId's value points at (its first string entry in any
     * configuration), or -1. Walks the package chunks that follow the global pool.
     */
    private static int stringIndexOf(ByteBuffer buf, int from, int resId) {
        int typeId = (resId >> 16) & 0xFF;
        int entryId = resId & 0xFFFF;
        int pos = from;
        while (pos + 8 <= buf.limit()) {
            int type = buf.getShort(pos) & 0xFFFF;
            int headerSize = buf.getShort(pos + 2) & 0xFFFF;
            int size = buf.getInt(pos + 4);
            if (size <= 0) break;
            if (type == 0x0200) { // package: walk its children
                int index = stringIndexOf(buf.duplicate().order(ByteOrder.LITTLE_ENDIAN).limit(pos + size), pos + headerSize, resId);
                if (index >= 0) return index;
            } else if (type == 0x0201 && (buf.get(pos + 8) & 0xFF) == typeId) { // type chunk
                int entryCount = buf.getInt(pos + 12);
                int entriesStart = buf.getInt(pos + 16);
                if (entryId < entryCount) {
                    int offset = buf.getInt(pos + headerSize + entryId * 4);
                    if (offset != -1) {
                        int entry = pos + entriesStart + offset;
                        int flags = buf.getShort(entry + 2) & 0xFFFF;
                        int value = entry + (buf.getShort(entry) & 0xFFFF);
                        if ((flags & 0x0001) == 0 && (buf.get(value + 3) & 0xFF) == 0x03) return buf.getInt(value + 4);
                    }
                }
            }
            pos += size;
        }
        return -1;
    }

    /**
     * A string pool chunk (the layout resources.arsc and binary XML share) holding strings, in the
     * encoding of the original chunk at poolStart and with its style spans kept.
     */
    static byte[] writePool(byte[] original, int poolStart, List<String> strings) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(original).order(ByteOrder.LITTLE_ENDIAN);
        int oldSize = in.getInt(poolStart + 4);
        int styleCount = in.getInt(poolStart + 12);
        int flags = in.getInt(poolStart + 16);
        int oldStylesStart = in.getInt(poolStart + 24);
        boolean utf8 = (flags & 0x100) != 0;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] offsets = new int[strings.size()];
        for (int i = 0; i < strings.size(); i++) {
            offsets[i] = data.size();
            String str = strings.get(i);
            if (utf8) {
                byte[] b = str.getBytes(StandardCharsets.UTF_8);
                writeLength8(data, str.length());
                writeLength8(data, b.length);
                data.write(b);
                data.write(0);
            } else {
                int n = str.length();
                if (n > 0x7FFF) { writeShort(data, 0x8000 | (n >> 16)); }
                writeShort(data, n & 0xFFFF);
                for (char c : str.toCharArray()) writeShort(data, c);
                writeShort(data, 0);
            }
        }
        while (data.size() % 4 != 0) data.write(0);
        int headerSize = in.getShort(poolStart + 2) & 0xFFFF;
        int stringsStart = headerSize + 4 * strings.size() + 4 * styleCount;
        byte[] styles = styleCount > 0 ? java.util.Arrays.copyOfRange(original, poolStart + oldStylesStart, poolStart + oldSize) : new byte[0];
        int size = stringsStart + data.size() + styles.length;
        ByteBuffer out = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) 0x0001).putShort((short) headerSize).putInt(size).putInt(strings.size()).putInt(styleCount)
                .putInt(flags).putInt(stringsStart).putInt(styleCount > 0 ? stringsStart + data.size() : 0);
        out.position(headerSize);
        for (int o : offsets) out.putInt(o);
        int oldStyleOffsets = poolStart + headerSize + 4 * in.getInt(poolStart + 8);
        for (int i = 0; i < styleCount; i++) out.putInt(in.getInt(oldStyleOffsets + 4 * i));
        out.put(data.toByteArray());
        out.put(styles);
        return out.array();
    }

    private static void writeLength8(ByteArrayOutputStream out, int n) {
        if (n > 0x7F) out.write(0x80 | (n >> 8));
        out.write(n & 0xFF);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    /** The strings of the pool chunk at poolStart. */
    static List<String> readPool(byte[] bytes, int poolStart) {
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        buf.position(poolStart + 8);
        return parseStringPool(buf, poolStart, buf.getInt(poolStart + 4));
    }
}
