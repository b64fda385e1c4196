package com.zenvovel.ads

import adbase.AdLoadFailure
import adrewarded.RewardedAdInstance
import adrewarded.RewardedInstanceLoadCallback
import com.zenvovel.ads.AdLoader.Result
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Both load paths in AdLoader.loadRewardedAd share this callback, so whichever path runs resumes
 * the same coroutine.
 */
internal class RewardedLoadCallback(
    private val cont: CancellableContinuation<Result<RewardedAdInstance>>,
) : RewardedInstanceLoadCallback() {

    override fun onAdFailedToLoad(error: AdLoadFailure) {
        cont.resume(Result.Error(error))
    }

    override fun onAdLoaded(ad: RewardedAdInstance) {
        cont.resume(Result.Success(ad))
    }

}
