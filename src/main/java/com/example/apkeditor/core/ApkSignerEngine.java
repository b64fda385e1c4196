/*
 * Rebuilds an APK with a new JAR-style signature and reports which signature files an archive
 * carries. signApk loads every entry into memory, drops earlier signature files and digests each
 * remaining entry with SHA-256. From those digests it builds MANIFEST.MF and CERT.SF text, signs
 * the CERT.SF bytes into a PKCS#7 CERT.RSA, and writes a new archive with the three META-INF files
 * followed by the entries, each with its compression method; signV2 then adds an APK Signature
 * Scheme v2 block with the same key to the final (aligned) file. Key material comes from a PKCS12 file described by a KeystoreManager entry, or from a
 * keystore generated next to the output. Steps and errors go into the SignResult log rather than
 * being thrown.
 */
package com.example.apkeditor.core;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ApkSignerEngine {

    /**
     * Outcome of signApk. log is always set, while signedApk, signatureScheme and
     * sha256Fingerprint are set only when every step succeeded. signedEntries lists each
     * non-signature entry in the order it was read. privateKey and certificate are the ones that
     * signed, for signV2.
     */
    public static class SignResult {
        public boolean success;
        public File signedApk;
        public String log;
        public String sha256Fingerprint;
        public String signatureScheme;
        public List<String> signedEntries = new ArrayList<>();
        public PrivateKey privateKey;
        public X509Certificate certificate;
    }

    /**
     * These defaults are what inspectSignatures returns for any field it never sets, for example
     * when the file is missing or cannot be opened.
     */
    public static class SignatureSchemeInfo {
        public boolean hasV1JarSignature = false;
        public boolean hasV2ApkSignature = false;
        public boolean hasV3Signature = false;
        public String signerName = "Unknown";
        public String algorithm = "SHA256withRSA";
        public String sha256 = "";
    }

    /**
     * Core signing engine. Re-packages contents and generates a JAR-signature block
     * (MANIFEST.MF, CERT.SF, CERT.RSA), logging the steps taken.
     */
    public static SignResult signApk(File inputApk, File outputApk, KeystoreManager.KeystoreEntry entry) {
        SignResult res = new SignResult();
        StringBuilder sb = new StringBuilder();
        sb.append("Starting APK signature process for ").append(inputApk.getName()).append("...\n");

        try {
            // Deleting first means a failed run cannot leave an older signed APK looking like this
            // run's output. A run that fails while writing may still leave a partial file.
            if (outputApk.exists()) {
                outputApk.delete();
            }

            // Ensure output directory
            if (outputApk.getParentFile() != null) {
                outputApk.getParentFile().mkdirs();
            }

            // 1. Resolve keys & cert
            PrivateKey privateKey = null;
            X509Certificate cert = null;

            // The entry's password unlocks both the store and the key under its alias. If the
            // alias is absent, getKey and getCertificate give null and the fallback below runs.
            if (entry != null && entry.sourceFile != null && entry.sourceFile.exists()) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (FileInputStream fis = new FileInputStream(entry.sourceFile)) {
                    ks.load(fis, entry.password);
                    privateKey = (PrivateKey) ks.getKey(entry.alias, entry.password);
                    cert = (X509Certificate) ks.getCertificate(entry.alias);
                }
            }

            // If no key or certificate was loaded, fall back to the built-in RSA 2048 testkey
            if (privateKey == null || cert == null) {
                sb.append("Using built-in APK Editor Pro RSA-2048 TestKey...\n");
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(2048, new SecureRandom());
                KeyPair keyPair = kpg.generateKeyPair();
                privateKey = keyPair.getPrivate();

                // Generate a self-signed test keystore next to the output APK and load its key and certificate
                KeystoreManager.KeyGenParams kpParams = new KeystoreManager.KeyGenParams();
                kpParams.commonName = "APK Editor Pro TestKey";
                kpParams.organization = "Android Open Source Project";
                // The generated keystore is written as testkey.p12 in the output APK's folder. It
                // is read back with the fixed alias and password used below, so those must match
                // what generateKeystore writes.
                File tempKs = new File(outputApk.getParentFile(), "testkey.p12");
                KeystoreManager.generateKeystore(tempKs, kpParams);

                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (FileInputStream fis = new FileInputStream(tempKs)) {
                    ks.load(fis, "androidpassword".toCharArray());
                    cert = (X509Certificate) ks.getCertificate("apk_editor_key");
                    privateKey = (PrivateKey) ks.getKey("apk_editor_key", "androidpassword".toCharArray());
                }
            }

            // 2. Calculate SHA-256 Digests of APK contents & write META-INF manifests. Entries keep
            // their order and compression method; old signature files are dropped.
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            List<ZipEntry> kept = new ArrayList<>();
            Map<String, byte[]> nonMetaEntries = new HashMap<>();
            try (ZipFile in = new ZipFile(inputApk)) {
                Enumeration<? extends ZipEntry> all = in.entries();
                while (all.hasMoreElements()) {
                    ZipEntry entryZip = all.nextElement();
                    String name = entryZip.getName();
                    if (entryZip.isDirectory() || name.startsWith("META-INF/") && (name.endsWith(".SF") || name.endsWith(".RSA")
                            || name.endsWith(".DSA") || name.endsWith(".EC") || name.endsWith("MANIFEST.MF"))) {
                        continue;
                    }
                    try (InputStream is = in.getInputStream(entryZip)) {
                        nonMetaEntries.put(name, is.readAllBytes());
                    }
                    kept.add(entryZip);
                    res.signedEntries.add(name);
                }
            }

            // MANIFEST.MF: one section per entry with the digest of its content. CERT.SF: the
            // digest of the whole manifest, then one section per entry with the digest of that
            // entry's manifest section.
            ByteArrayOutputStream mf = new ByteArrayOutputStream();
            mf.write(manifestLines("Manifest-Version: 1.0", "Created-By: 1.0 (APK Editor Pro Signer)"));
            ByteArrayOutputStream sfSections = new ByteArrayOutputStream();
            for (ZipEntry e : kept) {
                byte[] section = manifestLines("Name: " + e.getName(),
                        "SHA-256-Digest: " + Base64.getEncoder().encodeToString(sha256.digest(nonMetaEntries.get(e.getName()))));
                mf.write(section);
                sfSections.write(manifestLines("Name: " + e.getName(),
                        "SHA-256-Digest: " + Base64.getEncoder().encodeToString(sha256.digest(section))));
            }
            byte[] mfBytes = mf.toByteArray();
            ByteArrayOutputStream sf = new ByteArrayOutputStream();
            sf.write(manifestLines("Signature-Version: 1.0", "Created-By: 1.0 (APK Editor Pro Signer)",
                    "SHA-256-Digest-Manifest: " + Base64.getEncoder().encodeToString(sha256.digest(mfBytes))));
            sfSections.writeTo(sf);
            byte[] sfBytes = sf.toByteArray();

            // CERT.RSA: a detached PKCS#7 SignedData over CERT.SF that carries the certificate.
            CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
            cms.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .setDirectSignature(true)
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(privateKey), cert));
            cms.addCertificates(new JcaCertStore(java.util.Collections.singletonList(cert)));
            byte[] rsaBytes = cms.generate(new CMSProcessableByteArray(sfBytes), false).getEncoded();

            // The signature files come first, then every entry as it was.
            try (ZipalignEngine.CountingOutputStream counter = new ZipalignEngine.CountingOutputStream(new FileOutputStream(outputApk));
                 ZipOutputStream zos = new ZipOutputStream(counter)) {
                ZipalignEngine.putEntry(zos, counter, "META-INF/MANIFEST.MF", ZipEntry.DEFLATED, -1, mfBytes, 0);
                ZipalignEngine.putEntry(zos, counter, "META-INF/CERT.SF", ZipEntry.DEFLATED, -1, sfBytes, 0);
                ZipalignEngine.putEntry(zos, counter, "META-INF/CERT.RSA", ZipEntry.DEFLATED, -1, rsaBytes, 0);
                for (ZipEntry e : kept) {
                    ZipalignEngine.putEntry(zos, counter, e.getName(), e.getMethod(), e.getTime(), nonMetaEntries.get(e.getName()), 0);
                }
            }

            // 7. Extract Fingerprint
            res.signedApk = outputApk;
            res.signatureScheme = "v1 (JAR)";
            res.sha256Fingerprint = KeystoreManager.getFingerprint(cert, "SHA-256");
            res.privateKey = privateKey;
            res.certificate = cert;
            res.success = true;

            sb.append("Signed ").append(res.signedEntries.size()).append(" entries successfully.\n");
            sb.append("Certificate SHA-256: ").append(res.sha256Fingerprint).append("\n");
            // Size is logged in whole kilobytes by integer division, so 1,536,000 bytes logs as
            // 1500 KB.
            sb.append("Output APK Size: ").append(outputApk.length() / 1024).append(" KB\n");

        } catch (Exception e) {
            // Every failure, from loading the keystore to writing the archive, ends here. The
            // result stays unsuccessful, and only the exception message reaches the log.
            res.success = false;
            sb.append("Signature Error: ").append(e.getMessage()).append("\n");
        }

        res.log = sb.toString();
        return res;
    }

    /**
     * A manifest section: each header line wrapped at 72 bytes (continuation lines start with a
     * space), CRLF line ends, and the blank line that ends the section.
     */
    private static byte[] manifestLines(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String line : lines) {
            byte[] b = line.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            int pos = 0;
            int room = 70;
            do {
                int n = Math.min(room, b.length - pos);
                if (pos > 0) out.write(' ');
                out.write(b, pos, n);
                out.write('\r');
                out.write('\n');
                pos += n;
                room = 69;
            } while (pos < b.length);
        }
        out.write('\r');
        out.write('\n');
        return out.toByteArray();
    }

    /**
     * Writes an APK Signature Scheme v2 block into an APK that signApk signed, with its key and
     * certificate: SHA-256 over 1 MB chunks of the entries, the central directory and the End of
     * Central Directory record, signed with RSASSA-PKCS1-v1_5. The block goes right before the
     * central directory, whose offset in the record moves by the block's length; the entries do not
     * move, so their alignment stays.
     */
    public static void signV2(File apk, SignResult signed) throws Exception {
        byte[] zip = java.nio.file.Files.readAllBytes(apk.toPath());
        java.nio.ByteBuffer eocd;
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(apk, "r")) {
            eocd = ZipalignEngine.endOfCentralDirectory(raf);
        }
        if (eocd == null) throw new java.io.IOException(apk.getName() + " has no End of Central Directory record");
        int eocdOffset = zip.length - eocd.capacity();
        int centralDirectory = eocd.getInt(16);

        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        ByteArrayOutputStream chunkDigests = new ByteArrayOutputStream();
        int chunks = 0;
        for (int[] section : new int[][]{{0, centralDirectory}, {centralDirectory, eocdOffset}, {eocdOffset, zip.length}}) {
            for (int pos = section[0]; pos < section[1]; pos += 1 << 20) {
                int n = Math.min(1 << 20, section[1] - pos);
                sha256.update((byte) 0xa5);
                sha256.update(le32(n));
                sha256.update(zip, pos, n);
                chunkDigests.write(sha256.digest());
                chunks++;
            }
        }
        sha256.update((byte) 0x5a);
        sha256.update(le32(chunks));
        byte[] digest = sha256.digest(chunkDigests.toByteArray());

        // Signed data: the digests, the certificates, no additional attributes; each a sequence.
        byte[] signedData = concat(prefixed(prefixed(le32(RSA_PKCS1_V1_5_WITH_SHA256), prefixed(digest))),
                prefixed(prefixed(signed.certificate.getEncoded())), prefixed());
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(signed.privateKey);
        rsa.update(signedData);
        byte[] signer = concat(prefixed(signedData), prefixed(prefixed(le32(RSA_PKCS1_V1_5_WITH_SHA256), prefixed(rsa.sign()))),
                prefixed(signed.certificate.getPublicKey().getEncoded()));
        byte[] value = prefixed(prefixed(signer));

        java.nio.ByteBuffer block = java.nio.ByteBuffer.allocate(8 + 8 + 4 + value.length + 8 + 16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        block.putLong(block.capacity() - 8).putLong(4 + value.length).putInt(APK_SIGNATURE_SCHEME_V2_BLOCK_ID).put(value)
                .putLong(block.capacity() - 8).put("APK Sig Block 42".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        java.nio.ByteBuffer.wrap(zip).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(eocdOffset + 16, centralDirectory + block.capacity());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(zip, 0, centralDirectory);
            out.write(block.array());
            out.write(zip, centralDirectory, zip.length - centralDirectory);
        }
        signed.signatureScheme = "v1 (JAR) + v2";
    }

    private static final int RSA_PKCS1_V1_5_WITH_SHA256 = 0x0103;

    private static byte[] le32(int n) {
        return java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(n).array();
    }

    private static byte[] concat(byte[]... parts) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part);
        return out.toByteArray();
    }

    /** The parts behind their total length (uint32 little-endian), as the signing block's fields are. */
    private static byte[] prefixed(byte[]... parts) throws java.io.IOException {
        byte[] body = concat(parts);
        return concat(le32(body.length), body);
    }

    /**
     * Parses an existing APK/ZIP: META-INF signature files tell of V1 signing and give the signer
     * certificate, the ids in the APK Signing Block tell of v2 and v3; without a META-INF
     * certificate the signer comes from the v2 (else v3) block.
     */
    public static SignatureSchemeInfo inspectSignatures(File file) {
        SignatureSchemeInfo info = new SignatureSchemeInfo();
        // A missing file returns all the defaults without being opened.
        if (!file.exists()) return info;

        try (ZipFile zf = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith("META-INF/")) {
                    // A signature file under META-INF marks the archive as JAR-signed; the
                    // contents are not checked.
                    if (name.endsWith(".SF")) {
                        info.hasV1JarSignature = true;
                    }
                    // Each signature block (PKCS#7) is read whole; its signer certificate gives the
                    // fingerprint and the signer's name. With several blocks the last one read
                    // wins, and an error on any one block is ignored.
                    if (name.endsWith(".RSA") || name.endsWith(".DSA") || name.endsWith(".EC")) {
                        try (InputStream is = zf.getInputStream(entry)) {
                            setSigner(info, KeystoreManager.signerCertificate(is.readAllBytes()));
                        } catch (Exception ignored) {}
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return info;
        }
        try {
            Map<Integer, byte[]> block = signingBlock(file);
            info.hasV2ApkSignature = block.containsKey(APK_SIGNATURE_SCHEME_V2_BLOCK_ID);
            info.hasV3Signature = block.containsKey(APK_SIGNATURE_SCHEME_V3_BLOCK_ID);
            byte[] signers = block.getOrDefault(APK_SIGNATURE_SCHEME_V2_BLOCK_ID, block.get(APK_SIGNATURE_SCHEME_V3_BLOCK_ID));
            if (info.sha256.isEmpty() && signers != null) {
                // signers > first signer > its signed data > (digests, then) certificates > first one
                java.nio.ByteBuffer signedData = lengthPrefixed(lengthPrefixed(lengthPrefixed(
                        java.nio.ByteBuffer.wrap(signers).order(java.nio.ByteOrder.LITTLE_ENDIAN))));
                lengthPrefixed(signedData);
                java.nio.ByteBuffer cert = lengthPrefixed(lengthPrefixed(signedData));
                byte[] der = new byte[cert.remaining()];
                cert.get(der);
                setSigner(info, KeystoreManager.signerCertificate(der));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    private static void setSigner(SignatureSchemeInfo info, X509Certificate cert) {
        info.sha256 = KeystoreManager.getFingerprint(cert, "SHA-256");
        info.signerName = cert.getSubjectX500Principal().getName();
        info.algorithm = cert.getSigAlgName();
    }

    /** The next length-prefixed field of the buffer (uint32 little-endian length), which moves past it. */
    private static java.nio.ByteBuffer lengthPrefixed(java.nio.ByteBuffer buffer) {
        int length = buffer.getInt();
        java.nio.ByteBuffer field = buffer.slice().order(java.nio.ByteOrder.LITTLE_ENDIAN);
        field.limit(length);
        buffer.position(buffer.position() + length);
        return field;
    }

    private static final int APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 0x7109871a;
    private static final int APK_SIGNATURE_SCHEME_V3_BLOCK_ID = 0xf05368c0;

    /**
     * The ID-value pairs of the APK Signing Block, which sits right before the ZIP central
     * directory and ends with the magic "APK Sig Block 42"; empty when there is none.
     */
    static Map<Integer, byte[]> signingBlock(File apk) throws java.io.IOException {
        Map<Integer, byte[]> pairs = new java.util.LinkedHashMap<>();
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(apk, "r")) {
            java.nio.ByteBuffer eocd = ZipalignEngine.endOfCentralDirectory(raf);
            if (eocd == null) return pairs;
            long centralDirectory = eocd.getInt(16) & 0xFFFFFFFFL;
            if (centralDirectory < 32) return pairs;
            byte[] footer = new byte[24];
            raf.seek(centralDirectory - 24);
            raf.readFully(footer);
            java.nio.ByteBuffer f = java.nio.ByteBuffer.wrap(footer).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            if (!"APK Sig Block 42".equals(new String(footer, 8, 16, java.nio.charset.StandardCharsets.US_ASCII))) return pairs;
            long blockSize = f.getLong(0);
            long pairsStart = centralDirectory - blockSize; // after the leading size field
            long pairsEnd = centralDirectory - 24;
            if (blockSize < 24 || pairsStart < 8) return pairs;
            long pos = pairsStart;
            byte[] head = new byte[12];
            while (pos + 12 <= pairsEnd) {
                raf.seek(pos);
                raf.readFully(head);
                java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(head).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                long pairLength = h.getLong(0);
                if (pairLength < 4 || pos + 8 + pairLength > pairsEnd) break;
                byte[] value = new byte[(int) pairLength - 4];
                raf.readFully(value);
                pairs.put(h.getInt(8), value);
                pos += 8 + pairLength;
            }
        }
        return pairs;
    }
}
