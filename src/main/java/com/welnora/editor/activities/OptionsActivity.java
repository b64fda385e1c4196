/*
 * Shows a screen of five option buttons with a native ad placed in a frame container. onCreate
 * inflates the layout and builds a native ad loader from the ad unit id string resource. It hands
 * the container to OptionsNativeAdListener and starts loading. It then applies the theme and
 * edge-to-edge display, selects the "max" mediation provider and initializes the ad SDK. All five
 * buttons play the shared click sound and then open MainActivity, so they differ only in their
 * view ids.
 */
package com.welnora.editor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnora.editor.MainActivity;
import com.welnora.editor.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.sdk.AppLovinSdk;

import h2.AppHelper;
import h2.OptionsNativeAdListener;

public class OptionsActivity extends AppCompatActivity {

    public MaxNativeAdLoader nativeAdLoader;
    public MaxAd nativeAd;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_ipa_back);

        TextView textClickLogo = findViewById(R.id.textClickLogo);
        FrameLayout adContainer = findViewById(R.id.ad_container);

// Initialize Applovin Native Ad Loader
        nativeAdLoader = new MaxNativeAdLoader(getResources().getString(R.string.NativeAdUnitId), this);
        // The listener is built with this activity and the container, so putting the ad into the
        // container is left to OptionsNativeAdListener rather than done in this method.
        nativeAdLoader.setNativeAdListener(new OptionsNativeAdListener(this, adContainer));

        // The load request goes out before AppLovinSdk.initializeSdk is called further down, and
        // both run on every onCreate, including when a configuration change recreates the
        // activity.
        nativeAdLoader.loadAd();

        AppHelper.applyTheme(this);
        AppHelper.enableEdgeToEdge(this);

        AppLovinSdk sdk = AppLovinSdk.getInstance(this);
        sdk.setMediationProvider("max");
        // Completion is reported to OptionsActivity$SdkInitListener, whose callback is empty, so
        // no later step in this method depends on initialization having finished.
        AppLovinSdk.initializeSdk(this, new OptionsActivity$SdkInitListener());
        //Option1
        Button myButton1 = findViewById(R.id.button1);
        // Each of the five handlers plays the click sound and then starts MainActivity with a
        // plain intent that carries no extras, so MainActivity cannot tell which option was
        // chosen.
        myButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.playClickSound(OptionsActivity.this);

                Intent intent = new Intent(OptionsActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        //Option2
        Button myButton2 = findViewById(R.id.button2);
        myButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.playClickSound(OptionsActivity.this);

                Intent intent = new Intent(OptionsActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        //Option3
        Button myButton3 = findViewById(R.id.button3);
        myButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.playClickSound(OptionsActivity.this);

                Intent intent = new Intent(OptionsActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        //Option4
        Button myButton4 = findViewById(R.id.button4);
        myButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.playClickSound(OptionsActivity.this);

                Intent intent = new Intent(OptionsActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        //Option5
        Button myButton5 = findViewById(R.id.button5);
        myButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.playClickSound(OptionsActivity.this);

                Intent intent = new Intent(OptionsActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });



    }
}
