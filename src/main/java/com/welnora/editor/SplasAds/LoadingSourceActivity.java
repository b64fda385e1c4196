/*
 * Loading screen that shows a timed progress circle and a set of counters. onCreate does the same
 * ad setup as the main screen: a consent update, a one-time initializeAds, a standard banner and a
 * background runnable. It restores remote_name from saved state or from the launching intent. It
 * then inflates content into a ContentPanel, builds eleven button listeners that each hold this
 * activity, and starts a Timer. Each Timer tick goes through ProgressTimerTask to
 * ProgressUpdateRunnable on the UI thread. That runnable reads and bumps the public progress field
 * and swaps the loading and success layouts. onDestroy cancels the Timer.
 */
package com.welnora.editor.SplasAds;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdBanner;
import ads.AdBannerBase;
import ads.AdRequestConfiguration;
import ads.BannerSize;

import com.app.adprogressbarlib.AdCircleProgress;
import com.welnora.editor.ConsentManager;
import com.welnora.editor.R;
import com.applovin.impl.sdk.ad.h_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.bi;

import edge.EdgeDisplay;
import fullscreen.FullScreenAd;
import panels.ContentPanel;
import app.ads.splash.DecrementClickListener;
import app.ads.splash.DecrementCounterListener;
import app.ads.splash.DecrementSecondsListener;
import app.ads.splash.DismissDialogClickListener;
import app.ads.splash.IncrementClickListener;
import app.ads.splash.IncrementCounterListener;
import app.ads.splash.IncrementSecondsListener;
import app.ads.splash.NextStepClickListener;
import app.ads.splash.PrimaryActionClickListener;
import app.ads.splash.SecondaryActionClickListener;
import app.ads.splash.TertiaryActionClickListener;
import app.tasks.TaskRunnable;
import workers.LoaderRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoadingSourceActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public ConsentManager adsManager;
    public AdCircleProgress progressCircle;
    /**
     * Guards initializeAds so its body runs at most once for each instance. getAndSet makes the
     * check and the set a single atomic step.
     */
    public final AtomicBoolean adsStarted = new AtomicBoolean(false);
    public ContentPanel includedView;
    /**
     * Null when the activity starts without extras. Kept across recreation through
     * onSaveInstanceState.
     */
    public String remoteName;
    public LinearLayout includedLayout, progressLayout, firstPanel, secondPanel, loadingPanel;
    public ImageView firstDecreaseButton, secondDecreaseButton, closeButton, firstIconButton,secondIconButton, thirdIconButton, seventhIconButton, eighthIconButton,
            fourthIconButton, fifthIconButton, sixthIconButton;
    public TextView firstCountText, secondCountText,thirdCountText;
    public bi adLoader;
    public FullScreenAd interstitialAd;
    public LinearLayout adContainer;
    /**
     * Each starts at zero and is written into its matching count TextView during onCreate.
     */
    public int firstCount = 0,secondCount = 0,thirdCount = 0;
    /**
     * Raised by one on each timer tick, on the UI thread. When it reaches 100, the loading layout
     * is swapped for the success layout.
     */
    public int progress=0;
    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    public Timer progressTimer;

    /**
     * Same one-time setup as the main screen, except that the background thread runs a
     * TaskRunnable built with this activity.
     */
    public final void initializeAds() {
        // Initialize the Google Mobile Ads SDK on a background thread.
        if (adsStarted.getAndSet(true)) {
            // A repeat call returns here without configuring again or starting another thread.
            return;
        }

        List<String> testDeviceIds = new ArrayList<>();
        List<String> testDeviceID = Arrays.asList("ABCDEF012345");
        testDeviceIds.clear();
        if (testDeviceID != null) {
            testDeviceIds.addAll(testDeviceID);
        }

        AdRequestConfiguration requestConfig = new AdRequestConfiguration(-1, null, testDeviceIds);

        MobileAds.d(requestConfig);

        new Thread(new TaskRunnable(7, this)).start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeDisplay.enable(this);
        setContentView(R.layout.apk_loading_source);
        Bundle extras;
        Log.d("MainActivity", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
        adsManager = ConsentManager.getInstance(getApplicationContext());
        // Passes this activity as the first argument and again inside the h_2.
        adsManager.requestConsentUpdate(this, new h_2(
                this));

// This sample attempts to load ads using consent obtained in the previous session.
        if (adsManager.consentInformation.canRequestAds()) {
            initializeAds();
        }

        adContainer = findViewById(R.id.adContainer);
        AdBannerBase adView = new AdBanner(this);
        adView.setAdSize(BannerSize.STANDARD);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Clearing first means the container ends up holding exactly one banner.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = new AdRequest(adRequestBuilder);

        // Runs separately from any thread that initializeAds starts.
        new Thread(new LoaderRunnable(7, this)).start();

        // A fresh start reads remote_name from the intent extras. A recreated activity reads the
        // value that onSaveInstanceState stored and ignores the intent.
        if (savedInstanceState == null) {

            extras = getIntent().getExtras();
            if (extras == null) {
                remoteName = null;
            } else {
                remoteName = extras.getString("remote_name");
            }
        } else {
            // The value was stored with putSerializable, so it comes back as a Serializable and is
            // cast to String. A null stored value stays null.
            remoteName = (String) savedInstanceState.getSerializable("remote_name");
        }


        View backBnt = findViewById(R.id.backBntApexBackup);
        backBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to onBackPressed, so this button behaves like the system Back key.
                LoadingSourceActivity.this.onBackPressed();
            }
        });

        ContentPanel panel = new ContentPanel(this);
        this.includedView = panel;
        // Replace the panel's extra children with the inflated content.
        int index = 1;
        // Walks from the last child down to index 1, so removing a child never shifts one still to
        // be visited. For example, three children become one after index 2 and then index 1 are
        // removed.
        for (int childIndex = panel.container.getChildCount() - 1; childIndex >= 1; childIndex--) {
            panel.container.removeViewAt(childIndex);
        }
        View contentView = View.inflate(panel.context, 2131558651, null);
        panel.contentView = contentView;
        // This second pass finds only the first child left, so it removes nothing. The content is
        // then added as the second child.
        for (index = panel.container.getChildCount() - 1; index >= 1; index--) {
            panel.container.removeViewAt(index);
        }
        panel.container.addView(contentView);
        panel.contentView = contentView;
        // root is the freshly inflated content, so closeBtn and rewardedAd are looked up inside
        // it, not in the activity layout.
        View root = this.includedView.contentView;

        // These IDs are looked up in the activity layout, so each one must exist there. A missing
        // ID leaves its field null, and the setText or setOnClickListener calls below would then
        // throw.
        this.firstPanel = findViewById(R.id.linearFirslay);
        this.secondPanel = findViewById(R.id.linearSeconLay);
        this.includedLayout = findViewById(R.id.linearThiLay);
        this.firstDecreaseButton = findViewById(R.id.firstDecrease);
        this.secondDecreaseButton = findViewById(R.id.secondDecrease);
        this.fourthIconButton=findViewById(R.id.firstIncrease);
        this.seventhIconButton=findViewById(R.id.secondDecrease1);
        this.eighthIconButton=findViewById(R.id.secondIncrease);
        this.secondIconButton=findViewById(R.id.secondDecrease2);
        this.thirdIconButton=findViewById(R.id.secondIncrease2);
        this.fifthIconButton=findViewById(R.id.firstDecrease1);
        this.sixthIconButton=findViewById(R.id.firstIncrease1);
        this.firstCountText=findViewById(R.id.iconCount1);
        this.secondCountText=findViewById(R.id.iconCount2);
        this.thirdCountText=findViewById(R.id.iconCount3);



        // Shows the starting counts, which are all zero on a new instance.
        this.firstCountText.setText(String.valueOf(firstCount));
        this.secondCountText.setText(String.valueOf(secondCount));
        this.thirdCountText.setText(String.valueOf(thirdCount));


        this.closeButton = root.findViewById(R.id.closeBtn);
        this.firstIconButton = root.findViewById(R.id.rewardedAd);
        // Only the first panel starts visible. The second panel and includedLayout stay hidden
        // until something changes their visibility.
        this.firstPanel.setVisibility(View.VISIBLE);
        this.secondPanel.setVisibility(View.GONE);
        this.includedLayout.setVisibility(View.GONE);
        // Each listener is constructed with this activity, which gives it access to the public
        // fields above.
        firstDecreaseButton.setOnClickListener(new PrimaryActionClickListener(this));
        secondDecreaseButton.setOnClickListener(new SecondaryActionClickListener(this));
        fourthIconButton.setOnClickListener(new TertiaryActionClickListener(this));
        closeButton.setOnClickListener(new NextStepClickListener(this));
        firstIconButton.setOnClickListener(new DismissDialogClickListener(this));
        seventhIconButton.setOnClickListener(new DecrementClickListener(this));
        eighthIconButton.setOnClickListener(new IncrementClickListener(this));
        secondIconButton.setOnClickListener(new DecrementCounterListener(this));
        thirdIconButton.setOnClickListener(new IncrementCounterListener(this));
        fifthIconButton.setOnClickListener(new DecrementSecondsListener(this));
        sixthIconButton.setOnClickListener(new IncrementSecondsListener(this));


        progressCircle = findViewById(R.id.adcircleprogress);
        loadingPanel=findViewById(R.id.loadingProgressBar);
        progressLayout=findViewById(R.id.successLayout);
        // The loading panel shows first. ProgressUpdateRunnable swaps these two when progress
        // reaches 100.
        loadingPanel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        progressTimer = new Timer();
        // First tick after 1 ms, then every 100 ms, so 100 ticks bring progress to 100 in about 10
        // seconds. Leaving the screen cancels it.
        progressTimer.scheduleAtFixedRate(new ProgressTimerTask(this),1,100);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate after recreation.
        outState.putSerializable("remote_name", remoteName);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so the Timer thread no longer posts updates to this destroyed
        // activity's views.
        progressTimer.cancel();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return true;
    }
}
