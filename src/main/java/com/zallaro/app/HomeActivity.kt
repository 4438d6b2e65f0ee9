/*
 * Wires each home entry to the screen it opens: a table maps view ids to activity classes, and one
 * loop gives each view a click listener that starts its class. The refer-a-friend entry is wired
 * apart because it must also pass the member id read from MyPref.
 */
package com.zallaro.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.zallaro.app.sidebar.AboutActivity
import com.zallaro.app.sidebar.ChanagePasswordActivity
import com.zallaro.app.sidebar.ContactActivity
import com.zallaro.app.sidebar.Myprofile
import com.zallaro.app.sidebar.NotificationActivity
import com.zallaro.app.sidebar.PrivacyActivity
import com.zallaro.app.sidebar.RefereAfriend
import com.zallaro.app.sidebar.TermsActivity

/**
 * Where sign-in, a submitted referral and a saved profile land: one entry for each screen.
 */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // Adding a screen needs only a new pair here; each id must exist in activity_home, or
        // findViewById returns null and the loop fails.
        val screens = mapOf(
            R.id.news to NewsActivity::class.java,
            R.id.points to PointHistory::class.java,
            R.id.refer to ReferalManagement::class.java,
            R.id.referral_status to ReferalStatusActivity::class.java,
            R.id.notifications to NotificationActivity::class.java,
            R.id.profile to Myprofile::class.java,
            R.id.change_password to ChanagePasswordActivity::class.java,
            R.id.about to AboutActivity::class.java,
            R.id.contact to ContactActivity::class.java,
            R.id.terms to TermsActivity::class.java,
            R.id.privacy to PrivacyActivity::class.java
        )
        for ((id, screen) in screens) {
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }

        // The referral code is the signed-in member's id.
        findViewById<View>(R.id.refer_friend).setOnClickListener {
            // Read at click time, so a sign-in after this screen opened is seen; with no saved id
            // the extra is null.
            val userId = getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("user_id", null)
            startActivity(Intent(this, RefereAfriend::class.java).putExtra("referralCode", userId))
        }
    }
}
