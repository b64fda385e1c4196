/*
 * Parses a DEX byte array into a DexSummary. parse reads the header counts and section offsets,
 * builds a string table, maps type ids through it to descriptors, then walks the class definitions
 * to collect class names, package names and per-class details. Each stage indexes into the list
 * built before it, so strings must be read before types and types before classes; an index outside
 * an earlier list gets a placeholder such as "Type_3" or "Class_7". readMUTF8String and
 * readUleb128 decode string data, formatDexType turns descriptors into dotted names, and
 * decodeAccessFlags renders modifier bits. Malformed input never throws out of parse: any
 * exception is printed and the partly filled summary is returned.
 */
package com.example.apkeditor.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Pure Java DEX (Dalvik Executable) file parser.
 * Reads header counts, strings, type descriptors and class definitions from Android's classes.dex files.
 */
public class DexParser {

    /**
     * One parsed class; parse fills className, superClassName and accessFlags.
     */
    public static class ClassDetail {
        public String className;
        public String superClassName;
        public List<String> methods = new ArrayList<>();
        public List<String> fields = new ArrayList<>();
        /**
         * Space-separated modifier text from decodeAccessFlags, or "package-private" when none of
         * its checked bits is set.
         */
        public String accessFlags;
    }

    /**
     * Result of parse. The counts come straight from the header, while the lists hold only what
     * was actually read under the loop caps, so classes.size() can be smaller than classCount.
     */
    public static class DexSummary {
        public String dexName = "classes.dex";
        /**
         * Set to the length of the byte array, not to the header's file_size field.
         */
        public int fileSize = 0;
        public int stringCount = 0;
        public int typeCount = 0;
        public int protoCount = 0;
        public int fieldCount = 0;
        public int methodCount = 0;
        public int classCount = 0;

        /**
         * classes follows class_defs order; packages is sorted and unique; sampleStrings holds at
         * most 200 strings longer than two characters; classDetails covers the first 100 classes
         * read.
         */
        public List<String> classes = new ArrayList<>();
        public List<String> packages = new ArrayList<>();
        public List<String> sampleStrings = new ArrayList<>();
        public List<ClassDetail> classDetails = new ArrayList<>();
    }

    /**
     * Parses the byte array of a DEX file into a structured DexSummary.
     */
    public static DexSummary parse(String dexName, byte[] dexData) {
        DexSummary summary = new DexSummary();
        summary.dexName = dexName;
        
        // The header fields read below run up to offset 104 and a standard DEX header is 112
        // bytes, so shorter or null input returns a summary with only dexName set.
        if (dexData == null || dexData.length < 112) {
            return summary;
        }

        try {
            summary.fileSize = dexData.length;
            ByteBuffer buffer = ByteBuffer.wrap(dexData);
            // DEX stores multi-byte values little-endian; ByteBuffer starts big-endian, so without
            // this every count and offset would be byte-swapped.
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // 1. Check Magic Header "dex\n" (8 bytes)
            byte[] magic = new byte[8];
            buffer.get(magic);
            // Only the first four magic bytes are compared; the version bytes after them are read
            // but not checked, so any DEX version is accepted.
            String magicText = new String(magic, 0, 4);
            if (!"dex\n".equals(magicText)) {
                return summary;
            }

            // 2. Read dex header fields
            // struct dex_header {
            //   ubyte[8] magic
            //   uint checksum
            //   ubyte[20] signature
            //   uint file_size          (offset 32)
            //   uint header_size        (offset 36)
            //   uint endian_tag         (offset 40)
            //   uint link_size          (offset 44)
            //   uint link_off           (offset 48)
            //   uint map_off            (offset 52)
            //   uint string_ids_size    (offset 56)
            //   uint string_ids_off     (offset 60)
            //   uint type_ids_size      (offset 64)
            //   uint type_ids_off       (offset 68)
            //   uint proto_ids_size     (offset 72)
            //   uint proto_ids_off      (offset 76)
            //   uint field_ids_size     (offset 80)
            //   uint field_ids_off      (offset 84)
            //   uint method_ids_size    (offset 88)
            //   uint method_ids_off     (offset 92)
            //   uint class_defs_size    (offset 96)
            //   uint class_defs_off     (offset 100)
            // }
            buffer.position(32);
            // Skip file_size, header_size, endian_tag, link_size, link_off and map_off
            buffer.getInt();
            buffer.getInt();
            buffer.getInt();
            buffer.getInt();
            buffer.getInt();
            buffer.getInt();
            // After the six skipped ints the position is 56, string_ids_size, so these reads must
            // follow the header layout exactly in order.
            int stringIdsSize = buffer.getInt();
            int stringIdsOff = buffer.getInt();
            int typeIdsSize = buffer.getInt();
            int typeIdsOff = buffer.getInt();
            int protoIdsSize = buffer.getInt();
            buffer.getInt(); // proto_ids_off
            int fieldIdsSize = buffer.getInt();
            buffer.getInt(); // field_ids_off
            int methodIdsSize = buffer.getInt();
            buffer.getInt(); // method_ids_off
            int classDefsSize = buffer.getInt();
            int classDefsOff = buffer.getInt();

            summary.stringCount = stringIdsSize;
            summary.typeCount = typeIdsSize;
            summary.protoCount = protoIdsSize;
            summary.fieldCount = fieldIdsSize;
            summary.methodCount = methodIdsSize;
            summary.classCount = classDefsSize;

            // 3. Read string offsets and strings
            List<String> strings = new ArrayList<>();
            // An offset of 0 or a count of 0 means the section is absent and the list stays empty.
            if (stringIdsOff > 0 && stringIdsSize > 0) {
                // Read at most 10000 strings
                int maxStringsToRead = Math.min(stringIdsSize, 10000);
                for (int i = 0; i < maxStringsToRead; i++) {
                    // Each string_id_item is a 4-byte offset to the string data; for example i = 3
                    // with stringIdsOff = 0x70 reads at 0x7C. Once one id runs past the array end
                    // every later one does too, so the list is simply truncated.
                    int pos = stringIdsOff + i * 4;
                    if (pos + 4 <= dexData.length) {
                        buffer.position(pos);
                        int dataOff = buffer.getInt();
                        if (dataOff > 0 && dataOff < dexData.length) {
                            String parsed = readMUTF8String(buffer, dataOff);
                            strings.add(parsed);
                            // Skip very short strings in the samples
                            if (summary.sampleStrings.size() < 200 && parsed.length() > 2) {
                                summary.sampleStrings.add(parsed);
                            }
                        } else {
                            // Adding "" for a bad offset keeps strings.get(i) aligned with string
                            // id i, which the type lookup below relies on.
                            strings.add("");
                        }
                    }
                }
            }

            // 4. Read type descriptors
            List<String> typeDescriptors = new ArrayList<>();
            if (typeIdsOff > 0 && typeIdsSize > 0) {
                int maxTypesToRead = Math.min(typeIdsSize, 10000);
                for (int i = 0; i < maxTypesToRead; i++) {
                    int pos = typeIdsOff + i * 4;
                    if (pos + 4 <= dexData.length) {
                        buffer.position(pos);
                        int descIdx = buffer.getInt();
                        // Type ids are 4-byte indexes into the string table; an index beyond what
                        // was read, including ids past the 10000-string cap, becomes "Type_" plus
                        // the type's position.
                        if (descIdx >= 0 && descIdx < strings.size()) {
                            typeDescriptors.add(strings.get(descIdx));
                        } else {
                            typeDescriptors.add("Type_" + i);
                        }
                    }
                }
            }

            // 5. Parse class definitions
            TreeSet<String> packageSet = new TreeSet<>();
            if (classDefsOff > 0 && classDefsSize > 0) {
                int maxClassesToRead = Math.min(classDefsSize, 5000);
                
                for (int i = 0; i < maxClassesToRead; i++) {
                    // A class_def_item is eight 4-byte fields, 32 bytes; item 2 starts at
                    // classDefsOff + 64. Each iteration seeks to its own item, so the skipped
                    // reads below only consume bytes within it.
                    int pos = classDefsOff + i * 32;
                    if (pos + 32 <= dexData.length) {
                        buffer.position(pos);
                        int classIdx = buffer.getInt();
                        int accessFlags = buffer.getInt();
                        int superClassIdx = buffer.getInt();
                        // Skip interfaces_off, source_file_idx, annotations_off, class_data_off, static_values_off
                        buffer.getInt();
                        buffer.getInt();
                        buffer.getInt();
                        buffer.getInt();
                        buffer.getInt();

                        // Get class name
                        String rawClassDesc = (classIdx >= 0 && classIdx < typeDescriptors.size()) ? typeDescriptors.get(classIdx) : "Class_" + i;
                        // For example "Lcom/foo/Bar;" becomes "com.foo.Bar".
                        String formattedClassName = formatDexType(rawClassDesc);
                        summary.classes.add(formattedClassName);

                        // Get package
                        int lastDot = formattedClassName.lastIndexOf('.');
                        // Text before the last dot is the package: "com.foo.Bar$Baz" gives
                        // "com.foo". A name with no dot, such as a "Class_7" placeholder, goes
                        // into "(default package)".
                        if (lastDot > 0) {
                            packageSet.add(formattedClassName.substring(0, lastDot));
                        } else {
                            packageSet.add("(default package)");
                        }

                        // Keep details only for the first 100 classes
                        if (summary.classDetails.size() < 100) {
                            ClassDetail cd = new ClassDetail();
                            cd.className = formattedClassName;
                            // java.lang.Object itself has superclass_idx NO_INDEX, which reads as
                            // -1 here; that and any other out-of-range index fall back to
                            // "java.lang.Object".
                            cd.superClassName = (superClassIdx >= 0 && superClassIdx < typeDescriptors.size()) ? 
                                                formatDexType(typeDescriptors.get(superClassIdx)) : "java.lang.Object";
                            cd.accessFlags = decodeAccessFlags(accessFlags);
                            summary.classDetails.add(cd);
                        }
                    }
                }
            }
            // The TreeSet yields sorted, duplicate-free package names; if an exception is thrown
            // earlier this line is skipped and packages stays empty.
            summary.packages = new ArrayList<>(packageSet);

        } catch (Exception e) {
            // Catches underflows and invalid buffer positions from corrupt offsets; the fields
            // already filled are kept and returned.
            e.printStackTrace();
        }

        return summary;
    }

    /**
     * Read a ULEB128 length-prefixed Modified UTF-8 string at the given data offset.
     */
    private static String readMUTF8String(ByteBuffer buffer, int offset) {
        try {
            buffer.position(offset);
            // The ULEB128 prefix counts UTF-16 code units, not bytes, which is why the loop
            // compares it with sb.length().
            int length = readUleb128(buffer);
            // A zero or missing length, or one above 10000, yields "" instead of reading.
            if (length <= 0 || length > 10000) return ""; // Safety check

            StringBuilder sb = new StringBuilder(length);
            while (buffer.hasRemaining() && sb.length() < length) {
                byte b = buffer.get();
                // Modified UTF-8 encodes U+0000 as two bytes, so a raw 0 byte marks the string's
                // end.
                if (b == 0) break; // Terminating null
                if ((b & 0x80) == 0) {
                    sb.append((char) b);
                } else if ((b & 0xE0) == 0xC0) {
                    // 2-byte char
                    int c2 = buffer.get() & 0x3F;
                    // Example: bytes 0xC3 0xA9 give (0x03 << 6) | 0x29 = 0xE9, the character é.
                    int c = ((b & 0x1F) << 6) | c2;
                    sb.append((char) c);
                } else if ((b & 0xF0) == 0xE0) {
                    // 3-byte char
                    int c2 = buffer.get() & 0x3F;
                    int c3 = buffer.get() & 0x3F;
                    // Example: 0xE2 0x82 0xAC give (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC, the
                    // euro sign. Supplementary characters arrive as two 3-byte surrogates, each
                    // yielding one char; bytes matching no branch are dropped.
                    int c = ((b & 0x0F) << 12) | (c2 << 6) | c3;
                    sb.append((char) c);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // An underflow inside a multi-byte sequence or an out-of-range offset yields "".
            return "";
        }
    }

    /**
     * Decode an unsigned ULEB128-encoded integer.
     */
    private static int readUleb128(ByteBuffer buffer) {
        int result = 0;
        int shift = 0;
        while (buffer.hasRemaining()) {
            byte b = buffer.get();
            // Seven bits per byte, lowest group first: 0xE5 0x8E 0x26 gives 0x65 + (0x0E << 7) +
            // (0x26 << 14) = 101 + 1792 + 622592 = 624485.
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
            shift += 7;
            // Stops after at most six bytes even if continuation bits keep going.
            if (shift > 35) break; // Safety check
        }
        return result;
    }

    /**
     * Format bytecode type descriptor (e.g. "Ljava/lang/Object;") into standard java format ("java.lang.Object").
     */
    private static String formatDexType(String descriptor) {
        if (descriptor == null || descriptor.isEmpty()) return "";
        if (descriptor.startsWith("L") && descriptor.endsWith(";")) {
            // A class descriptor loses its L and ; and slashes become dots.
            return descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
        }
        if (descriptor.startsWith("[")) {
            // Recurses once per leading [, so "[[I" becomes "int[][]".
            return formatDexType(descriptor.substring(1)) + "[]";
        }
        switch (descriptor) {
            case "V": return "void";
            case "Z": return "boolean";
            case "B": return "byte";
            case "S": return "short";
            case "C": return "char";
            case "I": return "int";
            case "J": return "long";
            case "F": return "float";
            case "D": return "double";
            // Anything unrecognised, such as a "Type_5" placeholder, is returned unchanged.
            default: return descriptor;
        }
    }

    /**
     * Decode class access flag bitmask into readable modifiers.
     */
    private static String decodeAccessFlags(int flags) {
        StringBuilder sb = new StringBuilder();
        // Bits follow the DEX access_flags values; only these seven are checked. For example
        // 0x0601 gives "public interface abstract", and the final trim drops the trailing space.
        if ((flags & 0x0001) != 0) sb.append("public ");
        if ((flags & 0x0002) != 0) sb.append("private ");
        if ((flags & 0x0004) != 0) sb.append("protected ");
        if ((flags & 0x0008) != 0) sb.append("static ");
        if ((flags & 0x0010) != 0) sb.append("final ");
        if ((flags & 0x0200) != 0) sb.append("interface ");
        if ((flags & 0x0400) != 0) sb.append("abstract ");
        if (sb.length() == 0) return "package-private";
        return sb.toString().trim();
    }
}
