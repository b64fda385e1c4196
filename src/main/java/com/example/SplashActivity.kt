/*
 * Shows the splash screen and, at the same time, gathers ad consent. When consent allows ads, it
 * initializes AdMob and then shows an app open ad. Tapping the screen opens onboarding and
 * finishes this activity, whatever stage the consent flow has reached.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.example.apkeditor.ads.AdMobManager
import com.example.apkeditor.ads.ConsentManager
import com.example.ui.theme.ApkEditorProTheme

class SplashActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val consentManager = ConsentManager.getInstance(this)
        val adMobManager = AdMobManager.getInstance(this)
        
        setContent {
            ApkEditorProTheme {
                SplashScreen(
                    onClick = {
                        startActivity(Intent(this, OnboardingActivity::class.java))
                        finish()
                    }
                )
            }
        }
        
        // Gather consent, then initialize ads if allowed
        consentManager.gatherConsent(this as Activity) { error ->
            if (error != null) {
                Log.w(TAG, "UMP Consent error: ${error.message}")
            }
            // This check runs even when gathering consent reported an error, because the error is
            // only logged and does not stop the flow.
            if (consentManager.canRequestAds) {
                // The app open ad is requested inside the block passed to initialize, so it is
                // only attempted after initialization.
                adMobManager.initialize(this) {
                    // Show app open ad once ads are initialized
                    adMobManager.showAppOpenAdWhenReady(this)
                }
            }
        }
    }

    companion object {
        private const val TAG = "SplashActivity"
    }
}
