/*
 * Clicks every home entry and checks which activity each click starts, then follows refer-a-friend
 * into RefereAfriend and on to its share chooser. Both tests sign in as M1001 first, so the
 * referral code is known.
 */
package com.zallaro.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zallaro.app.sidebar.AboutActivity
import com.zallaro.app.sidebar.ChanagePasswordActivity
import com.zallaro.app.sidebar.ContactActivity
import com.zallaro.app.sidebar.Myprofile
import com.zallaro.app.sidebar.NotificationActivity
import com.zallaro.app.sidebar.PrivacyActivity
import com.zallaro.app.sidebar.RefereAfriend
import com.zallaro.app.sidebar.TermsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {

    @Test
    fun opensEveryScreen() {
        signIn()
        val home = launch(HomeActivity::class.java)
        // HomeActivity's table plus refer_friend, which it wires separately.
        val screens = mapOf(R.id.news to NewsActivity::class.java, R.id.points to PointHistory::class.java,
                R.id.refer to ReferalManagement::class.java, R.id.referral_status to ReferalStatusActivity::class.java,
                R.id.notifications to NotificationActivity::class.java, R.id.profile to Myprofile::class.java,
                R.id.change_password to ChanagePasswordActivity::class.java, R.id.about to AboutActivity::class.java,
                R.id.contact to ContactActivity::class.java, R.id.terms to TermsActivity::class.java,
                R.id.privacy to PrivacyActivity::class.java, R.id.refer_friend to RefereAfriend::class.java)
        for ((button, screen) in screens) {
            home.findViewById<View>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each check sees only the
            // latest click; a click that started nothing gives null and fails here.
            assertEquals(screen.name, nextStarted(home)!!.component!!.className)
        }
    }

    @Test
    fun referAFriendSharesTheMembersCode() {
        signIn()
        val home = launch(HomeActivity::class.java)
        home.findViewById<View>(R.id.refer_friend).performClick()
        // Launching with the captured intent hands RefereAfriend the referralCode extra.
        val refer = launch(RefereAfriend::class.java, nextStarted(home))
        assertEquals("M1001", refer.findViewById<TextView>(R.id.textView4).text.toString())
        refer.findViewById<View>(R.id.reset).performClick()
        val chooser = nextStarted(refer)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share button must wrap a plain send intent whose text is the code, M1001.
        assertEquals("M1001", (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
