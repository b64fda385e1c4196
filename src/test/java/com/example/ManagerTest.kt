/*
 * Robolectric tests of the Manager screen with two test apps, built by TestApks and installed
 * through Ui.install. They cover the list's labels and versions, search, the user and system
 * filters, refresh, the details dialog, the per-app sheet (extract, share, analyze, edit
 * resources), the storage APK sheet (install and delete), and native ad rows that hide while VIP
 * is active.
 */
package com.example

import android.content.Intent
import android.net.Uri
import com.example.apkeditor.ads.AdMobManager
import com.example.apkeditor.core.ApkExtractor
import com.example.apkeditor.core.PackageInstallerHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ManagerTest {
    /**
     * Each test gets its own folder for built APKs, which is removed after the test.
     */
    @get:Rule val temp = TemporaryFolder()

    private fun shows(text: String) = Ui.texts().any { it == text }

    /** Two apps on the phone, both lying in Download/ (Notes Lite at notesAt instead, if given); then the Manager. */
    private fun startWithApps(notesAt: java.io.File? = null): MainActivity {
        // Notes Lite is copied to Download/ unless notesAt is given, in which case its installed
        // copy lies at notesAt; Camera Max always lies in Download/.
        Ui.install(TestApks.build(temp.newFile("notes.apk"), "com.test.notes", "Notes Lite", "2.1", 21), notesAt)
        Ui.install(TestApks.build(temp.newFile("camera.apk"), "com.test.camera", "Camera Max", "3.0", 30))
        return Ui.start(MainActivity::class.java).also { Ui.waitUntil { shows("Notes Lite") && shows("Camera Max") } }
    }

    @Test
    fun installedAppsListSearchFilterAndRefresh() {
        startWithApps()
        assertTrue(shows("com.test.notes") && shows("v2.1 (21)"))
        Ui.type("Search", "camera")
        assertTrue(shows("Camera Max"))
        assertFalse(shows("Notes Lite"))
        // Both test apps are user apps, so the System Apps filter hides them.
        Ui.tap("System Apps")
        assertFalse(shows("Camera Max"))
        Ui.tap("User Apps")
        Ui.tap("Clear")
        // An app installed after the list has loaded stays hidden until Refresh reloads the list.
        Ui.install(TestApks.build(temp.newFile("maps.apk"), "com.test.maps", "Maps Go"))
        assertFalse(shows("Maps Go"))
        Ui.tap("Refresh")
        Ui.waitUntil { shows("Maps Go") }
    }

    @Test
    fun appInfoDialogShowsTheDetails() {
        startWithApps()
        Ui.tap("Details")
        assertTrue(Ui.texts().toString(), Ui.texts().any { it.startsWith("Package: com.test.") } && Ui.texts().any { it.startsWith("Type: User app") })
    }

    @Test
    fun appSheetExtractsAnalyzesEditsAndShares() {
        startWithApps(notesAt = temp.root.resolve("data/app/com.test.notes/base.apk")) // outside shared storage, app files and cache
        Ui.tap("Notes Lite")
        Ui.tap("Extract APK")
        // The file name joins the label with spaces turned into underscores, then the version name
        // and code: "Notes Lite", 2.1, 21 give Notes_Lite_v2.1_21.apk.
        Ui.waitUntil { Ui.texts().any { it.startsWith("Extracted to: Notes_Lite_v2.1_21.apk") } }
        val backup = ApkExtractor.getBackupDirectory(RuntimeEnvironment.getApplication()).resolve("Notes_Lite_v2.1_21.apk")
        assertTrue(backup.isFile)
        Ui.tap("Backups")
        Ui.waitUntil { shows("Notes_Lite_v2.1_21.apk") }
        Ui.tap("Installed Apps")
        Ui.tap("Notes Lite")
        Ui.tap("Share APK")
        val share = Ui.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The share intent is a chooser wrapping an ACTION_SEND whose stream is a content URI
        // rather than a file path.
        val send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("content", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.scheme)
        Ui.tap("Notes Lite")
        Ui.tap("Analyze APK")
        Ui.waitUntil { shows("Manifest View") && shows("com.test.notes · v2.1 (21)") }
        Ui.tap("Manager")
        Ui.tap("Notes Lite")
        Ui.tap("Edit Resources")
        Ui.waitUntil { shows("String Editor") && shows("Notes Lite") }
    }

    @Test
    fun storageApkSheetInstallsAndDeletes() {
        startWithApps()
        Ui.tap("Storage APKs")
        Ui.waitUntil { shows("notes.apk") }
        Ui.tap("notes.apk")
        Ui.tap("Install APK")
        // Skips the other intents started earlier, such as the storage-access request; first
        // throws if no VIEW intent was started.
        val install = generateSequence { Ui.nextStarted() }.first { it.action == Intent.ACTION_VIEW }
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals(PackageInstallerHelper.APK_MIME_TYPE, install.type)
        assertEquals("content", install.data!!.scheme)
        // The read grant lets the installer open the content URI.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        Ui.tap("notes.apk")
        Ui.tap("Delete")
        Ui.waitUntil { shows("Deleted notes.apk") && !shows("notes.apk") }
        assertTrue(shows("camera.apk"))
    }

    @Test
    fun deletingAFileThatIsGoneSaysSo() {
        startWithApps()
        Ui.tap("Storage APKs")
        Ui.waitUntil { shows("notes.apk") }
        // Removes the file after the list has shown it, so the later Delete finds nothing and must
        // report failure.
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).resolve("notes.apk").delete()
        Ui.tap("notes.apk")
        Ui.tap("Delete")
        Ui.waitUntil { shows("Could not delete notes.apk") }
    }

    @Test
    fun nativeAdRowsHideWhileVip() {
        startWithApps()
        assertTrue(shows("APK Pro Decompiler & Hex Studio"))
        // Granting VIP must remove the native ad rows once the main looper has run.
        AdMobManager.getInstance(RuntimeEnvironment.getApplication()).grantVipReward(24)
        Ui.idle(500)
        assertFalse(shows("APK Pro Decompiler & Hex Studio"))
    }
}
