/*
 * Wraps the callback-based app-open, rewarded, banner and interstitial loads in suspend functions.
 * Each function suspends inside suspendCancellableCoroutine and hands the continuation to a
 * callback object, which later resumes it with Result.Success or Result.Error. The rewarded,
 * banner and interstitial paths first run AdLoadPreparer.prepare and the argument and main-thread
 * checks. Then, depending on two checks, each path either sends a load task to
 * AdExecutors.background or loads directly on the calling thread.
 */
package com.zenvovel.ads

import adchecks.Checks
import adflags.AdFlagRegistry
import admanaged.BannerLoadTask
import admanaged.InterstitialLoadTask
import admanaged.ManagedBannerView
import admanaged.ManagedInterstitial
import adrewarded.RewardedLoadTask
import adutil.AdExecutors
import adutil.AdLogger
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.internal.ads.Ec
import com.google.android.gms.internal.ads.Hj
import com.google.android.gms.internal.ads.Jf
import com.google.android.gms.internal.ads.Rb
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Shared ad loader based on coroutines.
 */
internal object AdLoader {

    /**
     * Passes the arguments straight to AppOpenAd.load, with no preparer, flag or thread checks;
     * AppOpenLoadCallback resumes the coroutine.
     */
    suspend fun loadAppOpenAd(
        context: Context,
        adUnitId: String,
        adRequest: AdManagerAdRequest,
        orientation: Int,
    ): Result<AppOpenAd> =
        suspendCancellableCoroutine { cont ->
            AppOpenAd.load(
                context,
                adUnitId,
                adRequest,
                orientation,
                AppOpenLoadCallback(cont)
            )
        }

    suspend fun loadRewardedAd(
        context: Context,
        adUnitId: String,
        adRequest: AdManagerAdRequest,
    ): Result<RewardedAd> =
        suspendCancellableCoroutine { cont ->
            val callback = RewardedLoadCallback(cont)

            // Preparation runs before the null and main-thread checks, in the same order as the
            // interstitial path.
            AdLoadPreparer.prepare(context)

            Checks.requireNonNull(context, "Context cannot be null.")
            Checks.requireNonNull(adUnitId, "AdUnitId cannot be null.")
            Checks.requireNonNull(adRequest, "AdManagerAdRequest cannot be null.")
            Checks.requireMainThread("#008 Must be called on the main UI thread.")

            Rb.a(context)

            // Loads off the main thread only when both flags allow it
            if (Ec.k.c() as Boolean && AdFlagRegistry.instance.flags.read(Rb.jb) as Boolean) {
                AdLogger.log("Loading on background thread")
                // The task is given the callback, so the coroutine resumes whenever that
                // background load reports success or failure.
                AdExecutors.background.execute(RewardedLoadTask(context, adUnitId, adRequest, callback))
            } else {
                AdLogger.log("Loading on UI thread")
                Hj(context, adUnitId).e(adRequest.a, callback)
            }
        }

    suspend fun loadBannerAd(
        context: Context,
        adUnitId: String,
        adRequest: AdManagerAdRequest,
        adSize: AdSize,
    ): Result<ManagedBannerView> =
        suspendCancellableCoroutine { cont ->
            val view = ManagedBannerView(context)

            Checks.requireNonNull(context, "Context cannot be null")

            // The listener keeps this view, so a successful load resumes with the same view the ad
            // was loaded into.
            val listener = BannerLoadCallback(cont, view)

            AdLoadPreparer.prepare(context)

            // The listener, unit id and size are set before either load path starts, so both paths
            // load with them.
            view.setAdListener(listener)
            view.setAdUnitId(adUnitId)
            view.setAdSize(adSize)

            Checks.requireMainThread("#008 Must be called on the main UI thread.")

            Rb.a(view.context)

            // The first check differs from the rewarded and interstitial paths, but the second
            // flag read is the same.
            if (Ec.f.c() as Boolean && AdFlagRegistry.instance.flags.read(Rb.jb) as Boolean) {
                AdExecutors.background.execute(BannerLoadTask(view, adRequest))
            } else {
                view.controller.loadAd(adRequest.a)
            }
        }

    suspend fun loadInterstitialAd(
        context: Context,
        adUnitId: String,
        adRequest: AdManagerAdRequest,
    ): Result<ManagedInterstitial> = suspendCancellableCoroutine { cont ->
        val callback = InterstitialLoadCallback(cont)

        AdLoadPreparer.prepare(context)

        Checks.requireNonNull(context, "Context cannot be null.")
        Checks.requireNonNull(adUnitId, "AdUnitId cannot be null.")
        Checks.requireNonNull(adRequest, "AdManagerAdRequest cannot be null.")
        Checks.requireMainThread("#008 Must be called on the main UI thread.")

        Rb.a(context)

        if (Ec.i.c() as Boolean && AdFlagRegistry.instance.flags.read(Rb.jb) as Boolean) {
            // As in the rewarded path, the task is given the callback, so the coroutine resumes
            // from the background load.
            AdExecutors.background.execute(InterstitialLoadTask(context, adUnitId, adRequest, callback, 0))
        } else {
            Jf(context, adUnitId).f(adRequest.a, callback)
        }
    }

    /**
     * Each load outcome is returned rather than thrown: Error wraps the AdError, and Success
     * holds the loaded ad or view.
     */
    sealed class Result<out T> {

        /**
         * Error is typed as Result<T>, so one failure type fits every load; the callbacks pass it
         * their LoadAdError.
         */
        class Error<T>(val error: AdError) : Result<T>()
        /**
         * Holds the loaded ad object, or for banners the view that was loaded.
         */
        class Success<T>(val value: T) : Result<T>()

    }

}
