package app.ads.splash;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnora.editor.R;
import com.welnora.editor.SplasAds.LoadingSourceActivity;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.ai;
import com.google.android.gms.internal.ads.bi;

/**
 * Renders a loaded native ad into the activity's ad_frame, replacing any ad shown before.
 */
public final class NativeAdLoadedListener2 implements NativeAd.OnNativeAdLoadedListener {
    public final LoadingSourceActivity activity;

    public NativeAdLoadedListener2(LoadingSourceActivity loadingSourceActivity) {
        this.activity = loadingSourceActivity;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        LoadingSourceActivity loadingSourceActivity = this.activity;
        // An ad that arrives after the activity is gone or recreating is released with a() and
        // never shown.
        if (loadingSourceActivity.isDestroyed() || loadingSourceActivity.isFinishing() || loadingSourceActivity.isChangingConfigurations()) {
            nativeAd.a();
            return;
        }
        // The previous ad gets a() before the field is overwritten, so the activity holds only one
        // ad at a time.
        bi previousAd = loadingSourceActivity.adLoader;
        if (previousAd != null) {
            previousAd.a();
        }
        loadingSourceActivity.adLoader = (bi) nativeAd;
        FrameLayout frameLayout = (FrameLayout) loadingSourceActivity.findViewById(R.id.ad_frame);
        // attachToRoot is false, so the view joins the frame only at the end, once everything is
        // bound.
        NativeAdView nativeAdView = (NativeAdView) loadingSourceActivity.getLayoutInflater().inflate(R.layout.ad_unified, (ViewGroup) frameLayout, false);
        // Each asset view is registered with the NativeAdView before setNativeAd is called.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.e());
        nativeAdView.getMediaView().setMediaContent(nativeAd.f());
        // Missing text uses INVISIBLE (4) and keeps its space. A missing icon below uses GONE (8)
        // and frees it.
        if (nativeAd.c() == null) {
            nativeAdView.getBodyView().setVisibility(4);
        } else {
            nativeAdView.getBodyView().setVisibility(0);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.c());
        }
        if (nativeAd.d() == null) {
            nativeAdView.getCallToActionView().setVisibility(4);
        } else {
            nativeAdView.getCallToActionView().setVisibility(0);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.d());
        }
        // adLoader is the same object as nativeAd after the cast above.
        ai icon = loadingSourceActivity.adLoader.c;
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(8);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.b);
            nativeAdView.getIconView().setVisibility(0);
        }
        if (nativeAd.g() == null) {
            nativeAdView.getPriceView().setVisibility(4);
        } else {
            nativeAdView.getPriceView().setVisibility(0);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.g());
        }
        if (nativeAd.j() == null) {
            nativeAdView.getStoreView().setVisibility(4);
        } else {
            nativeAdView.getStoreView().setVisibility(0);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.j());
        }
        if (nativeAd.i() == null) {
            nativeAdView.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.i().floatValue());
            nativeAdView.getStarRatingView().setVisibility(0);
        }
        if (nativeAd.b() == null) {
            nativeAdView.getAdvertiserView().setVisibility(4);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.b());
            nativeAdView.getAdvertiserView().setVisibility(0);
        }
        nativeAdView.setNativeAd(nativeAd);
        // An EmptyCallback is attached to a()'s result only when media content exists and its b()
        // is true.
        if (nativeAd.f() != null && nativeAd.f().b()) {
            L1.u_2 videoController = nativeAd.f().a();
            videoController.a(new EmptyCallback());
        }
        // Clearing first keeps at most one ad view in the frame.
        frameLayout.removeAllViews();
        frameLayout.addView(nativeAdView);
    }
}
