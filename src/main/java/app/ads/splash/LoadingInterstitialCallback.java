/*
 * Interstitial load callback for LoadingSourceActivity: it keeps the result in the activity's
 * interstitialAd field and shows the ad as soon as it arrives.
 */
package app.ads.splash;

import android.util.Log;

import adcore.AdLoadFailure;
import com.welnora.editor.SplasAds.LoadingSourceActivity;
import interstitial.FullScreenAd;
import interstitial.LoadCallback;

public final class LoadingInterstitialCallback extends LoadCallback {
    public final LoadingSourceActivity activity;

    public LoadingInterstitialCallback(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(AdLoadFailure error) {
        Log.d("MainActivity", "Interstitial Ad Failed to Load: " + error.message);
        // Cleared on failure, so the field holds no earlier ad after a failed load.
        this.activity.interstitialAd = null;
    }

    @Override
    public final void onAdLoaded(Object ad) {
        activity.interstitialAd = (FullScreenAd) ad;
        Log.i("MainActivity", "Interstitial Ad Loaded");
        // Guards against a null ad passed to onAdLoaded, since the cast lets null through.
        if (activity.interstitialAd != null) {
            activity.interstitialAd.show(activity);
        }
    }
}
