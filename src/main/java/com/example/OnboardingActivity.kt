/*
 * Shows onboarding with a native ad collected from AdMobManager's state, recomposing whenever that
 * ad changes. Finishing goes through an interstitial, and only its completion callback opens
 * MainActivity and finishes this activity, so back does not return here.
 */
package com.example

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.example.apkeditor.ads.AdMobManager
import com.example.ui.theme.ApkEditorProTheme

class OnboardingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adMobManager = AdMobManager.getInstance(this)

        setContent {
            ApkEditorProTheme {
                val nativeAd by adMobManager.nativeAdState.collectAsState()
                // remember keeps one onFinish lambda keyed on the manager and activity, so
                // recomposition does not hand OnboardingScreen a new instance.
                val onStart = remember(adMobManager, this) {
                    {
                        adMobManager.showInterstitial(this) {
                            startActivity(Intent(this, MainActivity::class.java))
                            finish()
                        }
                    }
                }
                
                OnboardingScreen(nativeAd = nativeAd, onFinish = onStart)
            }
        }
    }
}
