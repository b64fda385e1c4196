/*
 * Builds the app's root screen. It has a top bar with privacy and VIP controls, a bottom area
 * holding a banner ad and a four-tab navigation bar, and a content area that swaps between the
 * manager, analyzer, resource editor and build-and-sign screens. The selected tab, snackbar text
 * and queued edit counts come from ApkEditorViewModel, while VIP status and the fallback
 * interstitial flag come from AdMobManager. Taps flow back the same way: tabs call selectModule,
 * and dialogs report through the view model or the ad manager. Only the rewarded-ad dialog flag is
 * held locally in this composable.
 */
package com.example.apkeditor.ui

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.apkeditor.ads.AdMobBanner
import com.example.apkeditor.ads.AdMobManager
import com.example.apkeditor.ads.ConsentManager
import com.example.apkeditor.ads.InterstitialAdFallbackModal
import com.example.apkeditor.ads.RewardedAdWatchDialog
import com.example.apkeditor.ui.module_analyzer.ApkAnalyzerScreen
import com.example.apkeditor.ui.module_build.BuildSignScreen
import com.example.apkeditor.ui.module_editor.ResourceEditorScreen
import com.example.apkeditor.ui.module_manager.ApkManagerScreen
import com.example.apkeditor.viewmodel.ApkEditorViewModel
import com.example.ui.theme.AmberTertiary
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.DarkBackground
import com.example.ui.theme.DarkSurface
import com.example.ui.theme.EmeraldSecondary
import com.example.ui.theme.PurpleAccent
import com.example.ui.theme.TextMuted

/**
 * Passes the same view model instance to every module screen, so all four tabs read and write one
 * shared state. Apart from the rewarded-dialog flag, everything drawn here is derived from
 * collected flows and redraws when they emit.
 */
@Composable
fun MainScreen(viewModel: ApkEditorViewModel) {
    // The current context does two jobs below: it looks up the ad and consent managers, and, when
    // it is an Activity, it hosts the privacy options form.
    val context = LocalContext.current
    // remember keeps the looked-up manager across recompositions, so getInstance runs once when
    // this composable enters the composition rather than on every redraw.
    val admobManager = remember { AdMobManager.getInstance(context) }
    val consentManager = remember { ConsentManager.getInstance(context) }
    // collectAsState turns each flow into Compose state, so any new emission recomposes the parts
    // that read it. For example, the VIP pill switches from amber to emerald when isVipPro becomes
    // true.
    val isVipPro by admobManager.isVipPro.collectAsState()
    val showInterstitialFallback by admobManager.showFallbackInterstitial.collectAsState()
    val selectedIndex by viewModel.selectedModuleIndex.collectAsState()
    val snackbarMessage by viewModel.snackbarMessage.collectAsState()
    val isPrivacyOptionsRequired by consentManager.privacyOptionsRequired.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    // Local UI flag for the rewarded dialog. Plain remember does not survive activity recreation,
    // so an open dialog closes after a configuration change.
    var showRewardedAdDialog by remember { mutableStateOf(false) }

    // Handle snackbars
    LaunchedEffect(snackbarMessage) {
        // The effect is keyed on the message, so a new message cancels the running effect and
        // starts a fresh one. A null message does nothing.
        snackbarMessage?.let {
            snackbarHostState.showSnackbar(it)
            // showSnackbar suspends until the snackbar is dismissed or times out, so the message
            // is cleared only afterwards. Resetting it to null also lets an identical text be
            // posted again later, because an unchanged key would not restart the effect.
            viewModel.clearSnackbar()
        }
    }

    // The padding passed to the content lambda is the space taken by the top bar and the bottom
    // column. Applying it to the content Box keeps module screens from being drawn under the
    // banner and navigation bar.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = DarkBackground,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "APK Editor Pro",
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                },
                actions = {
                    // Privacy options button if required
                    if (isPrivacyOptionsRequired) {
                        // The form needs an Activity. If LocalContext is some other Context, the
                        // cast yields null and the tap does nothing.
                        IconButton(onClick = {
                            val activity = context as? Activity
                            if (activity != null) {
                                consentManager.showPrivacyOptionsForm(activity) { error ->
                                    if (error != null) {
                                        // Only a failed form reports back here. A null error means
                                        // the form closed normally, and nothing is shown.
                                        viewModel.showSnackbar("Privacy error: ${error.message}")
                                    }
                                }
                            }
                        }) {
                            Icon(Icons.Default.Lock, contentDescription = "Privacy Options", tint = Color.White)
                        }
                    }
                    // VIP Badge button to open rewarded ad dialog
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(if (isVipPro) EmeraldSecondary.copy(alpha = 0.2f) else AmberTertiary.copy(alpha = 0.2f))
                            .clickable { showRewardedAdDialog = true }
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                    ) {
                        // The whole pill is clickable and opens the rewarded dialog whether or not
                        // VIP is already active. Only its colors and label change with isVipPro.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                imageVector = Icons.Default.WorkspacePremium,
                                contentDescription = "VIP Pro",
                                modifier = Modifier.size(16.dp),
                                tint = if (isVipPro) EmeraldSecondary else AmberTertiary
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = if (isVipPro) "VIP Active" else "Get VIP Pro",
                                color = if (isVipPro) EmeraldSecondary else AmberTertiary,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = DarkSurface
                )
            )
        },
        bottomBar = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Sticky Banner Ad
                AdMobBanner()

                // Bottom Navigation Bar
                NavigationBar(
                    containerColor = DarkSurface,
                    contentColor = CyanPrimary
                ) {
                    // Module 1: APK Manager
                    NavigationBarItem(
                        selected = selectedIndex == 0,
                        onClick = {
                            if (selectedIndex != 0) {
                                // Selection and the interstitial request happen only when moving
                                // to Manager from another tab, so re-tapping Manager while it is
                                // selected triggers neither. The other three tabs switch modules
                                // without any ad call.
                                viewModel.selectModule(0)
                                AdMobManager.getInstance(context).showInterstitialOnCompletion(context)
                            }
                        },
                        icon = { Icon(Icons.Default.Folder, contentDescription = "APK Manager") },
                        label = { Text("Manager", fontSize = 11.sp, fontWeight = if(selectedIndex == 0) FontWeight.Bold else FontWeight.Normal) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = DarkSurface,
                            selectedTextColor = CyanPrimary,
                            indicatorColor = CyanPrimary,
                            unselectedIconColor = TextMuted,
                            unselectedTextColor = TextMuted
                        )
                    )

                    // Module 2: APK Analyzer
                    NavigationBarItem(
                        selected = selectedIndex == 1,
                        onClick = {
                            viewModel.selectModule(1)
                        },
                        icon = { Icon(Icons.Default.Analytics, contentDescription = "APK Analyzer") },
                        label = { Text("Analyzer", fontSize = 11.sp, fontWeight = if(selectedIndex == 1) FontWeight.Bold else FontWeight.Normal) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = DarkSurface,
                            selectedTextColor = CyanPrimary,
                            indicatorColor = CyanPrimary,
                            unselectedIconColor = TextMuted,
                            unselectedTextColor = TextMuted
                        )
                    )

                    // Module 3: Resource Editor
                    NavigationBarItem(
                        selected = selectedIndex == 2,
                        onClick = {
                            viewModel.selectModule(2)
                        },
                        icon = {
                            val queuedItemsCount = viewModel.queuedReplacedStrings.size + viewModel.queuedReplacedFiles.size
                            if (queuedItemsCount > 0) {
                                // The badge total adds queued string and file replacements, so two
                                // strings and one file show 3. With nothing queued, the plain icon
                                // is drawn instead and no zero badge appears.
                                BadgedBox(
                                    badge = {
                                        Badge {
                                            Text(queuedItemsCount.toString())
                                        }
                                    }
                                ) {
                                    Icon(Icons.Default.Edit, contentDescription = "Resource Editor")
                                }
                            } else {
                                Icon(Icons.Default.Edit, contentDescription = "Resource Editor")
                            }
                        },
                        label = { Text("Editor", fontSize = 11.sp, fontWeight = if(selectedIndex == 2) FontWeight.Bold else FontWeight.Normal) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = DarkSurface,
                            selectedTextColor = EmeraldSecondary,
                            indicatorColor = EmeraldSecondary,
                            unselectedIconColor = TextMuted,
                            unselectedTextColor = TextMuted
                        )
                    )

                    // Module 4: Build & Sign
                    NavigationBarItem(
                        selected = selectedIndex == 3,
                        onClick = {
                            viewModel.selectModule(3)
                        },
                        icon = { Icon(Icons.Default.VerifiedUser, contentDescription = "Build & Sign") },
                        label = { Text("Build & Sign", fontSize = 11.sp, fontWeight = if(selectedIndex == 3) FontWeight.Bold else FontWeight.Normal) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = DarkSurface,
                            selectedTextColor = PurpleAccent,
                            indicatorColor = PurpleAccent,
                            unselectedIconColor = TextMuted,
                            unselectedTextColor = TextMuted
                        )
                    )
                }
            }
        }
    ) { padding ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(padding)
        ) {
            // The index picks which module screen is composed, and the others leave the
            // composition. An index outside 0 to 3 leaves the content area empty, since the when
            // has no else branch.
            when (selectedIndex) {
                0 -> ApkManagerScreen(viewModel)
                1 -> ApkAnalyzerScreen(viewModel)
                2 -> ResourceEditorScreen(viewModel)
                3 -> BuildSignScreen(viewModel)
            }
        }
    }

    // Rewarded Ad Dialog
    if (showRewardedAdDialog) {
        // Composed after the Scaffold, so it sits over the whole screen. Both dismissing and
        // earning the reward just close the dialog here, and the pill's VIP state changes only
        // through the collected isVipPro flow.
        RewardedAdWatchDialog(
            onDismiss = { showRewardedAdDialog = false },
            onAdRewarded = {
                showRewardedAdDialog = false
            }
        )
    }

    // Interstitial Fallback Modal
    if (showInterstitialFallback) {
        // Shown while the ad manager's fallback flag is true. Closing it hands control back to the
        // manager through dismissFallbackInterstitial, and the modal disappears only once the
        // collected flag turns false.
        InterstitialAdFallbackModal {
            admobManager.dismissFallbackInterstitial()
        }
    }
}
