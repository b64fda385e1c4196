/*
 * Hosts the main Compose screen and starts consent and ad setup when the activity is created.
 * Consent gathering runs first. Its callback initializes Mobile Ads only when canRequestAds is
 * true, and shows an app-open ad only after that setup completes. The storage request runs right
 * after consent gathering starts, not after it ends, so a settings page or permission dialog can
 * appear while consent is pending.
 */
package com.example

import android.Manifest
import android.content.ContentValues.TAG
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import com.example.apkeditor.ads.AdMobManager
import com.example.apkeditor.ads.ConsentManager
import com.example.apkeditor.ui.MainScreen
import com.example.apkeditor.viewmodel.ApkEditorViewModel
import com.example.ui.theme.ApkEditorProTheme

class MainActivity : ComponentActivity() {

    /**
     * viewModels() scopes this to the activity, so the same instance comes back after a
     * configuration change and is handed to MainScreen.
     */
    private val viewModel: ApkEditorViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // 1. Gather Consent first via UMP (User Messaging Platform)
        val consentManager = ConsentManager.getInstance(this)
        val adMobManager = AdMobManager.getInstance(this)

        // An error here is only logged. It does not skip the canRequestAds check below, so ads
        // still start whenever that flag is true.
        consentManager.gatherConsent(this) { consentError ->
            if (consentError != null) {
                Log.w(TAG, "UMP Consent error: ${consentError.message}")
            }

            // 2. Initialize Mobile Ads after consent is handled
            if (consentManager.canRequestAds) {
                Log.d(TAG, "UMP Consent allowed: Initializing Mobile Ads")
                // The app-open ad is requested from the initialize completion callback, so it
                // never runs before Mobile Ads setup reports back.
                adMobManager.initialize(this) {
                    // 3. Show App Open ad during app start up
                    adMobManager.showAppOpenAdWhenReady(this)
                }
            }
        }

        // Request global file storage access on startup if needed (Android 11+)
        requestStoragePermissions()

        setContent {
            ApkEditorProTheme {
                MainScreen(viewModel = viewModel)
            }
        }
    }

    /**
     * On Android 11 (R) and later, this opens the all-files-access settings unless access is
     * already granted. If the app-specific screen cannot be started, it falls back to the general
     * list of apps. Below R it requests the legacy read and write storage permissions with request
     * code 101.
     */
    private fun requestStoragePermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (!android.os.Environment.isExternalStorageManager()) {
                try {
                    val intent = Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    // The package URI points the settings screen at this app's own toggle rather
                    // than the full list.
                    intent.data = android.net.Uri.parse("package:$packageName")
                    startActivity(intent)
                } catch (e: Exception) {
                    val intent = Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                    startActivity(intent)
                }
            }
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 101
            )
        }
    }
}
