/*
 * Runs the intro screen in two ways. The first run checks that the pages load, the pager advances
 * on its own, and get started ends on LoginActivity. The second run flags the Backend unavailable
 * and checks that the loader and button are hidden and no pages are set.
 */
package com.zallaro.app

import android.view.View
import com.zallaro.app.intro.MyViewPager
import com.zallaro.app.intro.New_WelcomeActivityNew
import com.zallaro.stub.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class IntroTest : AppTest() {

    @Test
    fun pagesAdvanceAndGetStartedEndsOnLogin() {
        val intro = launch(New_WelcomeActivityNew::class.java)
        val pager = intro.findViewById<MyViewPager>(R.id.pager)
        // Pages arrive with a network answer, so the main looper is run until all three are set.
        waitFor("intro pages") { pager.adapter?.count == 3 }
        assertEquals(View.VISIBLE, intro.findViewById<View>(R.id.getstarted).visibility)
        waitFor("auto advance") { pager.currentItem >= 1 }

        var next = nextStarted(intro)
        while (next == null) {
            intro.findViewById<View>(R.id.getstarted).performClick()
            next = nextStarted(intro)
        }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)

        // Same intro date as the splash saved, and not the first launch: straight to login.
        prefs().edit().putString("intro_date", "2026-12-01").commit()
        val again = launch(New_WelcomeActivityNew::class.java)
        // Checked right after launch with no waiting, so the redirect must happen during activity
        // setup.
        assertEquals(LoginActivity::class.java.name, nextStarted(again)!!.component!!.className)
    }

    @Test
    fun failedIntroHidesLoaderAndButton() {
        Backend.unavailable = true
        try {
            val intro = launch(New_WelcomeActivityNew::class.java)
            val loader = intro.findViewById<View>(R.id.progress_loader)
            waitFor("loader hidden") { loader.visibility == View.GONE }
            assertEquals(View.GONE, intro.findViewById<View>(R.id.getstarted).visibility)
            assertNull(intro.findViewById<MyViewPager>(R.id.pager).adapter)
        } finally {
            // The flag is shared by all tests, so it is reset even when an assertion fails.
            Backend.unavailable = false
        }
    }
}
