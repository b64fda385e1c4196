/*
 * Renders one build log line as small monospace text, numbered from one and colored by the
 * keywords it contains.
 */
package com.example.apkeditor.ui.module_build

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AmberTertiary
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.DangerRed
import com.example.ui.theme.EmeraldSecondary
import com.example.ui.theme.TextSecondary

class IndexedLogLine(
    private val items: List<String>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val log = items[index]
        // The label is one-based, so the item at index 0 shows as "[1] " followed by the line.
        Text(
            text = "[${index + 1}] $log",
            color = when {
                // Checks run in order and the first match wins, so a line holding both
                // "SUCCESSFUL" and "Error" turns green, not red.
                log.contains("SUCCESSFUL") -> EmeraldSecondary
                log.contains("FAILED") || log.contains("Error") -> DangerRed
                log.contains("Injected") || log.contains("Zipalign") -> CyanPrimary
                // Matching is case-sensitive, and a line matching no keyword gets the secondary
                // text color.
                log.contains("Signing") -> AmberTertiary
                else -> TextSecondary
            },
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace
        )
    }
}
