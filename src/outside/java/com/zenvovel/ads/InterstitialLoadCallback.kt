/*
 * Connects an interstitial load to a coroutine: onAdLoaded resumes the continuation with Success
 * holding the loaded ad, and onAdFailedToLoad resumes it with Error.
 */
package com.zenvovel.ads

import admanaged.ManagedInterstitial
import admanaged.ManagedInterstitialLoadCallback
import com.google.android.gms.ads.LoadAdError
import com.zenvovel.ads.AdLoader.Result
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class InterstitialLoadCallback(
    private val cont: CancellableContinuation<Result<ManagedInterstitial>>,
) : ManagedInterstitialLoadCallback() {

    /**
     * The failure is wrapped in a Result and not thrown, so the caller branches on the result.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        cont.resume(Result.Error(error))
    }

    override fun onAdLoaded(ad: ManagedInterstitial) {
        cont.resume(Result.Success(ad))
    }

}
