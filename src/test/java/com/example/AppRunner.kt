/*
 * The README's start command: runs the app under Robolectric as the launcher starts it.
 * -Dapks=DIR   copies DIR's *.apk, *.apks and *.xapk to the emulated shared storage (Download/) and installs each
 *              that is a package
 * -Dsteps=...  user steps separated by ';': "tap:TEXT", "type:FIELD=VALUE", "back", "wait:MS",
 *              "pick:FILE" (answers the file picker that the app opened with FILE)
 * For the start and after each step it lets the app settle, follows the activities it starts, writes
 * target/screens/NN.png and prints the activity's name and the texts on screen.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class AppRunner {
    private lateinit var activity: Activity
    private var screen = 0

    @Test
    fun run() {
        Ui.prepare()
        System.getProperty("apks")?.takeIf { it.isNotBlank() }?.let { installApks(File(it)) }
        activity = Ui.start(SplashActivity::class.java)
        settle(15_000) { activity !is SplashActivity }
        report("start")
        System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            when {
                step.startsWith("tap:") -> Ui.tap(step.removePrefix("tap:"))
                step.startsWith("type:") -> step.removePrefix("type:").split('=', limit = 2).let { Ui.type(it[0], it.getOrElse(1) { "" }) }
                step == "back" -> Ui.windows().last().let { w ->
                    w.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    w.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                }
                step.startsWith("wait:") -> settle(step.removePrefix("wait:").toLong())
                step.startsWith("pick:") -> shadowOf(activity).let { shadow ->
                    val picker = generateSequence { shadow.nextStartedActivityForResult }.lastOrNull { it.intent.action == Intent.ACTION_GET_CONTENT }
                        ?: error("no file picker is open")
                    shadow.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(step.removePrefix("pick:")))))
                }
                else -> error("unknown step \"$step\"")
            }
            settle(1_500)
            report(step)
        }
    }

    /** Lets real and looper time pass, following every activity the app starts. */
    private fun settle(millis: Long, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !done()) {
            Ui.idle(100)
            follow()
            Thread.sleep(50)
        }
    }

    private fun follow() {
        while (true) {
            val intent = Ui.nextStarted() ?: return
            val target = intent.component
            if (target != null && target.packageName == activity.packageName) {
                println("-> starts ${target.shortClassName}")
                activity = Ui.launch(intent)
                Ui.idle(500)
            } else {
                println("-> starts outside the app: $intent" + (intent.data?.let { " data=$it" } ?: "") +
                    (intent.extras?.let { e -> " extras=" + e.keySet().joinToString { "$it=${e.get(it)}" } } ?: ""))
            }
        }
    }

    private fun report(label: String) {
        val file = File("target/screens/%02d.png".format(screen++))
        Ui.screenshot(activity, file)
        println("== [$label] ${activity.javaClass.simpleName} ($file)")
        Ui.texts().distinct().forEach { println("   $it") }
    }

    /** Puts each APK on the shared storage and installs it, as a phone that holds them would. */
    private fun installApks(dir: File) {
        dir.listFiles { f -> listOf(".apk", ".apks", ".xapk").any { f.name.endsWith(it) } }?.sortedBy { it.name }?.forEach { apk ->
            val info = Ui.install(apk)
            println(if (info == null) "-> ${apk.name}: not a readable package, only copied" else "-> installed ${info.packageName} from ${apk.name}")
        }
    }
}
