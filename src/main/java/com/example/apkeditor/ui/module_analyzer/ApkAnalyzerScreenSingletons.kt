/*
 * Holds fixed composable lambdas for the APK analyzer screen: a small copy icon, section headings,
 * an empty-state line and a native card, most typed to run as lazy list item content. Each is a
 * val created once in an object, so the same lambda instance is passed on every recomposition and
 * callers allocate nothing new when handing them to an item or icon slot. All headers repeat the
 * same cyan, bold, titleSmall styling, so changing how sections look means editing each one.
 */
package com.example.apkeditor.ui.module_analyzer

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.apkeditor.ads.NativeAdCard
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.TextMuted

// Static composable pieces of the APK analyzer screen that capture no state.
object ApkAnalyzerScreenSingletons {
    /**
     * Sized to 16dp to sit inline beside copyable text, and the contentDescription gives screen
     * readers a label.
     */
    val copyIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.ContentCopy,
            contentDescription = "Copy",
            modifier = Modifier.size(16.dp),
            tint = CyanPrimary
        )
    }

    /**
     * The LazyItemScope receiver lets this be passed directly as the content of a lazy list item.
     */
    val dexOverviewHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Dalvik Bytecode & Multi-DEX Overview",
            color = CyanPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
    }

    /**
     * Fixed title, description and button text passed to NativeAdCard, with nothing taken from the
     * analyzed APK.
     */
    val bytecodeInspectorAd: @Composable LazyItemScope.() -> Unit = {
        NativeAdCard(
            title = "Smali & ARM64 Bytecode Inspector",
            description = "Inspect DEX instruction sets, method references, and register allocations directly on Android.",
            buttonText = "Read Guide"
        )
    }

    val apkFileDistributionHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "APK File & Space Distribution",
            color = CyanPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
    }

    val nativeArchitecturesHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Native Architectures & .so Binaries",
            color = CyanPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
    }

    /**
     * Muted 12sp text, unlike the cyan headers, stating that no native libraries were found.
     */
    val noNativeLibrariesText: @Composable LazyItemScope.() -> Unit = {
        Text(
            "No native C/C++ libraries found (Pure Java/Kotlin APK).",
            color = TextMuted,
            fontSize = 12.sp
        )
    }

    val signatureHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Signature Scheme & Certificate",
            color = CyanPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
    }

    val vulnerabilitiesHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Vulnerabilities & Risk Findings",
            color = CyanPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
    }
}
