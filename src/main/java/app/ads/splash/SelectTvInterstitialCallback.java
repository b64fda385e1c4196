/*
 * Interstitial load callback for SelectTVActivity: it keeps the result in the activity's
 * interstitialAd field and shows the ad as soon as it arrives.
 */
package app.ads.splash;

import android.util.Log;

import adcore.AdLoadFailure;
import com.welnora.editor.SplasAds.SelectTVActivity;
import interstitial.FullScreenAd;
import interstitial.LoadCallback;

public final class SelectTvInterstitialCallback extends LoadCallback {
    public final SelectTVActivity activity;

    public SelectTvInterstitialCallback(SelectTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(AdLoadFailure error) {
        Log.d("SelectTVActivity", "Interstitial Ad Failed to Load: " + error.message);
        // Cleared on failure, so the field holds no earlier ad after a failed load.
        this.activity.interstitialAd = null;
    }

    @Override
    public final void onAdLoaded(Object ad) {
        activity.interstitialAd = (FullScreenAd) ad;
        Log.i("SelectTVActivity", "Interstitial Ad Loaded");
        // Guards against a null ad passed to onAdLoaded, since the cast lets null through.
        if (activity.interstitialAd != null) {
            activity.interstitialAd.show(activity);
        }
    }
}
