/*
 * Fills the fl_adplaceholder frame of FirstPageMainActivity with a newly loaded native ad. The
 * callback drops the ad when the activity is going away; otherwise it swaps the ad into
 * activity.adLoader, inflates the ad_unified layout, registers each asset view with the
 * NativeAdView, and fills or hides each one from the ad's getters. Last, it replaces the frame's
 * children with the new view. The adLoader field is the state shared with the activity and holds
 * the last ad accepted here.
 */
package app.ads.splash;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import adcore.VideoPlayback;
import com.welnora.editor.R;
import com.welnora.editor.SplasAds.FirstPageMainActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.ai;
import com.google.android.gms.internal.ads.bi;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final FirstPageMainActivity activity;

    public NativeAdLoadedListener(FirstPageMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // An ad that arrives while the activity is destroyed, finishing or being recreated gets
        // a() called on it and is never stored or shown.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            nativeAd.a();
            return;
        }
        // The earlier ad gets a() called on it before the field is overwritten, so the activity
        // keeps a reference only to the new one.
        bi previousAd = activity.adLoader;
        if (previousAd != null) {
            previousAd.a();
        }
        // The cast requires the loaded NativeAd to be a bi; its c field is read below for the
        // icon.
        bi loadedAd = (bi) nativeAd;
        activity.adLoader = loadedAd;
        FrameLayout root = activity.findViewById(R.id.fl_adplaceholder);
        // Inflated with attachToRoot false, so the view joins root only at the end, after
        // removeAllViews.
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, root, false);
        // Each asset view is registered here so the getters below return it; an id missing from
        // ad_unified would make those getters return null.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.e());
        adView.getMediaView().setMediaContent(nativeAd.f());
        // Optional text assets use INVISIBLE, which keeps their layout space: a null c() hides the
        // body, but the views around it do not shift.
        if (nativeAd.c() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.c());
        }
        if (nativeAd.d() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.d());
        }
        ai icon = loadedAd.c;
        // Unlike the text assets, a missing icon uses GONE and gives up its space.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.b);
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.g() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.g());
        }
        if (nativeAd.j() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.j());
        }
        // The star value is converted with floatValue for RatingBar.setRating; a null i() hides
        // the bar instead.
        if (nativeAd.i() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.i().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.b() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.b());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Registered only after every asset view is filled, tying this ad to the populated view.
        adView.setNativeAd(nativeAd);
        // videoPlayback is null when f() is null; the next check repeats the null test on f()
        // before calling b(), so that case never reaches setCallbacks.
        VideoPlayback videoPlayback = nativeAd.f() != null ? nativeAd.f().a() : null;
        if (nativeAd.f() != null && nativeAd.f().b()) {
            videoPlayback.setCallbacks(new EmptyVideoCallback());
        }
        // Clearing first leaves a single ad view in the frame when ads load more than once.
        root.removeAllViews();
        root.addView(adView);
    }
}
