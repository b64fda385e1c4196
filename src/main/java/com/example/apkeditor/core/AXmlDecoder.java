/*
 * Turns a compiled binary Android XML byte array into indented text XML in one pass. decode walks
 * the little-endian chunk stream and keeps two pieces of local state: the most recently read
 * string pool and a map of collected namespaces. Later tag and text chunks look up names and
 * values in that pool by index. readStringPool fills the pool, formatAttributeValue renders each
 * attribute, and getString, appendIndent and escapeXml do bounds-checked lookup, four-space
 * indentation and entity escaping. A string pool chunk must come before the tags that use it, or
 * their names come out as empty strings. Errors never propagate; they come back as an XML comment
 * string.
 */
package com.example.apkeditor.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AXmlDecoder - Parses binary Android XML files (AXML) inside APKs and converts them
 * back to clean human-readable XML strings on the fly.
 */
public class AXmlDecoder {
    /**
     * Chunk identifiers compared against the first little-endian int of each chunk; the file must
     * open with CHUNK_AXML_FILE.
     */
    private static final int CHUNK_AXML_FILE = 0x00080003;
    private static final int CHUNK_STRING_POOL = 0x001C0001;
    private static final int CHUNK_RESOURCE_MAP = 0x00080180;
    private static final int CHUNK_START_NAMESPACE = 0x00100100;
    private static final int CHUNK_END_NAMESPACE = 0x00100101;
    private static final int CHUNK_START_TAG = 0x00100102;
    private static final int CHUNK_END_TAG = 0x00100103;
    private static final int CHUNK_TEXT = 0x00100104;

    /**
     * Value-type codes read from the single type byte of each attribute; formatAttributeValue uses
     * them only when the attribute has no raw string.
     */
    private static final int TYPE_NULL = 0x00;
    private static final int TYPE_REFERENCE = 0x01;
    private static final int TYPE_ATTRIBUTE = 0x02;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_FLOAT = 0x04;
    private static final int TYPE_DIMENSION = 0x05;
    private static final int TYPE_FRACTION = 0x06;
    private static final int TYPE_INT_DEC = 0x10;
    private static final int TYPE_INT_HEX = 0x11;
    private static final int TYPE_INT_BOOLEAN = 0x12;

    /**
     * Indexed by the low four bits of a dimension or fraction value; an index past the end of the
     * array gets no suffix.
     */
    private static final String[] DIMENSION_UNITS = {"px", "dp", "sp", "pt", "in", "mm"};
    private static final String[] FRACTION_UNITS = {"%", "%p"};

    /**
     * Decodes a compiled Android XML byte array to a readable XML string.
     *
     * @param axmlBytes Raw byte contents of the binary XML file
     * @return Human-readable decoded XML string
     */
    public static String decode(byte[] axmlBytes) {
        // Eight bytes is the least input that can hold the file header's type and size ints, so
        // null or shorter input returns an error comment instead of throwing.
        if (axmlBytes == null || axmlBytes.length < 8) {
            return "<!-- Error: Invalid or empty AXML file -->";
        }

        try {
            ByteBuffer buffer = ByteBuffer.wrap(axmlBytes);
            // Every multi-byte field in this format is little-endian; without this line every int
            // read below would come out byte-swapped.
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // Check magic header
            int headerType = buffer.getInt();
            if (headerType != CHUNK_AXML_FILE) {
                // If it's not AXML (maybe it's already plain text XML), return as string
                String asText = new String(axmlBytes, "UTF-8");
                // Input that is already text is passed through unchanged: any content whose
                // trimmed form starts with '<' is returned as is.
                if (asText.trim().startsWith("<?xml") || asText.trim().startsWith("<manifest") || asText.trim().startsWith("<")) {
                    return asText;
                }
                return "<!-- Warning: Unknown XML magic 0x" + Integer.toHexString(headerType) + " -->";
            }

            // The declared total size is read only to step past it; the loop below relies on the
            // buffer's own limit instead.
            buffer.getInt(); // file size
            List<String> stringPool = new ArrayList<>();
            Map<String, String> namespaces = new HashMap<>();

            StringBuilder xml = new StringBuilder();
            xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");

            // Depth of the currently open tags. Start tags raise it after writing and end tags
            // lower it before writing, so a closing tag lines up with its opener.
            int indentLevel = 0;

            while (buffer.hasRemaining()) {
                // Remembered so that every case can jump to chunkStart + chunkSize afterward,
                // however many fields it actually read.
                int chunkStart = buffer.position();
                if (buffer.remaining() < 8) break;

                int chunkType = buffer.getInt();
                int chunkSize = buffer.getInt();

                // The 8 header bytes are already consumed, so a chunk can be at most remaining + 8
                // long. With 100 bytes left, a chunkSize of 109 stops the loop; so does zero,
                // which would otherwise never advance.
                if (chunkSize <= 0 || chunkSize > buffer.remaining() + 8) {
                    break;
                }

                switch (chunkType) {
                    case CHUNK_STRING_POOL:
                        // A later pool chunk replaces the earlier list entirely.
                        stringPool = readStringPool(buffer, chunkStart, chunkSize);
                        buffer.position(chunkStart + chunkSize);
                        break;

                    case CHUNK_RESOURCE_MAP:
                        // Resource IDs map, skip for now
                        buffer.position(chunkStart + chunkSize);
                        break;

                    case CHUNK_START_NAMESPACE:
                        buffer.getInt(); // line number
                        buffer.getInt(); // comment
                        int prefixIdx = buffer.getInt();
                        int uriIdx = buffer.getInt();

                        // A second declaration with the same prefix overwrites the first, and
                        // end-namespace chunks never remove entries.
                        String prefix = getString(stringPool, prefixIdx);
                        String uri = getString(stringPool, uriIdx);
                        if (prefix != null && uri != null) {
                            namespaces.put(prefix, uri);
                        }
                        buffer.position(chunkStart + chunkSize);
                        break;

                    case CHUNK_END_NAMESPACE:
                        buffer.position(chunkStart + chunkSize);
                        break;

                    case CHUNK_START_TAG:
                        buffer.getInt(); // line number
                        buffer.getInt(); // comment
                        buffer.getInt(); // namespace
                        int nameIdx = buffer.getInt();

                        // Read attribute start/size/count
                        buffer.getShort(); // attribute start (usually 0x0014)
                        buffer.getShort(); // attribute size
                        // Masked so the 16-bit count is read as unsigned: 0xFFFF gives 65535
                        // rather than -1.
                        int attrCount = buffer.getShort() & 0xFFFF;
                        buffer.getShort(); // attr idx (id)
                        buffer.getShort(); // attr idx (class)
                        buffer.getShort(); // attr idx (style)

                        String tagName = getString(stringPool, nameIdx);
                        appendIndent(xml, indentLevel);
                        xml.append("<").append(tagName != null ? tagName : "tag");

                        // Append root namespace declarations on the first top tag
                        if (indentLevel == 0 && !namespaces.isEmpty()) {
                            for (Map.Entry<String, String> entry : namespaces.entrySet()) {
                                xml.append("\n    xmlns:").append(entry.getKey())
                                   .append("=\"").append(entry.getValue()).append("\"");
                            }
                        }

                        // Read attributes
                        for (int i = 0; i < attrCount; i++) {
                            // Attributes are read at a fixed 20-byte stride from the start tag's
                            // attributeStart: 16 header bytes + 20 = 36 bytes into the chunk.
                            int attrOffset = chunkStart + 36 + (i * 20);
                            // Stops at the first attribute that would run past the chunk or the
                            // buffer, keeping the attributes already written.
                            if (attrOffset + 20 > chunkStart + chunkSize || attrOffset + 20 > buffer.capacity()) {
                                break;
                            }
                            
                            buffer.position(attrOffset);
                            int aNsIdx = buffer.getInt();
                            int aNameIdx = buffer.getInt();
                            int aValueIdx = buffer.getInt();
                            buffer.getShort(); // size
                            buffer.get();      // zero
                            // Masking the signed byte keeps the type code non-negative, so it
                            // matches the TYPE_ constants in formatAttributeValue.
                            int aType = buffer.get() & 0xFF;
                            int aData = buffer.getInt();

                            String aNs = getString(stringPool, aNsIdx);
                            String aName = getString(stringPool, aNameIdx);
                            String aVal = formatAttributeValue(aType, aData, stringPool, aValueIdx);

                            // Only namespace URIs containing "res/android" get a prefix;
                            // attributes in any other namespace are written bare.
                            String nsPrefix = (aNs != null && aNs.contains("res/android")) ? "android:" : "";
                            xml.append("\n");
                            appendIndent(xml, indentLevel + 1);
                            xml.append(nsPrefix).append(aName != null ? aName : "attr")
                               .append("=\"").append(escapeXml(aVal)).append("\"");
                        }
                        xml.append(">\n");
                        indentLevel++;
                        // Repositioning is required here because the attribute loop leaves the
                        // buffer partway through the chunk.
                        buffer.position(chunkStart + chunkSize);
                        break;

                    case CHUNK_END_TAG:
                        buffer.getInt(); // line number
                        buffer.getInt(); // comment
                        buffer.getInt(); // namespace
                        int endNameIdx = buffer.getInt();

                        String endTagName = getString(stringPool, endNameIdx);
                        indentLevel--;
                        // Clamped so an unmatched end tag cannot make the indentation negative for
                        // the rest of the output.
                        indentLevel = Math.max(0, indentLevel);
                        appendIndent(xml, indentLevel);
                        xml.append("</").append(endTagName != null ? endTagName : "tag").append(">\n");
                        buffer.position(chunkStart + chunkSize);
                        break;

                    case CHUNK_TEXT:
                        buffer.getInt(); // line number
                        buffer.getInt(); // comment
                        int textRefIdx = buffer.getInt();

                        String textContent = getString(stringPool, textRefIdx);
                        // Text that is only whitespace is dropped, so the whitespace between tags
                        // does not produce blank content lines.
                        if (textContent != null && !textContent.trim().isEmpty()) {
                            appendIndent(xml, indentLevel);
                            xml.append(escapeXml(textContent.trim())).append("\n");
                        }
                        buffer.position(chunkStart + chunkSize);
                        break;

                    // Unknown chunk types are skipped whole, using their declared size.
                    default:
                        buffer.position(chunkStart + chunkSize);
                        break;
                }
            }

            return xml.toString();
        } catch (Exception e) {
            // Any runtime failure, such as reading past the end of the buffer, yields an error
            // comment instead of an exception.
            return "<!-- Error decoding binary XML: " + e.getMessage() + " -->\n";
        }
    }

    /**
     * Called with the buffer just past the pool chunk's 8-byte header. It reads five header ints
     * and the per-string offset table, then seeks to each string at chunkStart + stringsStart +
     * offset and decodes it as UTF-8 or UTF-16. Any exception ends parsing and returns the strings
     * collected so far, so later indices resolve to empty strings through getString.
     */
    private static List<String> readStringPool(ByteBuffer buffer, int chunkStart, int chunkSize) {
        List<String> pool = new ArrayList<>();
        try {
            int stringCount = buffer.getInt();
            buffer.getInt(); // style count
            int flags = buffer.getInt();
            int stringsStart = buffer.getInt();
            buffer.getInt(); // styles start

            // Bit 0x100 of the flags selects UTF-8 storage; otherwise each string is read as
            // 16-bit chars.
            boolean isUtf8 = (flags & 0x100) != 0;
            int[] offsets = new int[stringCount];
            for (int i = 0; i < stringCount; i++) {
                offsets[i] = buffer.getInt();
            }

            int dataPosition = chunkStart + stringsStart;
            for (int i = 0; i < stringCount; i++) {
                int strOffset = dataPosition + offsets[i];
                // An offset beyond the data still adds an empty entry, so the strings after it
                // keep their index positions.
                if (strOffset >= buffer.capacity()) {
                    pool.add("");
                    continue;
                }
                
                buffer.position(strOffset);
                if (isUtf8) {
                    // Skip UTF-8 variable length markers
                    int skipChar = buffer.get() & 0xFF;
                    if ((skipChar & 0x80) != 0) {
                        buffer.get();
                    }
                    
                    int byteLen = buffer.get() & 0xFF;
                    if ((byteLen & 0x80) != 0) {
                        // A set high bit makes the length two bytes: 0x81 then 0x2C gives (0x01 <<
                        // 8) | 0x2C = 300.
                        byteLen = ((byteLen & 0x7F) << 8) | (buffer.get() & 0xFF);
                    }
                    
                    // Capped at the bytes left, so a corrupt length yields a truncated string
                    // instead of an underflow exception.
                    byte[] strBytes = new byte[Math.min(byteLen, buffer.remaining())];
                    buffer.get(strBytes);
                    pool.add(new String(strBytes, "UTF-8"));
                } else {
                    int charLen = buffer.getShort() & 0xFFFF;
                    if ((charLen & 0x8000) != 0) {
                        // A set high bit makes the length two 16-bit words: 0x8001 then 0x0002
                        // gives (1 << 16) | 2 = 65538.
                        charLen = ((charLen & 0x7FFF) << 16) | (buffer.getShort() & 0xFFFF);
                    }
                    
                    // The remaining byte count is halved because each char takes two bytes.
                    char[] chars = new char[Math.min(charLen, buffer.remaining() / 2)];
                    for (int j = 0; j < chars.length; j++) {
                        chars[j] = buffer.getChar();
                    }
                    pool.add(new String(chars));
                }
            }
        } catch (Exception e) {
            // Silently fail string pool parsing
        }
        return pool;
    }

    /**
     * A non-empty raw string from the pool always wins; only when there is none is the typed data
     * rendered according to its type.
     */
    private static String formatAttributeValue(int type, int data, List<String> stringPool, int rawValIdx) {
        if (rawValIdx >= 0 && rawValIdx < stringPool.size()) {
            String rawVal = stringPool.get(rawValIdx);
            if (rawVal != null && !rawVal.isEmpty()) {
                return rawVal;
            }
        }

        switch (type) {
            case TYPE_STRING:
                return getString(stringPool, data);
            case TYPE_REFERENCE:
                return "@0x" + Integer.toHexString(data);
            case TYPE_FLOAT:
                return String.valueOf(Float.intBitsToFloat(data));
            case TYPE_INT_HEX:
                return "0x" + Integer.toHexString(data);
            case TYPE_INT_BOOLEAN:
                return data != 0 ? "true" : "false";
            case TYPE_DIMENSION:
                int unitIdx = data & 0xF;
                // A complex value: a 24-bit mantissa, a radix in bits 4-5 and the unit index in the
                // low four. Data 0x00001001 gives 16.0 with unit 1, printed as "16.0dp";
                // String.format uses the default locale for the decimal separator.
                float val = complexToFloat(data);
                return String.format("%.1f%s", val, (unitIdx < DIMENSION_UNITS.length ? DIMENSION_UNITS[unitIdx] : ""));
            case TYPE_FRACTION:
                int fracUnit = data & 0xF;
                float fracVal = complexToFloat(data) * 100.0f;
                // Same layout as dimensions, with the unit index choosing "%" or "%p".
                return String.format("%.1f%s", fracVal, (fracUnit < FRACTION_UNITS.length ? FRACTION_UNITS[fracUnit] : ""));
            case TYPE_INT_DEC:
            // Decimal ints and every unrecognized type, including TYPE_NULL and TYPE_ATTRIBUTE,
            // print as a signed decimal number.
            default:
                return String.valueOf(data);
        }
    }

    /** The mantissa scaled by the radix (23p0, 16p7, 8p15 or 0p23) of a complex dimension or fraction. */
    private static float complexToFloat(int data) {
        return (data & 0xFFFFFF00) * RADIX_MULTS[(data >> 4) & 3];
    }

    private static final float[] RADIX_MULTS = {1.0f / (1 << 8), 1.0f / (1 << 15), 1.0f / (1 << 23), 1.0f / (1L << 31)};

    /**
     * Returns the empty string, never null, for a negative or out-of-range index.
     */
    private static String getString(List<String> stringPool, int index) {
        if (index >= 0 && index < stringPool.size()) {
            return stringPool.get(index);
        }
        return "";
    }

    private static void appendIndent(StringBuilder sb, int level) {
        for (int i = 0; i < level; i++) {
            sb.append("    ");
        }
    }

    private static String escapeXml(String input) {
        if (input == null) return "";
        // The ampersand is replaced first so the '&' in the entities added after it is not escaped
        // a second time; apostrophes are left alone because every value is written inside double
        // quotes.
        return input.replace("&", "&amp;")
                    .replace("<", "&lt;")
                    .replace(">", "&gt;")
                    .replace("\"", "&quot;");
    }

    /** What editManifest wrote: the new file, and the string resource the application's label names (0 if none). */
    public static class ManifestEdit {
        public byte[] axml;
        public int labelResId;
    }

    /**
     * Writes the clone settings into a binary AndroidManifest.xml: package and android:versionName
     * (new strings appended to the pool) and android:versionCode on the manifest tag, and the app
     * name on the application tag when its label is a plain string. A null setting is left alone.
     */
    public static ManifestEdit editManifest(byte[] axml, String packageName, String versionName, Integer versionCode, String appName) throws Exception {
        byte[] body = axml.clone();
        ByteBuffer buf = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        int poolStart = buf.getShort(2) & 0xFFFF;
        List<String> pool = new ArrayList<>(ArscDecoder.readPool(body, poolStart));
        int poolEnd = poolStart + buf.getInt(poolStart + 4);
        ManifestEdit edit = new ManifestEdit();
        for (int pos = poolEnd; pos + 8 <= body.length; pos += buf.getInt(pos + 4)) {
            if (buf.getInt(pos + 4) <= 0) break;
            if ((buf.getShort(pos) & 0xFFFF) != (CHUNK_START_TAG & 0xFFFF)) continue;
            String tag = getString(pool, buf.getInt(pos + 20));
            if (!tag.equals("manifest") && !tag.equals("application")) continue;
            int count = buf.getShort(pos + 28) & 0xFFFF;
            for (int i = 0; i < count; i++) {
                int attr = pos + 36 + i * 20;
                String name = getString(pool, buf.getInt(attr + 4));
                String text = tag.equals("manifest") && name.equals("package") ? packageName
                        : tag.equals("manifest") && name.equals("versionName") ? versionName
                        : tag.equals("application") && name.equals("label") && (buf.get(attr + 15) & 0xFF) == TYPE_STRING ? appName : null;
                if (text != null) {
                    pool.add(text);
                    buf.putInt(attr + 8, pool.size() - 1);
                    buf.put(attr + 15, (byte) TYPE_STRING);
                    buf.putInt(attr + 16, pool.size() - 1);
                } else if (tag.equals("manifest") && name.equals("versionCode") && versionCode != null) {
                    buf.putInt(attr + 8, -1);
                    buf.put(attr + 15, (byte) TYPE_INT_DEC);
                    buf.putInt(attr + 16, versionCode);
                } else if (tag.equals("application") && name.equals("label") && (buf.get(attr + 15) & 0xFF) == TYPE_REFERENCE) {
                    edit.labelResId = buf.getInt(attr + 16);
                }
            }
        }
        edit.axml = ArscDecoder.withPool(body, poolStart, pool);
        return edit;
    }
}
