/*
 * The onboarding screen: a card of feature rows, the loaded native ad when there is one, and the
 * GET STARTED button. With no interstitial loaded, AdMobManager raises its fallback flag instead
 * of finishing, so the house-ad modal is drawn here too; closing it runs the parked onFinish step.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.apkeditor.ads.AdMobManager
import com.example.apkeditor.ads.InterstitialAdFallbackModal
import com.example.apkeditor.ads.NativeAdUnifiedView
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.DarkSurface
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.google.android.gms.ads.nativead.NativeAd

/**
 * The caller's onFinish is wired unchanged to the button, so a tap calls it directly; this
 * function never calls AdMobManager before finishing, and nativeAd may be null when no native ad
 * is ready.
 */
@Composable
fun OnboardingScreen(nativeAd: NativeAd?, onFinish: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one manager reference for this call site, so getInstance runs on first
    // composition only and not on every recomposition.
    val adMobManager = remember { AdMobManager.getInstance(context) }
    // collectAsState with no initial value means showFallbackInterstitial is a StateFlow; each
    // change recomposes this function and adds or removes the modal at the end.
    val showFallback by adMobManager.showFallbackInterstitial.collectAsState()

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Welcome to APK Editor Pro", color = CyanPrimary, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            // The card height is fixed at 280 dp whatever the shared card content needs, so the
            // button below stays in the same place.
            Card(
                modifier = Modifier.fillMaxWidth().height(280.dp),
                colors = CardDefaults.cardColors(containerColor = DarkSurface),
                content = ComposableSingletonsOnboardingActivity.cardContent
            )
            // With no ad this slot takes no space, and the spaced, vertically centred column
            // closes up around the button.
            if (nativeAd != null) {
                NativeAdUnifiedView(nativeAd)
            }
            Button(
                onClick = onFinish,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = CyanPrimary, contentColor = DarkSurface),
                content = ComposableSingletonsOnboardingActivity.buttonContent
            )
        }
    }

    // The modal is emitted outside the Surface and opens as its own dialog window over the screen.
    // Its close handler only calls dismissFallbackInterstitial; nothing here resets showFallback,
    // so the modal stays until the manager's flow turns false.
    if (showFallback) {
        InterstitialAdFallbackModal {
            adMobManager.dismissFallbackInterstitial()
        }
    }
}

/** One feature row: a bold heading over a one-line description. */
@Composable
fun OnboardingFeature(title: String, description: String) {
    // The 8 dp vertical padding on each row is what spaces consecutive features apart inside the
    // card.
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(title, color = TextPrimary, fontWeight = FontWeight.Bold)
        Text(description, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
    }
}
