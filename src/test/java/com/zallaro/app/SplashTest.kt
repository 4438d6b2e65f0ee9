package com.zallaro.app

import android.app.NotificationManager
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessaging
import com.zallaro.app.intro.New_WelcomeActivityNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SplashTest : AppTest() {

    @Test
    fun savesIntroDateCreatesChannelThenOpensWelcome() {
        val splash = launch(SplashActivity::class.java)
        // The value is the "introDate" that Backend's appIntro returns from its data file.
        waitFor("intro date") { prefs().getString("intro_date", null) == "2026-12-01" }
        val channels = context.getSystemService(NotificationManager::class.java)
        assertNotNull(channels.getNotificationChannel(context.getString(R.string.default_notification_channel_id)))

        advance(2000)
        assertEquals(New_WelcomeActivityNew::class.java.name, nextStarted(splash)!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun pushBroadcastsSubscribeAndToast() {
        launch(SplashActivity::class.java)
        val broadcasts = LocalBroadcastManager.getInstance(context)
        broadcasts.sendBroadcast(Intent("registrationComplete"))
        waitFor("topic") { "global" in FirebaseMessaging.getInstance().subscribedTopics }

        broadcasts.sendBroadcast(Intent("pushNotification").putExtra("message", "Referral approved"))
        // Runs the receiver work posted to the main looper before the toast is read.
        advance(0)
        assertEquals("Push notification: Referral approved", ShadowToast.getTextOfLatestToast())
    }
}
