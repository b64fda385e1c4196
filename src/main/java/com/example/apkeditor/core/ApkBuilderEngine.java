/*
 * Rebuilds an APK from a source archive and hands the result to the signer. buildAndSign copies
 * every zip entry into a temporary unsigned archive, dropping signature files and substituting or
 * adding entries from BuildOptions.replacedFiles (and the manifest and resources.arsc edits). It then
 * runs ApkSignerEngine.signApk and, optionally, ZipalignEngine.align, which writes the output file
 * (aligning after signing keeps the v1 signature valid), and last ApkSignerEngine.signV2, which
 * adds the v2 signature over the final bytes with the same key. Progress goes to the optional
 * listener at fixed percentages, and each step appends to BuildResult.buildLogs. Any exception
 * ends the build with success set to false instead of propagating.
 */
package com.example.apkeditor.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ApkBuilderEngine - Coordinates unpacking an original APK, injecting replaced files,
 * optimizing alignment with Zipalign, and outputting a signed APK package.
 */
public class ApkBuilderEngine {

    /**
     * Input for one build. sourceApk and outputApk must be set, and the replacedFiles keys must
     * match zip entry names exactly.
     */
    public static class BuildOptions {
        public File sourceApk;            // Original APK input
        public File outputApk;            // Destination final APK
        public KeystoreManager.KeystoreEntry keystore; // Active signing key
        /**
         * When this is false, or when alignment reports failure, the signed archive is written
         * unaligned instead.
         */
        public boolean performZipalign = true;
        
        // Replaced files: relative zip entry path -> new file content
        public Map<String, byte[]> replacedFiles = new HashMap<>();
        
        // Editor fields
        public Map<String, String> replacedStrings = new HashMap<>();
        
        // Identity and properties updates
        public String newPackageName = null;
        public String newAppName = null;
        public String newVersionName = null;
        public Integer newVersionCode = null;
    }

    /**
     * Filled in step by step. On failure success stays false, while logs and modifiedEntries keep
     * whatever was added before the error.
     */
    public static class BuildResult {
        public boolean success;
        public File finalApkFile;
        public long finalSizeBytes;
        public List<String> buildLogs = new ArrayList<>();
        public String sha256Fingerprint;
        public long buildDurationMs;
        public List<String> modifiedEntries = new ArrayList<>();
    }

    /**
     * On success the listener receives 5, 20, 50, 75 and 100 in that order; on failure it jumps to
     * 100 with a failure message.
     */
    public interface BuildProgressListener {
        void onProgress(int progress, String message);
    }

    public static BuildResult buildAndSign(BuildOptions options, BuildProgressListener listener) {
        BuildResult result = new BuildResult();
        long startTime = System.currentTimeMillis();
        File tempDir = null;

        try {
            if (listener != null) listener.onProgress(5, "Validating source APK...");
            // A null sourceApk or outputApk throws here, and the catch below reports it as a
            // failed build.
            result.buildLogs.add("Source APK: " + options.sourceApk.getAbsolutePath());
            result.buildLogs.add("Target APK: " + options.outputApk.getAbsolutePath());

            if (!options.sourceApk.exists()) {
                throw new IllegalArgumentException("Source APK does not exist!");
            }

            // Setup temp directories
            tempDir = new File(options.outputApk.getParentFile(), "build_tmp_" + System.currentTimeMillis());
            tempDir.mkdirs();

            File intermediateZip = new File(tempDir, "unsigned.apk");

            // 1. Unzip & Inject file layers
            if (listener != null) listener.onProgress(20, "Extracting and patching APK resources...");
            result.buildLogs.add("Unpacking zip entries and applying resource modifications...");

            // The clone settings go into the binary manifest, the queued strings and the new app name
            // into resources.arsc; both then count as replaced files.
            try (java.util.zip.ZipFile source = new java.util.zip.ZipFile(options.sourceApk)) {
                ZipEntry manifest = source.getEntry("AndroidManifest.xml");
                int labelResId = 0;
                if (manifest != null && (options.newPackageName != null || options.newVersionName != null
                        || options.newVersionCode != null || options.newAppName != null)) {
                    AXmlDecoder.ManifestEdit edit = AXmlDecoder.editManifest(source.getInputStream(manifest).readAllBytes(),
                            options.newPackageName, options.newVersionName, options.newVersionCode, options.newAppName);
                    options.replacedFiles.put("AndroidManifest.xml", edit.axml);
                    labelResId = edit.labelResId;
                    result.buildLogs.add("Manifest: package " + options.newPackageName + ", version " + options.newVersionName
                            + " (" + options.newVersionCode + ")");
                }
                ZipEntry arsc = source.getEntry("resources.arsc");
                if (arsc != null && (!options.replacedStrings.isEmpty() || labelResId != 0)) {
                    options.replacedFiles.put("resources.arsc", ArscDecoder.editStrings(source.getInputStream(arsc).readAllBytes(),
                            options.replacedStrings, labelResId, options.newAppName, result.buildLogs));
                } else {
                    for (String key : options.replacedStrings.keySet()) {
                        result.buildLogs.add("String " + key + " not written: the APK has no resources.arsc");
                    }
                }
            }

            try (ZipInputStream zis = new ZipInputStream(new FileInputStream(options.sourceApk));
                 ZipalignEngine.CountingOutputStream counter = new ZipalignEngine.CountingOutputStream(new FileOutputStream(intermediateZip));
                 ZipOutputStream zos = new ZipOutputStream(counter)) {

                ZipEntry entry;

                while ((entry = zis.getNextEntry()) != null) {
                    String entryName = entry.getName();
                    
                    // Strip out META-INF signature files so they can be signed freshly
                    if (entryName.startsWith("META-INF/") && 
                        (entryName.endsWith(".SF") || entryName.endsWith(".RSA") || 
                         entryName.endsWith(".DSA") || entryName.endsWith("MANIFEST.MF"))) {
                        continue;
                    }

                    // Check if file matches any replacement overrides; the output entry keeps the
                    // original's compression method either way.
                    byte[] content;
                    if (options.replacedFiles.containsKey(entryName)) {
                        content = options.replacedFiles.get(entryName);
                        result.modifiedEntries.add(entryName);
                        result.buildLogs.add("Injected customized file: " + entryName + " (" + content.length + " bytes)");
                    } else {
                        // Just copy original contents
                        content = zis.readAllBytes();
                    }
                    ZipalignEngine.putEntry(zos, counter, entryName, entry.getMethod(), entry.getTime(), content, 0);
                    zis.closeEntry();
                }

                // Add completely new file injections
                for (Map.Entry<String, byte[]> entrySet : options.replacedFiles.entrySet()) {
                    // modifiedEntries is a List, so each of these checks is a linear scan.
                    if (!result.modifiedEntries.contains(entrySet.getKey())) {
                        ZipalignEngine.putEntry(zos, counter, entrySet.getKey(), ZipEntry.DEFLATED, -1, entrySet.getValue(), 0);
                        result.modifiedEntries.add(entrySet.getKey());
                        result.buildLogs.add("Added new file entry: " + entrySet.getKey());
                    }
                }
            }

            // 2. Sign with cryptographic Signer. Zipalign comes after it: the signer rewrites the
            // archive, and the alignment padding does not touch what a v1 signature covers.
            if (listener != null) listener.onProgress(50, "Signing APK with cryptographic signature...");
            result.buildLogs.add("Signing APK using RSA-2048 key...");

            File signedZip = new File(tempDir, "signed.apk");
            ApkSignerEngine.SignResult signRes = ApkSignerEngine.signApk(intermediateZip, signedZip, options.keystore);
            result.buildLogs.add(signRes.log);

            // Thrown so that the catch below records the failure and sets success back to false.
            if (!signRes.success) {
                throw new RuntimeException("APK Signing failed!");
            }

            // 3. Run Zipalign to align files inside zip
            if (listener != null) listener.onProgress(75, "Running 4-byte zipalign optimization...");
            result.buildLogs.add("Zipalign: aligning 4-byte boundaries for uncompressed assets and native libs...");

            boolean aligned = false;
            if (options.performZipalign) {
                // The alignment boundary of 4 bytes is passed explicitly; the log returned by the
                // aligner is kept whether or not alignment succeeded.
                ZipalignEngine.AlignResult alignRes = ZipalignEngine.align(signedZip, options.outputApk, 4);
                result.buildLogs.add(alignRes.log);
                aligned = alignRes.success;
            }
            if (!aligned) {
                java.nio.file.Files.copy(signedZip.toPath(), options.outputApk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            ApkSignerEngine.signV2(options.outputApk, signRes);
            result.buildLogs.add("Signature scheme: " + signRes.signatureScheme);

            result.sha256Fingerprint = signRes.sha256Fingerprint;
            result.finalApkFile = options.outputApk;
            result.finalSizeBytes = options.outputApk.length();
            result.success = true;

            // Cleanup temp files
            try {
                intermediateZip.delete();
                signedZip.delete();
                tempDir.delete();
            } catch (Exception ignored) {}

            if (listener != null) listener.onProgress(100, "Build and Sign completed successfully!");
            result.buildLogs.add("BUILD SUCCESSFUL: " + options.outputApk.getName() + " (" + (result.finalSizeBytes / 1024) + " KB)");

        } catch (Exception e) {
            result.success = false;
            result.buildLogs.add("BUILD FAILED: " + e.getMessage());
            if (listener != null) listener.onProgress(100, "Build failed: " + e.getMessage());
            // The temporary directory and the archives in it go as on success.
            File[] leftovers = tempDir != null ? tempDir.listFiles() : null;
            if (leftovers != null) for (File f : leftovers) f.delete();
            if (tempDir != null) tempDir.delete();
        }

        // The duration is recorded on both the success and the failure paths.
        result.buildDurationMs = System.currentTimeMillis() - startTime;
        return result;
    }
}
