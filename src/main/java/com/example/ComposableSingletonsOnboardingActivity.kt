/*
 * Holds two reusable composable lambdas with no state of their own. One fills a padded column with
 * three feature rows centered vertically, and the other draws a bold, letter-spaced button label.
 * Because they are plain object fields, callers get the same instances on every recomposition.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsOnboardingActivity {
    // Body of the onboarding card listing the app's features
    internal val cardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier =
                Modifier
                    .padding(16.dp)
                    .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
        ) {
            // Each call passes a heading and then a one-line description. Calls appear on screen
            // in this order, and Arrangement.Center centers the three as one group.
            OnboardingFeature(
                "Binary Analyzer",
                "Inspect ARSC, XML, and DEX structures."
            )
            OnboardingFeature(
                "Resource Editor",
                "Modify strings, images, and layouts."
            )
            OnboardingFeature(
                "Signer Engine",
                "Sign and verify APKs for distribution."
            )
        }
    }

    // Label of the start button
    internal val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            "GET STARTED",
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.2.sp
        )
    }
}
