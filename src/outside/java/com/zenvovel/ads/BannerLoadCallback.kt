/*
 * Resumes a banner load coroutine from AdListener events. Success carries the view given at
 * construction, because onAdLoaded receives no ad object.
 */
package com.zenvovel.ads

import admanaged.ManagedBannerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.zenvovel.ads.AdLoader.Result
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class BannerLoadCallback(
    private val cont: CancellableContinuation<Result<ManagedBannerView>>,
    private val adView: ManagedBannerView,
) : AdListener() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        cont.resume(Result.Error(error))
    }

    /**
     * Returns the view this listener was built with, which now holds the loaded ad.
     */
    override fun onAdLoaded() {
        cont.resume(Result.Success(adView))
    }

}
