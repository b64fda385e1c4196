package com.example

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FrameTest {
    @Test
    fun launcherShowsSplashThenOnboardingAfterThreeSeconds() {
        val splash = Ui.start(SplashActivity::class.java)
        Ui.idle(500)
        assertTrue(Ui.texts().toString(), "APK Editor Pro" in Ui.texts())
        assertNull(Ui.nextStarted())
        Ui.waitUntil(10_000) { splash.isFinishing }
        val next = Ui.nextStarted()!!
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        Ui.launch(next)
        Ui.idle(500)
        assertTrue(Ui.texts().toString(), "GET STARTED" in Ui.texts())
    }
}
