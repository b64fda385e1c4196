/*
 * Main tab screen. onCreate applies the saved language before inflating the layout, places a
 * banner in adView_container2 and requests it, and starts ads SDK initialization on a background
 * thread. It also rounds the bottom navigation background and shows FirstTabFragment on a fresh
 * launch. onBackPressed reads and clears the static search state in Common: while Common.busy is
 * set, back does nothing; an active search is closed first; otherwise the app exits only on a
 * second press within two seconds. onDestroy clears Common.searchWord so a later instance does not
 * start with a stale search.
 */
package com.welnora.editor;

import L1.h_2;
import L1.i_2;

import P5.t_2;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObservable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.F_2;
import androidx.fragment.app.l_2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import common.Common;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.ads.ToolbarClickListener;

import tabs.FirstTabFragment;
import tabs.FourthTabFragment;
import tabs.SecondTabFragment;
import tabs.ThirdTabFragment;

import utils.CommonUtils;

public class MainActivity extends AppCompatActivity {
    public static final int mClickTime = 0;
    public W1.a_2 mInterstitialAd;
    public l_2 pendingFragment;
    public final AtomicBoolean adsRequested = new AtomicBoolean(false);
    public LinearLayout adContainer;
    /**
     * Bound to the main thread's looper, since the activity is created there; it runs the delayed
     * reset of backPressedOnce.
     */
    public final Handler handler = new Handler();
    public boolean backPressedOnce = false;


    @SuppressLint("NonConstantResourceId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the device's current language code when no appLanguage value is stored.
        String language = CommonUtils.getString(this, "appLanguage", Locale.getDefault().getLanguage());
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Done before setContentView so the inflated layout and its strings use the chosen locale;
        // views inflated earlier would keep the old language.
        resources.updateConfiguration(configuration, displayMetrics);
        super.setContentView(R.layout.activity_main);

        adContainer = findViewById(R.id.adView_container2);
        L1.k_2 bannerAd = new i_2(this);

        bannerAd.setAdSize(h_2.i);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        // Clears the container first so the new banner is its only child.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        AdRequest adRequest = new AdRequest(new AdRequest.Builder());
        bannerAd.b(adRequest);

        new Thread(() -> {
            MobileAds.initialize(this, initializationStatus -> { });
        }).start();

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        AppCompatImageButton toolbarMenu = findViewById(R.id.menu);

        F_2 fragmentManager = getSupportFragmentManager();
        DataSetObservable dataSetObservable = new DataSetObservable();
        ArrayList<l_2> fragments = new ArrayList<>();
        ArrayList<l_2> fragmentStates = new ArrayList<>();


        fragments.add(new FirstTabFragment());
        fragmentStates.add(null);
        fragments.add(new SecondTabFragment());
        fragmentStates.add(null);
        fragments.add(new ThirdTabFragment());
        fragmentStates.add(null);
        fragments.add(new FourthTabFragment());
        fragmentStates.add(null);

        // Round all corners of the bottom navigation background
        h3.f_2 navigationViewBackground = (h3.f_2) bottomNavigationView.getBackground();
        // The same corner treatment is then assigned to all four corner slots, a to d. After that,
        // 25.0f is passed to c before the built model is set back on the background.
        h3.i_2.a_2 shapeAppearanceModel = navigationViewBackground.a.a.e();
        t_2 cornerTreatment = B3.a_2.k(0);
        shapeAppearanceModel.a = cornerTreatment;
        h3.i_2.a_2.b(cornerTreatment);
        shapeAppearanceModel.b = cornerTreatment;
        h3.i_2.a_2.b(cornerTreatment);
        shapeAppearanceModel.c = cornerTreatment;
        h3.i_2.a_2.b(cornerTreatment);
        shapeAppearanceModel.d = cornerTreatment;
        h3.i_2.a_2.b(cornerTreatment);
        shapeAppearanceModel.c(25.0f);
        navigationViewBackground.setShapeAppearanceModel(shapeAppearanceModel.a());
        bottomNavigationView.setOnItemSelectedListener(new com.applovin.impl.sdk.ad.h_2(this));
        // Only on a fresh launch. After a recreation, savedInstanceState is non-null and the
        // fragment manager restores its own fragments, so a second FirstTabFragment is not added.
        if (savedInstanceState == null) {
            androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fragmentManager);
            ft.d(R.id.fl_fragment, new FirstTabFragment());
            ft.f(false);
        }
        toolbarMenu.setOnClickListener(new ToolbarClickListener(this, 0));
    }


    @Override
    public final void onBackPressed() {
        if (Common.busy) {
            return;
        }

        // Only the first visible field, checked in the order one, two, three, is closed and
        // emptied. searchWord is cleared even when none of them is visible, so the next press goes
        // to the exit logic.
        if (Common.searchWord != null) {
            if (Common.searchOne != null && Common.searchOne.getVisibility() == View.VISIBLE) {
                Common.searchOne.setVisibility(View.GONE);
                Common.titleOne.setVisibility(View.VISIBLE);
                Common.searchOne.setText(null);
            } else if (Common.searchTwo != null && Common.searchTwo.getVisibility() == View.VISIBLE) {
                Common.searchTwo.setVisibility(View.GONE);
                Common.titleTwo.setVisibility(View.VISIBLE);
                Common.searchTwo.setText(null);
            } else if (Common.searchThree != null && Common.searchThree.getVisibility() == View.VISIBLE) {
                Common.searchThree.setVisibility(View.GONE);
                Common.titleThree.setVisibility(View.VISIBLE);
                Common.searchThree.setText(null);
            }
            Common.searchWord = null;

        } else {
            if (backPressedOnce) {
                backPressedOnce = false;
                finish();
            } else {
                // The first press only shows the hint and arms the flag.
                CommonUtils.makeSnackbar(findViewById(android.R.id.content), getString(R.string.press_again_toast)).g();
                backPressedOnce = true;
                // Disarms the flag after 2000 ms: presses at 0 s and 1.5 s exit, while presses at
                // 0 s and 2.5 s just show the hint again.
                handler.postDelayed(() -> backPressedOnce = false, 2000);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (Common.searchWord != null) {
            Common.searchWord = null;
        }
    }

}
