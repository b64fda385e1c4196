/*
 * Draws one entry of a string list as a numbered monospaced line whose text color depends on how
 * the line starts or what it contains. Each row holds a fixed-width, one-based line number
 * followed by the line itself.
 */
package com.example.apkeditor.ui.module_analyzer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.AmberTertiary
import com.example.ui.theme.CyanPrimary
import com.example.ui.theme.TextMuted
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

internal class ManifestStringRowItem(
    private val items: List<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val line = items[i]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Numbers are one-based and left-padded to three characters, so index 0 shows as "  1"
            // and index 99 as "100"; longer numbers overflow the pad.
            val ln = (i + 1).toString().padStart(3)
            Text(
                text = ln,
                color = TextMuted,
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace,
                modifier = Modifier.width(32.dp),
            )
            Text(
                text = line,
                color = when {
                    // The first matching branch wins. Trimming lets indented tags match. An
                    // opening tag such as "<activity" is cyan and a closing "</activity>" is faded
                    // cyan. Any other line containing "android:" is amber, other lines with =" are
                    // primary, and the rest are secondary. So "<activity android:name" stays cyan,
                    // not amber.
                    line.trim().startsWith("<") && !line.trim().startsWith("</") -> CyanPrimary
                    line.trim().startsWith("</") -> CyanPrimary.copy(alpha = 0.7f)
                    line.contains("android:") -> AmberTertiary
                    line.contains("=\"") -> TextPrimary
                    else -> TextSecondary
                },
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}
