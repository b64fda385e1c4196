/*
 * Main hub screen. onCreate applies the saved theme choice and starts a consent update through
 * ConsentManager. If consent already allows ads, it starts the ads SDK through initializeAds. It
 * then places a standard banner and wires rows that open SelectTVActivity, share the app, or open
 * its store page. Back opens an exit dialog instead of leaving. The options menu opens a popup
 * whose privacy-settings entry appears only when ConsentManager reports that privacy options are
 * required. mobileAdsStarted lets the body of initializeAds run at most once for each activity
 * instance.
 */
package com.welnora.editor.SplasAds;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdBanner;
import ads.AdBannerBase;
import ads.AdRequestConfiguration;
import ads.BannerSize;

import com.welnora.editor.ConsentManager;
import com.welnora.editor.R;
import com.applovin.impl.mediation.ads.g_2;
import com.applovin.impl.sdk.nativeAd.c_2;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.bi;

import edge.EdgeDisplay;
import fullscreen.FullScreenAd;
import jobs.StartupRunnable;
import prefs.AppPreferences;
import splash.AdLoadListener;
import app.ads.splash.CloseDialogListener;
import splash.ExitClickListener;
import app.ads.splash.PrivacyMenuItemClickListener;
import app.ads.splash.ThankYouClickListener;
import theme.NightModeDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FirstPageMainActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    public ConsentManager adsManager;
    /**
     * Set to true by the first initializeAds call. Because getAndSet reads and writes in one
     * atomic step, two callers on different threads cannot both get past the guard.
     */
    public final AtomicBoolean mobileAdsStarted = new AtomicBoolean(false);
    public bi adLoader;
    public FullScreenAd interstitialAd;

    public LinearLayout adContainer;

    /**
     * Hands MobileAds a request configuration that lists the test device IDs, then starts a new
     * thread that runs a g_2 built with this activity.
     */
    public final void initializeAds() {
        // Initialize the Google Mobile Ads SDK on a background thread.
        if (mobileAdsStarted.getAndSet(true)) {
            // Already started, so a repeat call returns without configuring again or starting
            // another thread.
            return;
        }

        // testDeviceIds ends up holding exactly the one ID from the literal list.
        List<String> testDeviceIds = new ArrayList<>();
        List<String> testDeviceID = Arrays.asList("ABCDEF012345");
        testDeviceIds.clear();
        if (testDeviceID != null) {
            testDeviceIds.addAll(testDeviceID);
        }

        AdRequestConfiguration requestConfiguration =
                new AdRequestConfiguration(
                        -1, null, testDeviceIds);

        MobileAds.d(requestConfiguration);

        // The work runs off the UI thread, and the new thread keeps a reference to this activity.
        new Thread(new g_2(8, this)).start();
    }

    /**
     * Does not call super, so Back never finishes the activity here. Each press builds and shows a
     * new dialog.
     */
    @Override
    public final void onBackPressed() {
        // Back only shows the exit dialog; its exit button leaves.
        // Creating and Building the Dialog
        Dialog dialog = new Dialog(FirstPageMainActivity.this, R.style.GoAdFreeFullScreenDialogStyle);
        dialog.setContentView(R.layout.apex_exit_popup);
        // With cancelable off, neither Back nor a tap outside dismisses the dialog, so closing it
        // is left to the buttons wired below.
        dialog.setCancelable(false);

        RelativeLayout closeDialog = dialog.findViewById(R.id.cancelExitPopUp);
        RelativeLayout exitApp = dialog.findViewById(R.id.yesExitPopUp);
        RelativeLayout thankYou = dialog.findViewById(R.id.exitThankYou);

        FrameLayout exitNativeAdLayout = dialog.findViewById(R.id.exitFMAdNativeLayout);
        NativeAdLayout exitFMAdFbNativeContainer=dialog.findViewById(R.id.exitFMAdFbNativeContainer);
        FrameLayout exitAdCustomNativeLayout=dialog.findViewById(R.id.exitAdCustomNativeLayout);
        // The close listener gets only the dialog, the exit listener gets only the activity, and
        // the thank-you listener gets both.
        closeDialog.setOnClickListener(new CloseDialogListener(dialog));
        exitApp.setOnClickListener(new ExitClickListener(this));
        thankYou.setOnClickListener(new ThankYouClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int themePreference = AppPreferences.getInt(this, "appTheme", 0);
        // Stored appTheme 1 maps to night mode 2, and 2 maps to 1. Any other value, including the
        // default 0 when nothing is stored, maps to -1.
        switch (themePreference) {
            case 1:
                NightModeDelegate.setNightMode(2);
                break;
            case 2:
                NightModeDelegate.setNightMode(1);
                break;
            default:
                NightModeDelegate.setNightMode(-1);
        }
        EdgeDisplay.enable(this);
        setContentView(R.layout.apex_main_new);
        Log.d("MainActivity", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
        // Obtained with the application context rather than with this activity.
        adsManager = ConsentManager.getInstance(getApplicationContext());
        // Passes this activity twice: once as the first argument and once inside the c_2.
        adsManager.requestConsentUpdate(
                this,
                new c_2(
                        2,
                        this));

// This sample attempts to load ads using consent obtained in the previous session.
        if (adsManager.consentInformation.canRequestAds()) {
            initializeAds();
        }

        adContainer = findViewById(R.id.adContainer);
        AdBannerBase adView = new AdBanner(this);
        adView.setAdSize(BannerSize.STANDARD);
        adView.setAdUnitId("ca-app-pub-3940256099942544/9214589741");
        // Clearing the container first means it ends up holding exactly one banner, even if it
        // already had children.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = new AdRequest(adRequestBuilder);

        // A separate background thread from the one initializeAds may start.
        new Thread(new StartupRunnable(6, this)).start();

        LinearLayout sourceLinear=findViewById(R.id.tvLinear);
        // Starts an interstitial load and then opens SelectTVActivity at once, without waiting.
        // The load result goes to AdLoadListener, not to this click.
        sourceLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                AdRequest adRequest = new AdRequest(adRequestBuilder);
                FullScreenAd.load(FirstPageMainActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new AdLoadListener(FirstPageMainActivity.this));
                Intent intent = new Intent(FirstPageMainActivity.this, SelectTVActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout shareLinear=findViewById(R.id.appInvite);
        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = getResources().getString(R.string.app_name);
                String packageName = getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the app name, a newline, then the store details link with
                // this package name as its id parameter.
                sendIntent.putExtra(Intent.EXTRA_TEXT, appName + " : \nhttps://play.google.com/store/apps/details?id=" + packageName);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        LinearLayout rateLinear=findViewById(R.id.rateApp);
        rateLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context=FirstPageMainActivity.this;
                String packageName = context.getPackageName();
                // Opens the store page for this package as a web link through ACTION_VIEW.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        });

        LinearLayout moreAppsLinear=findViewById(R.id.moreApps);
        // The more-apps and privacy rows get listeners whose onClick bodies are empty.
        moreAppsLinear.setOnClickListener(new NoOpClickListener());


        LinearLayout appPrivacyLinear=findViewById(R.id.appPrivacy);
        appPrivacyLinear.setOnClickListener(new BlankClickListener());
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        // Returning true lets the menu inflated from main_menu be shown.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        View menuItemView = findViewById(item.getItemId());
        PopupMenu popupMenu = new PopupMenu(this, menuItemView);
        MenuInflater popupMenuInflater = popupMenu.getMenuInflater();
        popupMenuInflater.inflate(R.menu.privacy_settings_menu, popupMenu.getMenu());

        MenuItem privacySettingsMenuItem = popupMenu.getMenu().findItem(R.id.privacy_settings);
        // Hidden unless adsManager says privacy options are required, so the popup can open with
        // that entry missing.
        privacySettingsMenuItem.setVisible(
                adsManager.isPrivacyOptionsRequired()
        );

        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PrivacyMenuItemClickListener(this));

        return super.onOptionsItemSelected(item);
    }
}
