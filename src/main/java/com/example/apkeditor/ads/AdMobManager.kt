package com.example.apkeditor.ads

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Centralized manager for all Google AdMob advertisements and VIP status tracking.
 * Supports initialization, VIP checking, retry logic for interstitials, rewarded ads,
 * App Open Ads and Native ads.
 */
class AdMobManager private constructor(private val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    // VIP Pro State
    private val _isVipPro = MutableStateFlow(checkIsVipPro())
    val isVipPro: StateFlow<Boolean> = _isVipPro.asStateFlow()

    private val _vipRemainingHours = MutableStateFlow(getRemainingVipHours())
    val vipRemainingHours: StateFlow<Int> = _vipRemainingHours.asStateFlow()

    // Rewarded Ad State
    private val _isRewardedAdLoaded = MutableStateFlow(false)
    val isRewardedAdLoaded: StateFlow<Boolean> = _isRewardedAdLoaded.asStateFlow()
    private var rewardedAd: RewardedAd? = null

    // Interstitial Ad State
    private var interstitialAd: InterstitialAd? = null
    private var interstitialRetryAttempts = 0
    private var isCurrentlyLoadingInterstitial = false
    private val _isInterstitialLoaded = MutableStateFlow(false)
    val isInterstitialLoaded: StateFlow<Boolean> = _isInterstitialLoaded.asStateFlow()

    // Native Ad State
    private var nativeAd: NativeAd? = null
    private val _nativeAdState = MutableStateFlow<NativeAd?>(null)
    val nativeAdState: StateFlow<NativeAd?> = _nativeAdState.asStateFlow()

    // App Open Ad State
    private var appOpenAd: AppOpenAd? = null
    private var isAppOpenShowPending = false
    private var activityRef: WeakReference<Activity>? = null

    // Fallback Interstitial State
    private val _showFallbackInterstitial = MutableStateFlow(false)
    val showFallbackInterstitial: StateFlow<Boolean> = _showFallbackInterstitial.asStateFlow()
    private var interstitialDismissCallback: (() -> Unit)? = null

    init {
        // Double check if VIP expired
        refreshVipStatus()
    }

    /**
     * Initializes the Google AdMob SDK. Should be called on app startup or splash screen.
     */
    fun initialize(activity: Activity, onComplete: () -> Unit = {}) {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            onComplete()
            return
        }

        try {
            // Initialize AppLovin mediation integration
            val appLovin = AppLovinSdk.getInstance(activity)
            appLovin.setMediationProvider("max")
            appLovin.initializeSdk {  }

            // Add test device for debug/tests
            val configuration = RequestConfiguration.Builder()
                .setTestDeviceIds(listOf("YOUR_TEST_DEVICE_ID"))
                .build()
            MobileAds.setRequestConfiguration(configuration)
            
            MobileAds.initialize(activity) { initializationStatus ->
                Log.d(TAG, "AdMob MobileAds initialized: $initializationStatus")
                
                // Pre-load ads once initialized on Main Thread
                mainHandler.post {
                    loadInterstitial(activity)
                    loadRewardedAd(activity)
                    loadAppOpenAd(activity)
                    loadNativeAd(activity)
                    onComplete()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing MobileAds", e)
            onComplete()
        }
    }

    /**
     * Checks if the VIP status is currently active.
     */
    fun checkIsVipPro(): Boolean {
        val expirationTimestamp = prefs.getLong(KEY_VIP_EXPIRE, 0L)
        return System.currentTimeMillis() < expirationTimestamp
    }

    /**
     * Returns the remaining hours of VIP status.
     */
    fun getRemainingVipHours(): Int {
        val expirationTimestamp = prefs.getLong(KEY_VIP_EXPIRE, 0L)
        val diff = expirationTimestamp - System.currentTimeMillis()
        return if (diff > 0) {
            (diff / (60 * 60 * 1000)).toInt() + 1 // add 1 so it never shows 0 hours while > 0
        } else {
            0
        }
    }

    /**
     * Refreshes the flow-backed VIP state.
     */
    fun refreshVipStatus() {
        val isVip = checkIsVipPro()
        _isVipPro.value = isVip
        _vipRemainingHours.value = getRemainingVipHours()
    }

    /**
     * Grants VIP Pro status for the given number of hours, counted from now.
     */
    fun grantVipReward(hours: Int = 24) {
        val currentExpire = System.currentTimeMillis()
        val newExpiration = currentExpire + (hours * 60 * 60 * 1000L)
        prefs.edit().putLong(KEY_VIP_EXPIRE, newExpiration).apply()
        refreshVipStatus()
    }

    // --- INTERSTITIAL ADS ---

    /**
     * Preloads or loads a fresh Interstitial advertisement.
     */
    fun loadInterstitial(loadContext: Context? = null) {
        if (isVipPro.value) return // Don't load ads for VIP

        if (isCurrentlyLoadingInterstitial) return
        isCurrentlyLoadingInterstitial = true

        mainHandler.post {
            try {
                val targetContext = loadContext ?: context
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(
                    targetContext,
                    INTERSTITIAL_TEST_ID,
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(ad: InterstitialAd) {
                            interstitialAd = ad
                            isCurrentlyLoadingInterstitial = false
                            interstitialRetryAttempts = 0
                            _isInterstitialLoaded.value = true
                            Log.d(TAG, "Interstitial ad successfully loaded")
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            interstitialAd = null
                            isCurrentlyLoadingInterstitial = false
                            _isInterstitialLoaded.value = false
                            Log.w(TAG, "Interstitial failed to load: [Code ${loadAdError.code}] ${loadAdError.message}")

                            // Retry with an increasing delay up to 3 times
                            if (interstitialRetryAttempts < 3) {
                                interstitialRetryAttempts++
                                val delay = 2000L * interstitialRetryAttempts
                                mainHandler.postDelayed({
                                    loadInterstitial(targetContext)
                                }, delay)
                            }
                        }
                    }
                )
            } catch (e: Exception) {
                isCurrentlyLoadingInterstitial = false
                _isInterstitialLoaded.value = false
                Log.e(TAG, "Exception during InterstitialAd.load", e)
            }
        }
    }

    /**
     * Attempts to present an interstitial advertisement before returning to the onDismissed.
     * For VIP users, immediately triggers onDismissed.
     * Runs on the Main Thread.
     */
    fun showInterstitial(activity: Activity, onDismissed: () -> Unit = {}) {
        mainHandler.post {
            try {
                if (isVipPro.value) {
                    onDismissed()
                    return@post
                }
    
                if (activity.isFinishing || activity.isDestroyed) {
                    onDismissed()
                    return@post
                }
    
                val ad = interstitialAd
                if (ad != null) {
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            mainHandler.post {
                                interstitialAd = null
                                _isInterstitialLoaded.value = false
                                loadInterstitial(activity)
                                onDismissed()
                            }
                        }
    
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            mainHandler.post {
                                Log.w(TAG, "Ad failed to show: ${adError.message}")
                                interstitialAd = null
                                _isInterstitialLoaded.value = false
                                loadInterstitial(activity)
                                onDismissed()
                            }
                        }
    
                        override fun onAdShowedFullScreenContent() {
                            Log.d(TAG, "Interstitial ad showed full screen")
                        }
                    }
                    ad.show(activity)
                } else {
                    // Show the fallback interstitial
                    interstitialDismissCallback = onDismissed
                    _showFallbackInterstitial.value = true
                    loadInterstitial(activity) // queue loading of real ad in background
                }
            } catch (e: Throwable) {
                Log.e(TAG, "Error showing interstitial ad", e)
                interstitialAd = null
                _isInterstitialLoaded.value = false
                onDismissed()
            }
        }
    }

    /**
     * Safely triggers an interstitial advertisement at the end of long-running operations.
     * Checks VIP status and Activity availability, falling back to the fallback interstitial.
     */
    fun showInterstitialOnCompletion(context: Context, onDismissed: () -> Unit = {}) {
        mainHandler.post {
            try {
                if (isVipPro.value) {
                    onDismissed()
                    return@post
                }

                val activity = findActivity(context)
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    showInterstitial(activity, onDismissed)
                } else {
                    // No usable Activity: show the fallback interstitial
                    interstitialDismissCallback = onDismissed
                    _showFallbackInterstitial.value = true
                    loadInterstitial(context)
                }
            } catch (e: Throwable) {
                Log.e(TAG, "Error in showInterstitialOnCompletion", e)
                onDismissed()
            }
        }
    }

    /**
     * Dismisses the active fallback interstitial and runs its callback.
     */
    fun dismissFallbackInterstitial() {
        mainHandler.post {
            _showFallbackInterstitial.value = false
            val dismissCallback = interstitialDismissCallback
            interstitialDismissCallback = null
            dismissCallback?.invoke()
        }
    }

    // --- REWARDED ADS ---

    /**
     * Preloads a Rewarded Ad.
     */
    fun loadRewardedAd(loadContext: Context? = null) {
        mainHandler.post {
            try {
                val targetContext = loadContext ?: context
                val adRequest = AdRequest.Builder().build()
                RewardedAd.load(
                    targetContext,
                    REWARDED_TEST_ID,
                    adRequest,
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(ad: RewardedAd) {
                            rewardedAd = ad
                            _isRewardedAdLoaded.value = true
                            Log.d(TAG, "Rewarded Ad loaded successfully")
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            rewardedAd = null
                            _isRewardedAdLoaded.value = false
                            Log.w(TAG, "Rewarded Ad failed to load: ${loadAdError.message}")
                        }
                    }
                )
            } catch (e: Exception) {
                Log.e(TAG, "Exception during RewardedAd.load", e)
            }
        }
    }

    /**
     * Presents a Rewarded Ad. When the reward is earned, grants VIP status and runs onRewarded;
     * onDismissed runs when the ad is dismissed or fails to show.
     */
    fun showRewardedAd(
        activity: Activity,
        onRewarded: () -> Unit,
        onDismissed: () -> Unit = {}
    ) {
        val ad = rewardedAd
        if (ad != null) {
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    rewardedAd = null
                    _isRewardedAdLoaded.value = false
                    loadRewardedAd(activity)
                    onDismissed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    rewardedAd = null
                    _isRewardedAdLoaded.value = false
                    loadRewardedAd(activity)
                    onDismissed()
                }
            }
            ad.show(activity) { rewardItem: RewardItem ->
                // Grant the VIP reward (24 hours)
                grantVipReward(24)
                onRewarded()
            }
        } else {
            // No ad loaded: grant the reward directly and load one for next time
            grantVipReward(24)
            onRewarded()
            loadRewardedAd(activity)
        }
    }

    // --- APP OPEN ADS ---

    /**
     * Preloads App Open Ad.
     */
    fun loadAppOpenAd(loadContext: Context? = null) {
        if (isVipPro.value) return

        mainHandler.post {
            try {
                val targetContext = loadContext ?: context
                val adRequest = AdRequest.Builder().build()
                AppOpenAd.load(
                    targetContext,
                    APP_OPEN_TEST_ID,
                    adRequest,
                    object : AppOpenAd.AppOpenAdLoadCallback() {
                        override fun onAdLoaded(ad: AppOpenAd) {
                            appOpenAd = ad
                            Log.d(TAG, "App Open Ad loaded")
                            // If pending show, display immediately
                            if (isAppOpenShowPending) {
                                isAppOpenShowPending = false
                                val activity = activityRef?.get()
                                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                                    showAppOpenAd(activity)
                                }
                                activityRef = null
                            }
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            appOpenAd = null
                            isAppOpenShowPending = false
                            activityRef = null
                            Log.w(TAG, "App Open Ad failed to load: ${loadAdError.message}")
                        }
                    }
                )
            } catch (e: Exception) {
                Log.e(TAG, "Exception during AppOpenAd.load", e)
            }
        }
    }

    /**
     * Presents an App Open Ad if loaded and not VIP. The ad shows only once, so it is let go and the
     * next one is loaded.
     */
    fun showAppOpenAd(activity: Activity) {
        if (isVipPro.value) return
        val ad = appOpenAd ?: return
        appOpenAd = null
        ad.show(activity)
        loadAppOpenAd(activity)
    }

    /**
     * Shows the App Open Ad immediately if loaded, or queues it to show as soon as it loads.
     */
    fun showAppOpenAdWhenReady(activity: Activity) {
        if (isVipPro.value) return

        if (appOpenAd != null) {
            showAppOpenAd(activity)
        } else {
            // Queue to show as soon as it is loaded
            isAppOpenShowPending = true
            activityRef = WeakReference(activity)
        }
    }

    // --- NATIVE ADS ---

    /**
     * Preloads a Native Ad, replacing and destroying the previous one once the new one loads.
     */
    fun loadNativeAd(loadContext: Context? = null) {
        if (isVipPro.value) return

        val targetContext = loadContext ?: context
        val adLoader = AdLoader.Builder(targetContext, NATIVE_TEST_ID)
            .forNativeAd { ad ->
                nativeAd?.destroy()
                nativeAd = ad
                _nativeAdState.value = ad
                Log.d(TAG, "Native Ad loaded")
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.w(TAG, "Native Ad failed to load: ${loadAdError.message}")
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    companion object {
        private const val TAG = "AdMobManager"
        private const val PREFS_NAME = "apk_editor_admob_prefs"
        private const val KEY_VIP_EXPIRE = "vip_expiration_timestamp"
        private const val KEY_SIMULATION_MODE = "simulation_mode"

        const val BANNER_TEST_ID = "YOUR_BANNER_AD_UNIT_ID"
        const val INTERSTITIAL_TEST_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        const val REWARDED_TEST_ID = "YOUR_REWARDED_AD_UNIT_ID"
        const val APP_OPEN_TEST_ID = "YOUR_APP_OPEN_AD_UNIT_ID"
        const val NATIVE_TEST_ID = "YOUR_NATIVE_AD_UNIT_ID"


        @Volatile
        private var instance: AdMobManager? = null

        fun getInstance(context: Context): AdMobManager {
            return instance ?: synchronized(this) {
                instance ?: AdMobManager(context.applicationContext).also { instance = it }
            }
        }
    }
}

/**
 * Walks the ContextWrapper chain and returns the first Activity found, or null.
 */
fun findActivity(context: Context): Activity? {
    var current: Context? = context
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/**
 * Walks a context's chain of wrapped base contexts to find the Activity inside it, returning null
 * if there is none.
 */
@JvmName("findActivityOf")
fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
