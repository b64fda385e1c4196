/*
 * Connects an app-open load to a coroutine: onAdLoaded and onAdFailedToLoad each resume the
 * waiting continuation, with Success or Error respectively.
 */
package com.zenvovel.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.zenvovel.ads.AdLoader.Result
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AppOpenLoadCallback(
    private val cont: CancellableContinuation<Result<AppOpenAd>>,
) : AppOpenAd.AppOpenAdLoadCallback() {

    /**
     * The LoadAdError is wrapped in a Result rather than thrown, so the suspended loader returns
     * normally.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        cont.resume(Result.Error(error))
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        cont.resume(Result.Success(ad))
    }

}
