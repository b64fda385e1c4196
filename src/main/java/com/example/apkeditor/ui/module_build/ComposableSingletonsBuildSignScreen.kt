/*
 * Holds the fixed pieces of the build-and-sign screen (button contents, log-list header and
 * placeholder, and field and dialog-button labels) as composable lambdas stored in vals. Because
 * none of them capture changing state, each lambda is built once and the same instance is handed
 * out on every recomposition. The receiver type of each val decides where it can be passed:
 * RowScope ones fill row-shaped button content, LazyItemScope ones are items of a lazy list, and
 * receiver-less ones fit plain composable slots.
 */
package com.example.apkeditor.ui.module_build

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.InstallMobile
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Terminal
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.DarkSurface
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/**
 * Members are read only from within this module; each val's body has no parameters, so callers can
 * only place it, not configure it.
 */
internal object ComposableSingletonsBuildSignScreen {
    /**
     * Icon, a 6 dp gap, then the bold "Install APK" label, all tinted DarkSurface so icon and text
     * share one colour; the RowScope receiver lays them out left to right.
     */
    internal val installButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.InstallMobile,
            contentDescription = null,
            tint = DarkSurface
        )
        Spacer(Modifier.width(6.dp))
        Text(text = "Install APK", color = DarkSurface, fontWeight = FontWeight.Bold)
    }
    /**
     * Same icon, 6 dp gap and label pattern as the install content, but tinted TextPrimary and
     * without bold, so it reads as the lesser action.
     */
    internal val shareButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = null,
            tint = TextPrimary
        )
        Spacer(Modifier.width(6.dp))
        Text(text = "Share APK", color = TextPrimary)
    }
    /**
     * A lazy-list item that fills the width; the outer row spreads its children to the two ends
     * and centres them vertically, and with a single child that child sits at the start edge.
     */
    internal val logsHeader: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The inner row keeps the 16 dp icon and its label together as one child of the outer
            // row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Default.Terminal,
                    contentDescription = null,
                    tint = CyanPrimary,
                    modifier = Modifier.size(16.dp)
                )
                Spacer(Modifier.width(6.dp))
                Text("Build Terminal Logs", fontWeight = FontWeight.Bold, fontSize = 12.sp, color = CyanPrimary)
            }
        }
    }
    /**
     * The backslash stops Kotlin from reading the dollar sign as a string template, so a literal
     * "$" prompt is shown in monospace as the empty-log placeholder.
     */
    internal val emptyLogPlaceholder: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "\$ ready for build task...",
            color = TextMuted,
            fontFamily = FontFamily.Monospace,
            fontSize = 11.sp
        )
    }
    /**
     * Compact button content: a 16 dp icon and a 4 dp gap instead of the 6 dp used by the other
     * buttons, with an 11 sp label to match.
     */
    internal val newKeyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp), tint = DarkSurface)
        Spacer(Modifier.width(4.dp))
        Text("New Key", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = DarkSurface)
    }
    /**
     * The field labels below take no receiver, so they can be passed to any slot typed as a plain
     * composable lambda.
     */
    internal val aliasLabel: @Composable () -> Unit = {
        Text(text = "Key Alias")
    }
    internal val passwordLabel: @Composable () -> Unit = {
        Text(text = "Keystore Password")
    }
    internal val commonNameLabel: @Composable () -> Unit = {
        Text(text = "Common Name (CN)")
    }
    internal val organizationLabel: @Composable () -> Unit = {
        Text(text = "Organization (O)")
    }
    /**
     * The cancel label uses the muted TextSecondary colour and stays unbolded.
     */
    internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text("Cancel", color = TextSecondary)
    }
    /**
     * The generate label is bold and DarkSurface-coloured like the other primary actions here.
     */
    internal val generateButtonContent: @Composable RowScope.() -> Unit = {
        Text("Generate", color = DarkSurface, fontWeight = FontWeight.Bold)
    }
}
