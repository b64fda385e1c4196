/*
 * Shows the splash screen and, at the same time, gathers ad consent. When consent allows ads, it
 * initializes AdMob and then shows an app open ad. Tapping the screen opens onboarding and
 * finishes this activity, whatever stage the consent flow has reached.
 */
package com.example

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Engineering
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.example.apkeditor.ads.AdMobManager
import com.example.apkeditor.ads.ConsentManager
import com.example.ui.theme.ApkEditorProTheme
import kotlinx.coroutines.delay

class SplashActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val consentManager = ConsentManager.getInstance(this)
        val adMobManager = AdMobManager.getInstance(this)
        
        setContent {
            ApkEditorProTheme {
                SplashScreen(
                    onAnimationFinished = {
                        startActivity(Intent(this, OnboardingActivity::class.java))
                        finish()
                    }
                )
            }
        }
        
        // Gather consent, then initialize ads if allowed
        consentManager.gatherConsent(this) { error ->
            if (error != null) {
                Log.w(TAG, "UMP Consent error: ${error.message}")
            }
            // This check runs even when gathering consent reported an error, because the error is
            // only logged and does not stop the flow.
            if (consentManager.canRequestAds) {
                // The app open ad is requested inside the block passed to initialize, so it is
                // only attempted after initialization.
                adMobManager.initialize(this) {
                    // Show app open ad once ads are initialized
                    adMobManager.showAppOpenAdWhenReady(this)
                }
            }
        }
    }

    companion object {
        private const val TAG = "SplashActivity"
    }
}

/**
 * Shows a full-screen splash with three spinning tool icons and two lines of title text, then
 * calls the supplied callback once after a fixed delay. One infinite transition supplies a single
 * angle to all three icons. The timer runs in its own coroutine, so the callback fires on schedule
 * whatever the spin's position.
 * A tap calls it sooner, and still only once.
 */
@Composable
fun SplashScreen(onAnimationFinished: () -> Unit) {
    val infiniteTransition = rememberInfiniteTransition(label = "tools")
    // The angle runs linearly from 0 to 360 every 2000 ms, which is 180 degrees per second.
    // Restart jumps from 360 back to 0, which looks identical, so the spin appears seamless.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = "rotation"
    )

    // A tap or the timer moves on, whichever comes first; the other then does nothing.
    var movedOn by remember { mutableStateOf(false) }
    val moveOn = { if (!movedOn) { movedOn = true; onAnimationFinished() } }

    // Keyed on Unit, this starts once when the splash enters composition and is not restarted by
    // recomposition. If the splash leaves composition first, the coroutine is cancelled and the
    // callback never runs. The lambda captured at that first launch is the one invoked.
    LaunchedEffect(Unit) {
        // By 3000 ms the main icon has turned 1.5 times, so the hand-off does not fall on a full
        // turn.
        delay(3000) // Show splash for 3 seconds
        moveOn()
    }

    Surface(
        modifier = Modifier.fillMaxSize().clickable { moveOn() },
        color = MaterialTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Having no size of its own, the Box wraps the 100 dp icon. Offsets move the 40 dp
            // icons only when drawn, so each reaches 40 + 20 = 60 dp from centre, 10 dp past the
            // big icon's edge. Since graphicsLayer comes after offset, each small icon spins about
            // its own centre, opposite the big one, rather than orbiting.
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.Center
            ) {
                // Main Tool Icon
                Icon(
                    imageVector = Icons.Default.Engineering,
                    contentDescription = null,
                    modifier = Modifier
                        .size(100.dp)
                        .graphicsLayer { rotationZ = rotation },
                    tint = MaterialTheme.colorScheme.primary
                )
                
                // Secondary Rotating Tool
                Icon(
                    imageVector = Icons.Default.Build,
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .offset(x = 40.dp, y = 40.dp)
                        .graphicsLayer { rotationZ = -rotation },
                    tint = MaterialTheme.colorScheme.secondary
                )

                // Third Rotating Tool
                Icon(
                    imageVector = Icons.Default.Settings,
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .offset(x = (-40).dp, y = (-40).dp)
                        .graphicsLayer { rotationZ = -rotation },
                    tint = MaterialTheme.colorScheme.tertiary
                )
            }
            
            // This gap is measured from the Box's 100 dp height, not from the overhanging small
            // icons.
            Spacer(modifier = Modifier.height(32.dp))
            
            Text(
                text = "APK Editor Pro",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.headlineLarge
            )
            // The subtitle uses onBackground at 70% alpha, so it reads quieter than the
            // primary-coloured title.
            Text(
                text = "Powerful Binary Analysis Tools",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
