/*
 * Holds the APK manager screen's fixed composable pieces (search placeholder, filter labels, icons
 * and an ad card), each built once as a field of one object. The screen can therefore pass the
 * same lambda instance on every recomposition instead of creating a new one. None reads state or
 * takes parameters, which is what lets one instance serve every use.
 */
package com.example.apkeditor.ui.module_manager

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.InstallMobile
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.apkeditor.ads.NativeAdCard
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.DangerRed
import com.example.ui.theme.EmeraldSecondary
import com.example.ui.theme.TextMuted

internal object ComposableSingletonsApkManagerScreen {
    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = "Search apps, packages, or APK files...",
            color = TextMuted,
            fontSize = 13.sp
        )
    }

    /**
     * The null content description marks this icon as decorative, so accessibility services skip
     * it.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Search,
            null,
            tint = CyanPrimary
        )
    }

    /**
     * Uses the same Close vector as closeIcon but with the description "Clear", so a screen reader
     * announces clearing, not closing.
     */
    internal val clearIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            "Clear",
            tint = TextMuted
        )
    }

    internal val userAppsLabel: @Composable () -> Unit = {
        Text(
            text = "User Apps",
            fontSize = 12.sp
        )
    }

    /**
     * Uses the same 12 sp as userAppsLabel so the two labels match in size.
     */
    internal val systemAppsLabel: @Composable () -> Unit = {
        Text(
            text = "System Apps",
            fontSize = 12.sp
        )
    }

    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Refresh,
            "Refresh",
            tint = CyanPrimary
        )
    }

    /**
     * The LazyItemScope receiver lets this be passed directly as a lazy list item's content, and
     * the card receives only fixed strings.
     */
    internal val nativeAdItem: @Composable LazyItemScope.() -> Unit = {
        NativeAdCard(
            title = "APK Pro Decompiler & Hex Studio",
            description = "Fast Java/Smali decompiler, resource injector, and automated cloud signing engine.",
            buttonText = "Explore Features"
        )
    }

    /**
     * The positional arguments are content description, modifier and tint. At 20 dp these icons
     * are smaller than Material's 24 dp default.
     */
    internal val detailsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Info,
            "Details",
            Modifier.size(20.dp),
            TextMuted
        )
    }

    internal val installIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.InstallMobile,
            "Install",
            Modifier.size(20.dp),
            EmeraldSecondary
        )
    }

    /**
     * An alpha of 0.7 softens the danger red beside the neighbouring icons.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Delete,
            "Delete",
            Modifier.size(20.dp),
            DangerRed.copy(alpha = 0.7f)
        )
    }

    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            "Close",
            tint = TextMuted
        )
    }
}
