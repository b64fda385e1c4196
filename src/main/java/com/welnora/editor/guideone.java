/*
 * First guide screen, with the same consent and ads setup as Guidetwo. It refreshes consent
 * through ConsentManager and calls initializeAds both right away and from the consent callback
 * when ads may be requested, relying on adsRequested so setup runs once per instance. On Next it
 * hands an ad request to W1.a_2.b with a GuideInterstitialListener and then opens Guidetwo.
 */
package com.welnora.editor;

import L1.r_2;

import R.M;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.bi;

import d.l_2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.ads.GuideInterstitialListener;

public class guideone extends AppCompatActivity {
    public ConsentManager consentManager;
    public final AtomicBoolean adsRequested = new AtomicBoolean(false);
    public W1.a_2 mInterstitialAd;
    public bi mBannerAd;
    public static final int mClickTime = 0;


    public guideone() {
    }

    public final void initializeAds() {
        // Only configure and initialize the ads SDK once
        if (adsRequested.getAndSet(true)) return;
        ArrayList<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("ABCDEF012345");
        // The test device list is passed to MobileAds.d before initialization starts.
        MobileAds.d(new r_2(-1, null, testDeviceIds));
        // Runs on a background thread so onCreate is not blocked; the completion status is
        // ignored.
        new Thread(() -> {
            MobileAds.initialize(this, initializationStatus -> { });
        }).start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l_2.a(this);
        setContentView(R.layout.activity_guideone);

        View mainLayout = findViewById(R.id.main);
        // The listener hands back the insets as it got them, without applying padding.
        M.d_2.u(mainLayout, (v, insets) -> {
            return insets;
        });

        Log.d("MainActivity", "Google Mobile Ads SDK Version: " + MobileAds.a());
        consentManager = ConsentManager.getInstance(getApplicationContext());

        consentManager.requestConsentUpdate(this, formError -> {
            if (consentManager.consentInformation.canRequestAds()) {
                initializeAds();
            }
        });

        // Handles consent gathered in an earlier session; if the callback also fires later, the
        // adsRequested guard turns that second call into a no-op.
        if (consentManager.consentInformation.canRequestAds()) {
            initializeAds();
        }

        TextView title_one = findViewById(R.id.title_one);
        TextView discption_one = findViewById(R.id.discption_one);

        Button nextbtn = findViewById(R.id.btn_next);
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AdRequest adRequest = new AdRequest(new AdRequest.Builder());
                W1.a_2.b(guideone.this, "YOUR_GUIDE_INTERSTITIAL_AD_UNIT_ID", adRequest, new GuideInterstitialListener(guideone.this));
                // Guidetwo opens right after the ad call, without waiting for the listener.
                Intent intent = new Intent(guideone.this, Guidetwo.class);
                startActivity(intent);
            }
        });
    }
}
