/*
 * Robolectric tests for the resource editor, run on an aapt-made APK opened from the Manager.
 * edit() loads the APK and waits until its string shows, and build() runs Build & Save and checks
 * the v1 signature. The tests change strings, manifest fields, an image and a text asset through
 * the UI. They then read the built APK back with aapt or ZipFile to confirm that each change was
 * written.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    @get:Rule val temp = TemporaryFolder()

    private fun shows(text: String) = Ui.texts().any { it == text }

    /**
     * The app's own logo serves as the PNG that gets packed into the test APK.
     */
    private val png = File("src/main/res/drawable/ic_apk_editor_logo.png").readBytes()

    /** An aapt-made APK with a label, a string, a PNG and a text asset, loaded in the editor from the Manager. */
    private fun edit(): MainActivity {
        Ui.install(TestApks.build(temp.root.resolve("notes.apk"), "com.test.notes", "Notes Lite", "1.0", 1,
            strings = mapOf("greeting" to "Good morning"),
            files = mapOf("res/drawable/dot.png" to png, "assets/readme.txt" to "hello readme".toByteArray())))
        val main = Ui.start(MainActivity::class.java)
        Ui.tap("Storage APKs")
        Ui.tap("notes.apk")
        Ui.tap("Edit Resources")
        // The string's value appearing on screen marks that loading has finished.
        Ui.waitUntil { shows("Good morning") }
        return main
    }

    /** Build & Save, then the output APK once the build has finished. */
    private fun build(): File {
        Ui.tap("Build & Save")
        val out = Ui.builtApk()
        assertTrue(TestApks.run(null, "jarsigner", "-verify", out.path).contains("jar verified."))
        return out
    }

    @Test
    fun loadingListsStringsImagesAndRawFiles() {
        edit()
        assertTrue(shows("Notes Lite") && shows("Good morning"))
        Ui.tap("Images & Assets")
        assertTrue(Ui.texts().toString(), shows("dot.png") && shows("readme.txt"))
        Ui.tap("Raw Editor")
        assertTrue(shows("readme.txt"))
    }

    @Test
    fun editedStringsAndManifestSettingsAreWrittenByTheBuild() {
        edit()
        Ui.tap("Good morning")
        Ui.type("Value", "Good evening")
        Ui.tap("Save")
        listOf("x", "y").forEach { value -> // the same key twice: both rows are listed
            Ui.tap("+ Add String")
            Ui.type("Key", "no_such_string")
            Ui.type("Value", value)
            Ui.tap("Save")
        }
        // Both added rows are listed separately, each marked as modified.
        assertEquals(2, Ui.texts().count { it == "no_such_string  (modified)" })
        Ui.tap("Manifest Edit")
        Ui.type("Package Name", "com.test.clone")
        Ui.type("App Name", "Notes Clone")
        Ui.type("Version Name", "7.0")
        Ui.type("Version Code", "7")
        Ui.tap("Apply")
        val out = build()
        // The build log must report that the added key was skipped because resources.arsc has no
        // entry for it.
        assertTrue(Ui.texts().toString(), Ui.texts().any { it.endsWith("String no_such_string not written: resources.arsc has no entry for it") })
        val badging = TestApks.run(null, "aapt", "dump", "badging", out.path)
        // aapt must read the edited package name and version from the output's manifest.
        assertTrue(badging, badging.contains("package: name='com.test.clone' versionCode='7' versionName='7.0'"))
        assertTrue(badging, badging.contains("application-label:'Notes Clone'"))
        val values = TestApks.run(null, "aapt", "dump", "--values", "resources", out.path)
        // The old value must be gone, not just joined by the new one.
        assertTrue(values, values.contains("\"Good evening\"") && !values.contains("Good morning"))
    }

    @Test
    fun aPickedImageAndEditedTextAreWrittenByTheBuild() {
        val main = edit()
        Ui.tap("Images & Assets")
        Ui.tap("dot.png")
        // The picked file is a different PNG, so the byte comparison after the build shows that
        // the image was replaced.
        val picked = temp.newFile("new.png").apply { writeBytes(File("src/main/res/mipmap/ic_launcher.png").readBytes()) }
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Answers the editor's GET_CONTENT request with a file Uri, as a picker would.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        Ui.waitUntil { Ui.texts().any { it.startsWith("Queued replacement for res/drawable/dot.png") } }
        Ui.tap("Raw Editor")
        Ui.tap("readme.txt")
        Ui.waitUntil { Ui.texts().contains("hello readme") }
        // The field is found by its current text, which is the asset's loaded content.
        Ui.type("hello readme", "edited readme")
        Ui.tap("Save")
        val out = build()
        ZipFile(out).use { zip ->
            assertArrayEquals(picked.readBytes(), zip.getInputStream(zip.getEntry("res/drawable/dot.png")).readBytes())
            assertEquals("edited readme", zip.getInputStream(zip.getEntry("assets/readme.txt")).readBytes().decodeToString())
        }
    }
}
