/*
 * Second guide screen: it refreshes consent through ConsentManager and sets up the ads SDK once
 * ads may be requested. On Next it hands an ad request to W1.a_2.b with a
 * GuideTwoInterstitialListener, then opens StartActivity. adsRequested is shared by the two places
 * that can call initializeAds, so setup runs at most once per activity instance.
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

import com.welnora.editor.activities.StartActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.bi;

import d.l_2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.ads.GuideTwoInterstitialListener;

public class Guidetwo extends AppCompatActivity {
    public final AtomicBoolean adsRequested = new AtomicBoolean(false);
    public W1.a_2 mInterstitialAd;
    public bi mBannerAd;
    public ConsentManager consentManager;
    public static final int mClickTime = 0;


    public final void initializeAds() {
        // Only configure and initialize the ads SDK once
        if (adsRequested.getAndSet(true)) return;
        ArrayList<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("ABCDEF012345");
        MobileAds.d(new r_2(-1, null, testDeviceIds));
        // Initialization runs on a background thread so onCreate does not wait for it, and the
        // completion status is ignored.
        new Thread(() -> {
            MobileAds.initialize(this, initializationStatus -> { });
        }).start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l_2.a(this);
        setContentView(R.layout.activity_guidetwo);


        View mainLayout = findViewById(R.id.main);
        M.d_2.u(mainLayout, (v, insets) -> {
            return insets;
        });
        Log.d("MainActivity", "Google Mobile Ads SDK Version: " + MobileAds.a());
        consentManager = ConsentManager.getInstance(getApplicationContext());

        // Runs after the consent form step or after a failed refresh; ads start only if consent
        // now allows them.
        consentManager.requestConsentUpdate(this, formError -> {
            if (consentManager.consentInformation.canRequestAds()) {
                initializeAds();
            }
        });

        // Covers consent gathered earlier, when ads may be requested before the refresh finishes.
        // The getAndSet guard stops the later callback from initializing a second time.
        if (consentManager.consentInformation.canRequestAds()) {

            initializeAds();

        }


        TextView title_one = findViewById(2131362693);
        TextView discption_one = findViewById(R.id.discription_one);


        Button nextbtn = findViewById(R.id.btn_next);
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {


                AdRequest adRequest = new AdRequest(new AdRequest.Builder());
                W1.a_2.b(Guidetwo.this, "YOUR_GUIDE_INTERSTITIAL_AD_UNIT_ID", adRequest, new GuideTwoInterstitialListener(Guidetwo.this));


                // StartActivity opens straight after the ad call, without waiting for the
                // listener.
                Intent intent = new Intent(Guidetwo.this, StartActivity.class);
                startActivity(intent);

            }
        });
    }
}
