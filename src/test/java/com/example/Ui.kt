/*
 * Test-side driver of the app under Robolectric, used by the tests and by AppRunner (the README's
 * start command): it reads what every window shows (Compose semantics and plain views), taps and
 * types through Compose semantics actions, lets time pass, follows started activities, and writes
 * screenshots.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

object Ui {
    /** The activity on top: the last one started; only its windows (and its dialogs') count. */
    var current: Activity? = null

    /** Builds and starts an activity. Frames run every 16 ms of looper time, so endless animations end an idle. */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        prepare()
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        return Robolectric.buildActivity(cls, intent).setup().get().also { current = it; seenWindows += it.window.decorView }
    }

    private var application: Any? = null
    private val seenWindows = mutableSetOf<View>()

    /**
     * A new test is a new device: the app's process-wide singletons (and the stand-ins') start
     * empty, there is a primary shared storage volume, and the app has no all-files access yet.
     */
    fun prepare() {
        if (application !== RuntimeEnvironment.getApplication()) freshDevice()
    }

    private fun freshDevice() {
        application = RuntimeEnvironment.getApplication()
        current = null
        // The last test's windows are gone from the window manager but their roots live on and
        // would still traverse (measuring against a device that is gone) when their views change.
        seenWindows.forEach { view ->
            runCatching {
                val root = View::class.java.getMethod("getViewRootImpl").invoke(view) ?: return@runCatching
                root.javaClass.getDeclaredMethod("doDie").apply { isAccessible = true }.invoke(root)
            }
        }
        seenWindows.clear()
        listOf(
            com.example.apkeditor.ads.AdMobManager::class.java to "instance",
            com.example.apkeditor.ads.ConsentManager::class.java to "instance",
            com.google.android.ump.UserMessagingPlatform::class.java to "consentInformation",
            androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java to "_instance", // holds the last test's Application
        ).forEach { (cls, name) -> cls.getDeclaredField(name).apply { isAccessible = true }.set(null, null) }
        // Compose's process-wide UI dispatcher may still wait for a message that the last test's looper
        // reset dropped; without this it would never run a coroutine (state collection) again.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach {
            AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(dispatcher, false)
        }
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
        ShadowEnvironment.addExternalDir("emulated")
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // One shared storage, as on a phone: Download/ and the other public folders lie inside it.
        val sdcard = RuntimeEnvironment.getTempDirectory().create("sdcard")
        ShadowEnvironment.setExternalStorageDirectory(sdcard)
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(android.app.AppOpsManager::class.java)).setMode(
            android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName,
            android.app.AppOpsManager.MODE_DEFAULT
        )
    }

    /** Runs the main looper for the given time (Compose frames, delays and posted callbacks). */
    fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        if (millis <= 0) looper.idle() else {
            var left = millis
            while (left > 0) {
                looper.idleFor(Duration.ofMillis(minOf(left, 100)))
                left -= 100
            }
        }
    }

    /** Waits for work on background threads: idles the main looper until the condition holds. */
    fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle(50)
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out; on screen: ${texts()}" }
            Thread.sleep(20)
        }
    }

    /** Every window's root view, in the order they were added (dialogs after their activity). */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val field = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        val all = field.get(global) as List<View>
        seenWindows += all
        return all.filter { it.isAttachedToWindow && (current == null || it === current!!.window.decorView || activityOf(it.context) === current) }
    }

    private fun activityOf(context: android.content.Context): Activity? {
        var c: android.content.Context? = context
        while (c is android.content.ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    private fun composeRoots(): List<ViewRootForTest> = windows().flatMap { collect(it) }

    private fun collect(v: View): List<ViewRootForTest> = when {
        v is ViewRootForTest -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { collect(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(merged: Boolean): List<SemanticsNode> = composeRoots().flatMap { root ->
        if (root.view.isLaidOut) root.measureAndLayoutForTest() // as the next frame's traversal would: new lazy items get their nodes
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            out += n
            n.children.forEach(::walk)
        }
        walk(if (merged) root.semanticsOwner.rootSemanticsNode else root.semanticsOwner.unmergedRootSemanticsNode)
        out
    }

    private fun labels(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** The texts on screen: Compose texts, field contents and icon descriptions, then plain TextViews. */
    fun texts(): List<String> {
        val views = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.isShown && v.text.isNotEmpty()) views += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        windows().forEach(::walk)
        return nodes(merged = false).flatMap(::labels).filter { it.isNotBlank() } + views
    }

    /** Taps the last-drawn clickable node that shows the text (exactly, else as a part), waiting for it to appear. */
    fun tap(text: String) {
        fun find(): SemanticsNode? {
            val all = nodes(merged = true).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            return all.lastOrNull { n -> labels(n).any { it == text } } ?: all.lastOrNull { n -> labels(n).any { it.contains(text) } }
        }
        var hit: SemanticsNode? = null
        try {
            waitUntil(10_000) { find().also { hit = it } != null }
        } catch (e: IllegalStateException) {
            error("nothing clickable shows \"$text\"; on screen: ${texts()}")
        }
        hit!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle(300)
    }

    /** Types into the text field whose label, placeholder or content shows the given text. */
    fun type(field: String, value: String) {
        val all = nodes(merged = true).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        val hit = all.lastOrNull { n -> labels(n).any { it.contains(field) } } ?: error("no field \"$field\"; on screen: ${texts()}")
        hit.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle(300)
    }

    /**
     * Copies an APK to the shared storage's Download/ and installs it as a package (null if it cannot be
     * read). The host cannot load another package's resources, so the label comes from aapt.
     * With sourceDir the installed copy lies there instead, as under /data/app on a phone.
     */
    fun install(apk: File, sourceDir: File? = null): android.content.pm.PackageInfo? {
        prepare()
        val pm = RuntimeEnvironment.getApplication().packageManager
        val download = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val copy = apk.copyTo(sourceDir ?: File(download, apk.name), overwrite = true)
        val info = pm.getPackageArchiveInfo(copy.absolutePath, android.content.pm.PackageManager.GET_ACTIVITIES or
            android.content.pm.PackageManager.GET_PERMISSIONS) ?: return null
        val app = info.applicationInfo!!
        app.sourceDir = copy.absolutePath
        app.publicSourceDir = copy.absolutePath
        val badging = ProcessBuilder("aapt", "dump", "badging", copy.absolutePath).start().inputStream.bufferedReader().readText()
        Regex("application-label:'([^']*)'").find(badging)?.let { app.nonLocalizedLabel = it.groupValues[1] }
        shadowOf(pm).installPackage(info)
        return info
    }

    /** The APK a build wrote, once Build & Sign shows its output (other than `not`). */
    fun builtApk(not: File? = null): File {
        fun shown() = texts().firstOrNull { it.startsWith("Output: ") && it != "Output: ${not?.name}" }?.removePrefix("Output: ")
        waitUntil(60_000) { shown() != null }
        return android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS)
            .resolve("APKEditorPro_Backups/${shown()}")
    }

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Starts the activity the intent names, as the system would. */
    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Draws every window of the screen into one PNG. */
    fun screenshot(activity: Activity, file: File) {
        val decor = activity.window.decorView
        val bmp = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        windows().filter { it.rootView === it && it.width > 0 }.forEach { w ->
            val loc = IntArray(2).also { w.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(loc[0].toFloat(), loc[1].toFloat())
            w.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
