/*
 * Robolectric tests of the app's launch flow and main frame, driven through Ui: splash timing and
 * tap, the onboarding ad fallback modal, native and app-open ads, the storage-access request,
 * view-model messages and the edit count, consent, and the VIP reward that removes banners. Each
 * test starts on a fresh device because Ui.start calls Ui.prepare, which clears the app's
 * singletons once per Robolectric application. Several tests put ads in place by writing private
 * AdMobManager fields through reflection, so they break if those field names change.
 */
package com.example

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import com.example.apkeditor.ads.AdMobManager
import com.example.apkeditor.viewmodel.ApkEditorViewModel
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FrameTest {
    /**
     * Matches whole texts only, so a text that merely contains the argument does not count; this
     * lets the edit-count test look for a bare "1".
     */
    private fun shows(text: String) = Ui.texts().any { it == text }

    /**
     * AdView is a plain Android view rather than a Compose node, so banners are found by walking
     * every visible window's view tree instead of through Ui.texts().
     */
    private fun banners() = Ui.windows().flatMap { all(it) }.filterIsInstance<AdView>()

    /**
     * Returns the view first, then its descendants depth-first.
     */
    private fun all(v: android.view.View): List<android.view.View> =
        listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * The main frame fills in after start, so this waits for "Manager" to appear; otherwise later
     * checks could run against an empty screen.
     */
    private fun startMain(): MainActivity = Ui.start(MainActivity::class.java).also { Ui.waitUntil { shows("Manager") } }

    @Test
    fun launcherShowsSplashThenOnboardingAfterThreeSeconds() {
        val splash = Ui.start(SplashActivity::class.java)
        // Half a second is well short of the three-second splash delay, so no next activity may
        // have been started yet.
        Ui.idle(500)
        assertTrue(Ui.texts().toString(), shows("APK Editor Pro"))
        assertNull(Ui.nextStarted())
        Ui.waitUntil(10_000) { splash.isFinishing }
        val next = Ui.nextStarted()!!
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        // Robolectric only records the started intent, so Ui.launch builds and starts the
        // onboarding activity from it.
        Ui.launch(next)
        Ui.idle(500)
        assertTrue(Ui.texts().toString(), shows("GET STARTED") && shows("Binary Analyzer"))
    }

    @Test
    fun tappingTheSplashOpensOnboardingOnce() {
        val splash = Ui.start(SplashActivity::class.java)
        Ui.idle(500)
        Ui.tap("APK Editor Pro")
        assertTrue(splash.isFinishing)
        assertEquals(OnboardingActivity::class.java.name, Ui.nextStarted()!!.component!!.className)
        // Idling past the splash delay checks that the timer does not start a second onboarding
        // after the tap already started one.
        Ui.idle(3_000)
        assertNull(Ui.nextStarted())
    }

    @Test
    fun getStartedWithNoInterstitialShowsTheFallbackModalAndClosingItOpensMain() {
        val onboarding = Ui.start(OnboardingActivity::class.java)
        Ui.idle(500)
        Ui.tap("GET STARTED")
        // With no interstitial loaded, the tap opens an in-app "Sponsored" modal instead of
        // leaving, and main only starts once that modal is closed.
        assertTrue(Ui.texts().toString(), shows("Sponsored"))
        assertNull(Ui.nextStarted())
        Ui.tap("Close Ad")
        assertEquals(MainActivity::class.java.name, Ui.nextStarted()!!.component!!.className)
        assertTrue(onboarding.isFinishing)
    }

    @Test
    fun onboardingShowsALoadedNativeAd() {
        val ad = object : NativeAd() {
            override fun getHeadline() = "Loaded headline"
            override fun getBody() = "Loaded body"
            override fun getCallToAction() = "Install now"
            override fun getAdvertiser() = "Advertiser Inc"
            override fun getIcon(): Image? = null
            override fun destroy() {}
        }
        // Starting an activity runs Ui.prepare, which clears the AdMobManager singleton on a new
        // test. Doing it before the ad is set keeps the instance that holds the ad from being
        // wiped when onboarding starts.
        Ui.start(SplashActivity::class.java).finish()
        val manager = AdMobManager.getInstance(RuntimeEnvironment.getApplication())
        @Suppress("UNCHECKED_CAST")
        (AdMobManager::class.java.getDeclaredField("_nativeAdState").apply { isAccessible = true }.get(manager) as MutableStateFlow<NativeAd?>).value = ad
        Ui.start(OnboardingActivity::class.java)
        Ui.idle(500)
        assertTrue(Ui.texts().toString(), shows("Loaded headline") && shows("Install now") && shows("Advertiser Inc"))
    }

    @Test
    fun aLoadedAppOpenAdShowsOnlyOnce() {
        // Records every activity the ad is shown on, so repeated shows can be counted.
        val shows = mutableListOf<android.app.Activity>()
        val ad = object : AppOpenAd() {
            override fun show(activity: android.app.Activity) { shows += activity }
        }
        val main = startMain()
        Ui.idle(500)
        val manager = AdMobManager.getInstance(RuntimeEnvironment.getApplication())
        AdMobManager::class.java.getDeclaredField("appOpenAd").apply { isAccessible = true }.set(manager, ad)
        manager.showAppOpenAdWhenReady(main)
        manager.showAppOpenAdWhenReady(main)
        // Two calls must yield exactly one show, on main.
        assertEquals(listOf<android.app.Activity>(main), shows)
    }

    @Test
    fun mainFrameAsksForStorageShowsMessagesAndCountsQueuedEdits() {
        val main = startMain()
        // Drains every started intent. The all-files-access settings screen must be among them,
        // because Ui.prepare leaves that app op at its default mode.
        val settings = generateSequence { Ui.nextStarted() }.toList()
        assertTrue(settings.toString(), settings.any { it.action == Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION })
        listOf("APK Editor Pro", "Manager", "Analyzer", "Editor", "Build & Sign").forEach { assertTrue(it, shows(it)) }
        // Asking the provider with the activity returns the view model held in that activity's
        // store, which is the one its screens observe.
        val viewModel = ViewModelProvider(main)[ApkEditorViewModel::class.java]
        viewModel.showSnackbar("Hello from the view model")
        Ui.idle(500)
        assertTrue(Ui.texts().toString(), shows("Hello from the view model"))
        assertFalse(shows("1"))
        viewModel.replaceDrawableAsset("res/drawable/icon.png", byteArrayOf(1, 2, 3))
        Ui.idle(500)
        // One queued drawable replacement makes the count badge read "1", where before it showed
        // nothing.
        assertTrue(Ui.texts().toString(), shows("1"))
    }

    @Test
    fun consentAllowsAdsAndThePrivacyButtonOpensTheForm() {
        startMain()
        // The privacy button appears only once the consent flow finishes, which runs
        // asynchronously.
        Ui.waitUntil { shows("Privacy Options") }
        val manager = AdMobManager.getInstance(RuntimeEnvironment.getApplication())
        val initialized = AdMobManager::class.java.getDeclaredField("isMobileAdsInitializeCalled").apply { isAccessible = true }
        assertTrue((initialized.get(manager) as java.util.concurrent.atomic.AtomicBoolean).get())
        Ui.tap("Privacy Options")
        Ui.idle(500)
        assertFalse(Ui.texts().toString(), Ui.texts().any { it.startsWith("Privacy error") })
    }

    @Test
    fun watchingTheRewardedVideoGivesVipAndHidesTheBanner() {
        startMain()
        assertTrue(banners().isNotEmpty())
        Ui.tap("Get VIP Pro")
        Ui.tap("Watch Video")
        assertTrue(Ui.texts().toString(), shows("Reward unlocked") && shows("VIP Active"))
        Ui.tap("Start Using Pro")
        assertFalse(shows("Reward unlocked"))
        assertTrue(banners().isEmpty())
        // A 24-hour reward read back at once leaves 23 or 24 hours, depending on how the remaining
        // time is rounded.
        assertTrue(AdMobManager.getInstance(RuntimeEnvironment.getApplication()).getRemainingVipHours() in 23..24)
    }

    @Test
    fun anExpiredVipShowsAdsAgain() {
        // An expiration one second in the past is written before the manager is created, so it
        // reads an expired VIP on start. commit writes it synchronously before startMain runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("apk_editor_admob_prefs", Context.MODE_PRIVATE).edit()
            .putLong("vip_expiration_timestamp", System.currentTimeMillis() - 1_000).commit()
        startMain()
        assertTrue(shows("Get VIP Pro"))
        assertTrue(banners().isNotEmpty())
    }
}
