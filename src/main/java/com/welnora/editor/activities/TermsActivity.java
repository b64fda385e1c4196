/*
 * Shows the terms screen with a native ad and a checkbox that leads on to gate1. onCreate applies
 * the theme and edge-to-edge display first. It then builds a native ad loader whose
 * TermsNativeAdListener is given the ad container and starts loading. Last, it selects the "max"
 * mediation provider and initializes the ad SDK. Clicking the checkbox plays the click sound and
 * starts gate1.
 */
package com.welnora.editor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnora.editor.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.sdk.AppLovinSdk;

import h2.AppHelper;
import h2.TermsNativeAdListener;

public class TermsActivity extends AppCompatActivity {

    public MaxNativeAdLoader nativeAdLoader;
    public MaxAd nativeAd;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        TextView textAgree = findViewById(R.id.textAgree);
        TextView textExplanation = findViewById(R.id.textExplanation);
// Apply theme and edge-to-edge using the helper class
        AppHelper.applyTheme(this);
        AppHelper.enableEdgeToEdge(this);
        // Initialize your native ad container here


        FrameLayout adContainer = findViewById(R.id.ad_container);



        // Initialize Applovin Native Ad Loader
        nativeAdLoader = new MaxNativeAdLoader(getResources().getString(R.string.NativeAdUnitId), this);
        nativeAdLoader.setNativeAdListener(new TermsNativeAdListener(this, adContainer));

        nativeAdLoader.loadAd();

        AppLovinSdk sdk = AppLovinSdk.getInstance(this);
        sdk.setMediationProvider("max");
        // The init callback is empty, so nothing after this line waits for initialization to
        // finish.
        AppLovinSdk.initializeSdk(this, new TermsActivity$SdkInitListener());

        CheckBox checkBox = findViewById(R.id.termsCheckbox);
        // This is a click listener, so it runs on every tap, and gate1 is started with a plain
        // intent that carries no extras.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.playClickSound(TermsActivity.this);

                Intent intent = new Intent(TermsActivity.this, gate1.class);
                startActivity(intent);
            }
        });
    }
}
