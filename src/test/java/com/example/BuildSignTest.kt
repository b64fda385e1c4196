/*
 * Robolectric tests for building and signing an APK in the editor, for keys made in the Keystore
 * Manager and for the built file's install and share actions. buildFromEditor installs a small
 * APK, opens it in Edit Resources and runs Build & Save. The result is checked with the JDK and
 * Android build tools (jarsigner, zipalign, apksigner, keytool) through TestApks.run, and against
 * the app's own ZipalignEngine and ApkSignerEngine. The last test drives ZipalignEngine directly
 * on a hand-written ZIP.
 */
package com.example

import android.content.Intent
import com.example.apkeditor.core.ApkSignerEngine
import com.example.apkeditor.core.PackageInstallerHelper
import com.example.apkeditor.core.ZipalignEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class BuildSignTest {
    @get:Rule val temp = TemporaryFolder()

    private fun shows(text: String) = Ui.texts().any { it == text }

    /** An aapt-made APK loaded in the editor from the Manager, then Build & Save; returns the signed output. */
    private fun buildFromEditor(): File {
        // The text asset and the PNG give the build both compressed and image entries to carry
        // over into the output.
        Ui.install(TestApks.build(temp.root.resolve("demo.apk"), "com.test.demo", "Demo", files = mapOf(
            "assets/readme.txt" to "hello".toByteArray(), "res/drawable/dot.png" to File("src/main/res/drawable/ic_apk_editor_logo.png").readBytes())))
        Ui.start(MainActivity::class.java)
        Ui.tap("Storage APKs")
        Ui.tap("demo.apk")
        Ui.tap("Edit Resources")
        Ui.tap("Build & Save")
        return Ui.builtApk()
    }

    /** Checks the APK and returns what `apksigner verify -v --print-certs` printed. */
    private fun assertSignedAndAligned(apk: File): String {
        // jarsigner checks only the v1 JAR signature; the apksigner call below checks the v2
        // signature.
        assertTrue(TestApks.run(null, "jarsigner", "-verify", apk.path).contains("jar verified."))
        TestApks.run(null, "zipalign", "-c", "4", apk.path)
        // Both the external zipalign check and the app's own verifier must accept 4-byte
        // alignment.
        assertTrue(ZipalignEngine.verify(apk, 4))
        return TestApks.run(null, "apksigner", "verify", "-v", "--print-certs", apk.path).also {
            assertTrue(it, it.contains("Verified using v2 scheme (APK Signature Scheme v2): true"))
        }
    }

    @Test
    fun buildShowsProgressAndLogsAndSignsWithTheBuiltInKey() {
        val out = buildFromEditor()
        assertTrue(Ui.texts().any { it.contains("BUILD SUCCESSFUL") } && shows("Build and Sign completed successfully!"))
        assertSignedAndAligned(out)
        // Without a key chosen in the Keystore Manager, the build must report the built-in key's
        // alias.
        val builtIn = Ui.texts().first { it.startsWith("Signing key: ") }
        assertEquals("Signing key: apk_editor_testkey", builtIn)
        ZipFile(temp.root.resolve("demo.apk")).use { src ->
            ZipFile(out).use { dst ->
                src.entries().toList().forEach { e -> assertEquals(e.name, e.method, dst.getEntry(e.name).method) }
            }
        }
    }

    @Test
    fun aGeneratedKeyWithItsOwnPasswordIsListedAndSigns() {
        // The first build's output is kept so that the second build can be told apart from it
        // below.
        val first = buildFromEditor()
        Ui.tap("Keystore Manager")
        Ui.tap("New Key")
        Ui.type("Key Alias", "release")
        Ui.type("Keystore Password", "s3cret-pass")
        Ui.type("Common Name (CN)", "Release Signer")
        Ui.type("Organization (O)", "Tests Inc")
        Ui.tap("Generate")
        // Two fingerprint lines means the built-in key plus the newly generated one are both
        // listed.
        Ui.waitUntil { Ui.texts().count { it.startsWith("SHA-256: ") } == 2 }
        // single() fails unless generating the key left exactly one keystore file in the keystores
        // directory.
        val file = File(org.robolectric.RuntimeEnvironment.getApplication().filesDir, "keystores").listFiles()!!.single()
        val listed = TestApks.run(null, "keytool", "-list", "-v", "-keystore", file.path, "-storepass", "s3cret-pass")
        val sha = Regex("SHA256: ([0-9A-F:]+)").find(listed)!!.groupValues[1]
        assertTrue(Ui.texts().toString(), shows("SHA-256: $sha"))
        Ui.tap("release")
        Ui.tap("Build Tasks")
        Ui.tap("Sign APK")
        // Waits for a built APK other than the first one, so the check cannot pass on the earlier
        // output.
        val second = Ui.builtApk(not = first)
        val printed = assertSignedAndAligned(second)
        // keytool prints colon-separated uppercase hex while apksigner prints plain lowercase, so
        // "AB:CD" is compared as "abcd".
        assertTrue(printed, printed.contains("certificate SHA-256 digest: " + sha.replace(":", "").lowercase()))
        // The app's own inspector must report the fingerprint in keytool's format.
        assertEquals(sha, ApkSignerEngine.inspectSignatures(second).sha256)
        assertTrue(Ui.texts().any { it.contains("Signature scheme: v1 (JAR) + v2") })
    }

    @Test
    fun theBuiltApkCanBeInstalledAndShared() {
        buildFromEditor()
        Ui.tap("Install APK")
        // Skips any other started intents until the first ACTION_VIEW, which must carry the APK
        // MIME type.
        val install = generateSequence { Ui.nextStarted() }.first { it.action == Intent.ACTION_VIEW }
        assertEquals(PackageInstallerHelper.APK_MIME_TYPE, install.type)
        Ui.tap("Share APK")
        // Sharing must open a chooser rather than start one target app directly.
        assertEquals(Intent.ACTION_CHOOSER, Ui.nextStarted()!!.action)
    }

    @Test
    fun zipalignPadsStoredEntriesAndVerifyChecksThem() {
        val raw = temp.newFile("raw.zip")
        ZipOutputStream(raw.outputStream()).use { zos ->
            listOf("a" to 5, "bb/c.bin" to 7, "lib/x.so" to 9).forEach { (name, size) ->
                val data = ByteArray(size) { it.toByte() }
                // A STORED entry needs its size and CRC set before putNextEntry, because
                // ZipOutputStream writes them in the local header.
                zos.putNextEntry(ZipEntry(name).apply { method = ZipEntry.STORED; this.size = data.size.toLong(); crc = CRC32().apply { update(data) }.value })
                zos.write(data)
                zos.closeEntry()
            }
        }
        // The test expects these unpadded stored entries to fail the 4-byte check before
        // alignment.
        assertFalse(ZipalignEngine.verify(raw, 4))
        val aligned = temp.root.resolve("aligned.zip")
        assertTrue(ZipalignEngine.align(raw, aligned, 4).success)
        assertTrue(ZipalignEngine.verify(aligned, 4))
        TestApks.run(null, "zipalign", "-c", "4", aligned.path)
        // Padding must not change the data itself, so the 9-byte entry still reads back as 9
        // bytes.
        ZipFile(aligned).use { z -> assertEquals(9, z.getInputStream(z.getEntry("lib/x.so")).readBytes().size) }
    }
}
