/*
 * The ad composables the screens call: the banner, the rewarded-ad dialog that grants VIP, the
 * house-ad modal shown when no interstitial is loaded, the native-ad card in lists, and the
 * loaded native ad drawn through the ad_unified layout. Banner and native rows hide while VIP is
 * active.
 */
package com.example.apkeditor.ads

import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.R
import com.example.ui.theme.AmberTertiary
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.DarkSurface
import com.example.ui.theme.EmeraldSecondary
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/** A standard banner for AdMobManager.BANNER_TEST_ID; nothing while VIP is active. */
@Composable
fun AdMobBanner() {
    // getInstance is called on every recomposition here; the VIP flag is then collected so the
    // banner reacts when VIP starts or ends.
    val context = LocalContext.current
    val isVipPro by AdMobManager.getInstance(context).isVipPro.collectAsState()
    // Returning early takes the AndroidView out of composition, which runs onRelease and destroys
    // the AdView. When VIP ends, a fresh AdView is built and makes a new request.
    if (isVipPro) return
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { ctx ->
            AdView(ctx).apply {
                // Size and unit id are set before loadAd. The factory runs once per AdView, so one
                // request is made each time a view is created, not on each recomposition.
                setAdSize(AdSize.BANNER)
                adUnitId = AdMobManager.BANNER_TEST_ID
                loadAd(AdRequest.Builder().build())
            }
        },
        onRelease = { it.destroy() }
    )
}

/**
 * Offers 24 h of VIP for a rewarded video. Watch Video hands the activity to
 * AdMobManager.showRewardedAd; once the reward is granted the dialog says so and Start Using Pro
 * closes it through onAdRewarded.
 */
@Composable
fun RewardedAdWatchDialog(onDismiss: () -> Unit, onAdRewarded: () -> Unit) {
    val context = LocalContext.current
    // rewarded lives only as long as this dialog stays in composition; if the dialog is removed
    // and shown again, it starts over at false and offers the video again.
    var rewarded by remember { mutableStateOf(false) }
    // Title, text and buttons all switch on rewarded, so one dialog serves as both the offer and
    // the confirmation. onDismissRequest still calls onDismiss in both states.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = DarkSurface,
        title = {
            Text(
                if (rewarded) stringResource(R.string.action_reward_unlocked) else "Get VIP Pro",
                color = if (rewarded) EmeraldSecondary else AmberTertiary,
                fontWeight = FontWeight.Bold
            )
        },
        text = {
            Text(
                if (rewarded) "VIP is active for 24 hours: no ads until it expires."
                else stringResource(R.string.action_watch_reward_ad) + ": 24 hours of VIP with no ads.",
                color = TextSecondary
            )
        },
        confirmButton = {
            if (rewarded) {
                // After the reward this button is the one explicit exit, since the Later button is
                // no longer drawn.
                Button(
                    onClick = onAdRewarded,
                    colors = ButtonDefaults.buttonColors(containerColor = EmeraldSecondary),
                    content = ComposableSingletonsAdComponents.startUsingProButtonContent
                )
            } else {
                // A null from findActivity makes the tap do nothing. The onDismissed callback
                // reads the current rewarded value, so closing the ad ends the dialog only when no
                // reward came. After a reward the dialog stays up to show Start Using Pro.
                Button(
                    onClick = {
                        val activity = context.findActivity() ?: return@Button
                        AdMobManager.getInstance(context).showRewardedAd(
                            activity,
                            onRewarded = { rewarded = true },
                            onDismissed = { if (!rewarded) onDismiss() }
                        )
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = AmberTertiary),
                    content = ComposableSingletonsAdComponents.watchVideoButtonContent
                )
            }
        },
        dismissButton = {
            if (!rewarded) {
                // Later appears only before the reward and calls the same onDismiss as a dismiss
                // request.
                TextButton(onClick = onDismiss, content = ComposableSingletonsAdComponents.laterButtonContent)
            }
        }
    )
}

/** The house ad shown in place of an interstitial that has not loaded; closing it calls onClose. */
@Composable
fun InterstitialAdFallbackModal(onClose: () -> Unit) {
    // Back press and outside taps are disabled and onDismissRequest does nothing, so the close
    // icon is the only way out. usePlatformDefaultWidth = false lets the Box fill the whole screen
    // instead of the platform dialog width.
    Dialog(onDismissRequest = {}, properties = DialogProperties(usePlatformDefaultWidth = false, dismissOnBackPress = false, dismissOnClickOutside = false)) {
        Box(modifier = Modifier.fillMaxSize().background(DarkSurface)) {
            // The icon sits at the top-right corner with an 8 dp inset. Its onClose is the only
            // caller of the caller's close step.
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp), content = ComposableSingletonsAdComponents.closeAdIconContent)
            Column(
                modifier = Modifier.align(Alignment.Center).padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text("Sponsored", color = TextMuted, fontSize = 12.sp)
                Text("APK Editor Pro VIP", color = AmberTertiary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Text("Watch one short video from the VIP pill to remove all ads for 24 hours.", color = TextSecondary)
            }
        }
    }
}

/** A native-ad row in a list: a labelled card with a call to action; nothing while VIP is active. */
@Composable
fun NativeAdCard(title: String, description: String, buttonText: String) {
    val context = LocalContext.current
    val isVipPro by AdMobManager.getInstance(context).isVipPro.collectAsState()
    // While VIP is active nothing is emitted, so a list calling this shows neither a card nor its
    // 6 dp vertical padding.
    if (isVipPro) return
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        colors = CardDefaults.cardColors(containerColor = DarkSurface),
        shape = RoundedCornerShape(12.dp)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column all the width the button leaves, so long titles
            // wrap instead of pushing the button out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text("Ad", color = AmberTertiary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                Text(title, color = TextPrimary, fontWeight = FontWeight.Bold)
                Text(description, color = TextSecondary, fontSize = 12.sp)
            }
            Spacer(modifier = Modifier.height(4.dp))
            Button(onClick = {}, colors = ButtonDefaults.buttonColors(containerColor = CyanPrimary)) {
                Text(buttonText, color = DarkSurface)
            }
        }
    }
}

/** A loaded native ad bound into R.layout.ad_unified. */
@Composable
fun NativeAdUnifiedView(nativeAd: NativeAd, modifier: Modifier = Modifier) {
    // The factory inflates ad_unified with no parent, once per view. update runs after inflation
    // and again on recompositions that bring a new nativeAd, and it registers each asset view
    // before setNativeAd. requireViewById throws if the layout lacks one of the five ids, while
    // the media view uses findViewById. Missing assets are not hidden: a null text is set as-is,
    // and a missing icon leaves the image empty.
    AndroidView(
        modifier = modifier.fillMaxWidth(),
        factory = { ctx -> LayoutInflater.from(ctx).inflate(R.layout.ad_unified, null) as NativeAdView },
        update = { view ->
            view.headlineView = view.requireViewById<TextView>(R.id.ad_headline).apply { text = nativeAd.headline }
            view.bodyView = view.requireViewById<TextView>(R.id.ad_body).apply { text = nativeAd.body }
            view.advertiserView = view.requireViewById<TextView>(R.id.ad_advertiser).apply { text = nativeAd.advertiser }
            view.callToActionView = view.requireViewById<Button>(R.id.ad_call_to_action).apply { text = nativeAd.callToAction }
            view.iconView = view.requireViewById<ImageView>(R.id.ad_app_icon).apply { setImageDrawable(nativeAd.icon?.drawable) }
            view.mediaView = view.findViewById(R.id.ad_media)
            view.setNativeAd(nativeAd)
        }
    )
}
