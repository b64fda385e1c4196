/*
 * Makes real APK files for the tests with Debian's aapt: a manifest, string resources, files under
 * res/ and assets/, and any other entries (classes.dex, lib/...) added as they are.
 */
package com.example

import java.io.File
import java.nio.file.Files

/**
 * Builds, dexes and signs APKs with command-line tools found on PATH (aapt, keytool, apksigner),
 * the JDK compiler and dx. Any tool that exits non-zero throws IllegalStateException carrying its
 * output.
 */
object TestApks {
    /**
     * aapt's -I include, which resolves the android: attributes used in the manifest.
     */
    const val FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

    fun build(
        out: File,
        packageName: String = "com.test.app",
        label: String = "Test App",
        versionName: String = "1.0",
        versionCode: Int = 1,
        manifestExtras: String = "",
        applicationExtras: String = "",
        applicationBody: String = "",
        strings: Map<String, String> = emptyMap(),
        files: Map<String, ByteArray> = emptyMap(),
    ): File {
        // Each build gets its own temporary directory, so entries from other builds never get
        // packaged.
        val dir = Files.createTempDirectory("apk").toFile()
        // The extras are inserted into the XML as given, so callers pass ready-made fragments.
        File(dir, "AndroidManifest.xml").writeText(
            """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$packageName"
                 android:versionCode="$versionCode" android:versionName="$versionName">
               <uses-sdk android:minSdkVersion="21" android:targetSdkVersion="29"/>
               $manifestExtras
               <application android:label="@string/app_name" $applicationExtras>$applicationBody</application>
               </manifest>"""
        )
        File(dir, "res/values").mkdirs()
        // app_name comes first, but a strings entry with the same key replaces it because later
        // map entries win. For example, label "Notes Lite" yields <string name="app_name">Notes
        // Lite</string>.
        File(dir, "res/values/strings.xml").writeText(
            "<resources>" + (mapOf("app_name" to label) + strings).entries.joinToString("") { "<string name=\"${it.key}\">${it.value}</string>" } + "</resources>"
        )
        // Entries under res/ and assets/ are compiled by aapt package, while every other entry is
        // appended afterwards with aapt add. Both groups are first written into the directory.
        val (packaged, added) = files.entries.partition { it.key.startsWith("res/") || it.key.startsWith("assets/") }
        (packaged + added).forEach { (path, bytes) -> File(dir, path).apply { parentFile.mkdirs() }.writeBytes(bytes) }
        // The assets directory is created even when empty, because -A names it.
        File(dir, "assets").mkdirs()
        out.parentFile?.mkdirs()
        run(dir, "aapt", "package", "-f", "-M", "AndroidManifest.xml", "-S", "res", "-A", "assets", "-I", FRAMEWORK, "-F", out.absolutePath)
        // Run inside dir, so each entry's archive path is its relative key, such as
        // lib/x86/libfoo.so.
        if (added.isNotEmpty()) run(dir, *(arrayOf("aapt", "add", "-f", out.absolutePath) + added.map { it.key }))
        return out
    }

    /** A classes.dex holding the given Java classes (name to source), compiled for Java 8 and dexed with dx. */
    fun dex(sources: Map<String, String>): ByteArray {
        val dir = Files.createTempDirectory("dex").toFile()
        // A class name such as a.b.C is written to src/a/b/C.java.
        val files = sources.map { (name, code) -> File(dir, "src/${name.replace('.', '/')}.java").apply { parentFile.mkdirs(); writeText(code) } }
        val classes = File(dir, "classes").apply { mkdirs() }
        val javac = javax.tools.ToolProvider.getSystemJavaCompiler()
        // Targets Java 8 class files because dx reads only older class-file versions; a compile
        // error throws here.
        check(javac.run(null, null, null, "--release", "8", "-d", classes.path, *files.map { it.path }.toTypedArray()) == 0)
        val out = File(dir, "classes.dex")
        // dx runs in this process and writes classes.dex into the temporary directory.
        com.android.dx.command.Main.main(arrayOf("--dex", "--output=${out.path}", classes.path))
        return out.readBytes()
    }

    /** A PKCS#12 key made with keytool, and the APK signed with it by apksigner (v1, v2 and v3 for minSdk 21, unless options say otherwise). */
    fun sign(unsigned: File, signed: File, vararg options: String): File {
        val ks = File(unsigned.parentFile, "test-key.p12")
        // The key lies next to the unsigned APK and is created only once, so later signings in the
        // same folder reuse the same signer.
        if (!ks.exists()) run(null, "keytool", "-genkeypair", "-keystore", ks.path, "-storetype", "PKCS12", "-storepass", "secret1",
            "-alias", "test", "-keyalg", "RSA", "-keysize", "2048", "-validity", "1000", "-dname", "CN=Test Signer, O=Tests")
        // The options come before --in so apksigner reads them as signing options.
        run(null, "apksigner", "sign", "--ks", ks.path, "--ks-pass", "pass:secret1", *options, "--in", unsigned.path, "--out", signed.path)
        return signed
    }

    fun run(dir: File?, vararg command: String): String {
        // stderr is merged into stdout, so a failure message includes the tool's errors.
        val p = ProcessBuilder(*command).directory(dir).redirectErrorStream(true).start()
        // Output is read fully before waitFor, so the process cannot stall on a full pipe.
        val text = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { "${command.joinToString(" ")} failed: $text" }
        return text
    }
}
