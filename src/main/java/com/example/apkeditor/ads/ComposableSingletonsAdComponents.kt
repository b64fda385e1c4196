/*
 * Holds fixed composable lambdas used as button and icon content. Because each is a val on an
 * object, every access returns the same lambda instance rather than a fresh one on each
 * recomposition.
 */
package com.example.apkeditor.ads

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.theme.DarkSurface
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

@Suppress("all")
internal object ComposableSingletonsAdComponents {
  /**
   * Row-scoped content for a secondary dismiss button: text only, in the secondary text color.
   */
  @JvmField
  val laterButtonContent: @Composable RowScope.() -> Unit = {
      Text(
          text = "Later",
          color = TextSecondary
      )
  }
  
  /**
   * The play icon, a 4 dp gap and a bold label are all tinted DarkSurface. The icon's null content
   * description makes screen readers announce only the label.
   */
  @JvmField
  val watchVideoButtonContent: @Composable RowScope.() -> Unit = {
      Icon(
          imageVector = Icons.Default.PlayArrow,
          contentDescription = null,
          tint = DarkSurface
      )
      Spacer(
          modifier = Modifier.width(4.dp)
      )
      Text(
          text = "Watch Video",
          color = DarkSurface,
          fontWeight = FontWeight.Bold
      )
  }
  
  @JvmField
  val startUsingProButtonContent: @Composable RowScope.() -> Unit = {
      Text(
          text = "Start Using Pro",
          color = DarkSurface,
          fontWeight = FontWeight.Bold
      )
  }
  
  /**
   * Not RowScope-bound, so it fits a slot with no row receiver. It carries its own content
   * description because no text accompanies it.
   */
  @JvmField
  val closeAdIconContent: @Composable () -> Unit = {
      Icon(
          imageVector = Icons.Default.Close,
          contentDescription = "Close Ad",
          tint = TextPrimary
      )
  }
}
