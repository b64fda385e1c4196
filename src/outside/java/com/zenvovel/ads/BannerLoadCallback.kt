package com.zenvovel.ads

import adbase.AdLoadFailure
import adbase.BannerAdListener
import admanaged.ManagedBannerView
import com.zenvovel.ads.AdLoader.Result
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Reports success with the adView given at construction, because onAdLoaded receives no ad
 * argument.
 */
internal class BannerLoadCallback(
    private val cont: CancellableContinuation<Result<ManagedBannerView>>,
    private val adView: ManagedBannerView,
) : BannerAdListener() {

    override fun onAdFailedToLoad(error: AdLoadFailure) {
        cont.resume(Result.Error(error))
    }

    override fun onAdLoaded() {
        cont.resume(Result.Success(adView))
    }

}
