/*
 * Shows a newly loaded native ad inside the activity's ad_frame. On each load it first checks that
 * the activity is still alive and swaps the ad kept in activity.adLoader. It then inflates the
 * ad_unified layout and binds its child views to the NativeAdView. Each view is filled from the ad
 * or hidden when the value is null, and only then is the view put in the frame. The activity's
 * adLoader field is the state this listener shares with the rest of the screen.
 */
package app.ads.splash;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnora.editor.R;
import com.welnora.editor.SplasAds.LoadingSourceActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.ai;
import com.google.android.gms.internal.ads.bi;

public final class LoadingSourceNativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final LoadingSourceActivity activity;

    public LoadingSourceNativeAdLoadedListener(LoadingSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // A finishing, destroyed or reconfiguring activity gets no views; the ad is passed to a()
        // and dropped, and adLoader keeps its old value.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            nativeAd.a();
            return;
        }
        // The ad kept from an earlier load gets a() before the field is overwritten, so the
        // activity references at most one ad at a time.
        bi previousAd = activity.adLoader;
        if (previousAd != null) {
            previousAd.a();
        }
        // The cast requires the loaded ad to be a bi; any other NativeAd subclass throws
        // ClassCastException here.
        activity.adLoader = (bi) nativeAd;
        FrameLayout frameLayout = activity.findViewById(R.id.ad_frame);
        // attachToRoot is false, so the view takes the frame's layout params but is added to the
        // frame only at the end.
        NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, frameLayout, false);
        // The child views are registered first because every getter below reads them back.
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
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
        // Missing text uses INVISIBLE and keeps its space. A missing icon below uses GONE and
        // frees it.
        if (nativeAd.c() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.c());
        }
        if (nativeAd.d() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.d());
        }
        // The icon comes from the stored bi's c field rather than from a NativeAd method.
        ai icon = activity.adLoader.c;
        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.b);
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.g() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.g());
        }
        if (nativeAd.j() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.j());
        }
        if (nativeAd.i() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.i().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.b() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.b());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // The ad is attached only after every field has been filled or hidden.
        nativeAdView.setNativeAd(nativeAd);
        // Only when f() is non-null and its b() returns true does the controller from a() get the
        // do-nothing EmptyCallback.
        if (nativeAd.f() != null && nativeAd.f().b()) {
            L1.u_2 videoController = nativeAd.f().a();
            videoController.a(new EmptyCallback());
        }
        // Clearing the frame first keeps a single ad view in it across repeated loads.
        frameLayout.removeAllViews();
        frameLayout.addView(nativeAdView);
    }
}
