/*
 * Robolectric tests for the APK analysis screens. Each test builds an APK in a temporary folder
 * with TestApks, installs it and opens it from the Manager's Storage APKs list. The tests then
 * check what the Manifest, Security Audit, DEX Viewer and Resource Breakdown views print on
 * screen. auditApk supplies the package, version, permissions, flags, class and native library
 * that these expected strings are built from. The last test calls AXmlDecoder directly on compiled
 * layout and animation XML, without going through the UI.
 */
package com.example

import android.content.ClipboardManager
import android.content.Context
import com.example.apkeditor.core.AXmlDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class AnalyzerTest {
    /**
     * Gives each test its own directory, so APK file names can repeat from one test to the next.
     */
    @get:Rule val temp = TemporaryFolder()

    /**
     * Matches a whole on-screen text exactly, so a longer line that only contains the text does
     * not count.
     */
    private fun shows(text: String) = Ui.texts().any { it == text }

    /**
     * The Resource Breakdown test expects this payload's size, 3000 bytes, to be shown for the
     * native library.
     */
    private val library = ByteArray(3000) { (it % 251).toByte() }

    /**
     * Declares two permissions, one feature, the debuggable and cleartext flags and one exported
     * activity with no permission, which are the findings the audit test expects. The name
     * parameter lets auditSigned keep the unsigned input apart from the signed output.
     */
    private fun auditApk(name: String = "audit.apk"): File = TestApks.build(
        temp.root.resolve(name), "com.test.audit", "Audit Me", "4.2", 42,
        manifestExtras = """<uses-permission android:name="android.permission.CAMERA"/>
            <uses-permission android:name="android.permission.INTERNET"/>
            <uses-feature android:name="android.hardware.camera"/>""",
        applicationExtras = """android:debuggable="true" android:usesCleartextTraffic="true"""",
        applicationBody = """<activity android:name="com.test.audit.Main" android:exported="true"/>""",
        files = mapOf(
            "classes.dex" to TestApks.dex(mapOf("com.test.audit.Main" to "package com.test.audit; public class Main { public static String hello() { return \"hi\"; } }")),
            "lib/arm64-v8a/libnative.so" to library,
        ),
    )

    /** The APK on the phone's storage, analyzed from the Manager's sheet. */
    private fun analyze(apk: File) {
        Ui.install(apk)
        Ui.start(MainActivity::class.java)
        Ui.tap("Storage APKs")
        Ui.tap(apk.name)
        Ui.tap("Analyze APK")
        // Waits for the header built from auditApk's package, version name 4.2 and version code
        // 42, which shows that the analysis has loaded.
        Ui.waitUntil { shows("com.test.audit · v4.2 (42)") }
    }

    @Test
    fun manifestViewShowsTheDecodedManifestAndCopiesIt() {
        analyze(auditApk())
        val lines = Ui.texts().map { it.trim() }
        // The lines are trimmed and must match exactly, so "<uses-feature" must stand alone on its
        // line and the camera name line must end with ">".
        listOf("package=\"com.test.audit\"", "android:versionName=\"4.2\"", "android:debuggable=\"true\"", "<uses-feature",
            "android:name=\"android.hardware.camera\">").forEach { assertTrue("$it in $lines", it in lines) }
        Ui.tap("Copy")
        // The Copy button must have put the decoded manifest on the system clipboard of the
        // Robolectric application.
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertTrue(clip.getItemAt(0).text.contains("<uses-permission"))
    }

    @Test
    fun securityAuditReportsWhatTheUnsignedApkHolds() {
        analyze(auditApk())
        Ui.tap("Security Audit")
        listOf("Not signed", "No signer certificate", "HIGH: Application is Debuggable", "MEDIUM: Cleartext HTTP Traffic Allowed",
            "MEDIUM: 1 Unprotected Exported Components", "android.permission.CAMERA", "Dangerous Permission (Requires Runtime Consent)",
            "android.permission.INTERNET", "Normal Permission", "com.test.audit.Main", "android.hardware.camera", "Features (1)",
        ).forEach { assertTrue(it + " in " + Ui.texts(), shows(it)) }
        // An unsigned APK must not get the signature-integrity note that signed APKs get.
        assertFalse(Ui.texts().any { it.contains("Signature Integrity") })
    }

    /** Signs the audit APK with apksigner, analyzes it and checks the schemes and the signer that apksigner prints. */
    private fun auditSigned(schemes: String, vararg options: String) {
        val signed = TestApks.sign(auditApk("unsigned.apk"), temp.root.resolve("signed.apk"), *options)
        // apksigner prints the certificate digest as lowercase hex with no separators.
        val printed = TestApks.run(null, "apksigner", "verify", "--min-sdk-version", "24", "--print-certs", signed.path)
        val sha256 = Regex("certificate SHA-256 digest: ([0-9a-f]+)").find(printed)!!.groupValues[1]
        analyze(signed)
        Ui.tap("Security Audit")
        assertTrue(Ui.texts().toString(), shows(schemes))
        // The app is expected to show the same digest in uppercase pairs joined by colons, so
        // "ab12cd" becomes "AB:12:CD".
        assertTrue(shows("Signer SHA-256: " + sha256.uppercase().chunked(2).joinToString(":")))
        assertTrue(shows("INFO: V1/V2 APK Signature Integrity"))
    }

    @Test
    fun securityAuditShowsTheSchemesAndTheSignerOfASignedApk() =
        auditSigned("v1 (JAR Signature) + v2 (Full APK Signature) + v3 (Key Rotation)")

    /**
     * With v1 signing turned off there is no JAR signature, so the signer shown can only come from
     * the APK signing block.
     */
    @Test
    fun securityAuditReadsTheSignerOfAV2AndV3OnlyApkFromTheSigningBlock() =
        auditSigned("v2 (Full APK Signature) + v3 (Key Rotation)", "--v1-signing-enabled", "false")

    @Test
    fun dexViewerShowsTheArchiveDexFile() {
        analyze(auditApk())
        Ui.tap("DEX Viewer")
        // The count is a prefix match because the rest of the line is not checked.
        assertTrue(Ui.texts().toString(), Ui.texts().any { it.startsWith("1 classes · ") })
        assertTrue(shows("com.test.audit") && shows("com.test.audit.Main"))
    }

    @Test
    fun resourceBreakdownShowsSizesAndNativeArchitectures() {
        val apk = auditApk()
        analyze(apk)
        Ui.tap("Resource Breakdown")
        // The single .so file under lib/arm64-v8a gives the count of 1 and the size of 3000 B.
        assertTrue(Ui.texts().toString(), shows("arm64-v8a · 1 libraries · ${library.size} B") && shows("libnative.so"))
        val dexSize = ZipFile(apk).use { it.getEntry("classes.dex").size }
        // Uses the ZIP entry's uncompressed size and integer division, so 2500 bytes would have to
        // show as "2 KB (2500 B)".
        assertTrue(shows("${dexSize / 1024} KB ($dexSize B)"))
    }

    @Test
    fun decoderReadsAttributesAndScalesDimensionsAndFractions() {
        val apk = TestApks.build(temp.root.resolve("layout.apk"), files = mapOf("res/layout/main.xml" to
            """<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android" android:layout_width="16dp"
                 android:layout_height="wrap_content" android:textSize="12.5sp"/>""".toByteArray(),
            "res/anim/fade.xml" to """<scale xmlns:android="http://schemas.android.com/apk/res/android" android:pivotX="50%" android:pivotY="25%p"/>""".toByteArray()))
        val xml = ZipFile(apk).use { zip -> listOf("res/layout/main.xml", "res/anim/fade.xml").joinToString("\n") { AXmlDecoder.decode(zip.getInputStream(zip.getEntry(it)).readBytes()) } }
        // Dimensions and fractions must come back as floats with their units ("16dp" becomes
        // "16.0dp", "25%p" becomes "25.0%p"), and wrap_content must come back as its raw value -2.
        listOf("android:layout_width=\"16.0dp\"", "android:layout_height=\"-2\"", "android:textSize=\"12.5sp\"",
            "android:pivotX=\"50.0%\"", "android:pivotY=\"25.0%p\"").forEach { assertTrue(xml, xml.contains(it)) }
        // The self-closing element must be printed as exactly one start tag, never twice.
        assertEquals(1, Regex("<LinearLayout").findAll(xml).count())
    }
}
