/*
 * Connects a rewarded load to a coroutine: onAdLoaded resumes the continuation with Success
 * holding the RewardedAd, and onAdFailedToLoad resumes it with Error.
 */
package com.zenvovel.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.zenvovel.ads.AdLoader.Result
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class RewardedLoadCallback(
    private val cont: CancellableContinuation<Result<RewardedAd>>,
) : RewardedAdLoadCallback() {

    /**
     * The failure is wrapped in a Result and not thrown, so the caller branches on the result.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        cont.resume(Result.Error(error))
    }

    override fun onAdLoaded(ad: RewardedAd) {
        cont.resume(Result.Success(ad))
    }

}
