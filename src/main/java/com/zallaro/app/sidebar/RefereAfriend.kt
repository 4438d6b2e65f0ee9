/*
 * Shows the referral code passed in the "referralCode" extra and lets the user send it as plain
 * text through the system share chooser; the back row leaves through onBackPressed.
 */
package com.zallaro.app.sidebar

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zallaro.app.R

class RefereAfriend : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.referafriend)
        // If the caller passes no "referralCode" extra, getStringExtra returns null and the
        // TextView shows empty text.
        findViewById<TextView>(R.id.textView4).setText(getIntent().getStringExtra("referralCode"));


            findViewById<LinearLayout>(R.id.back).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    super@RefereAfriend.onBackPressed();
                }
            })
        findViewById<Button>(R.id.reset).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val shareIntent = Intent()
                with(shareIntent) {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    // Inside with, putExtra applies to shareIntent, but getIntent() is still this
                    // activity's launch intent, so the shared text is the code shown above.
                    val shareBody = getIntent().getStringExtra("referralCode")
                    putExtra(Intent.EXTRA_TEXT, shareBody)

                }
                // The chooser lists every app that accepts ACTION_SEND with text/plain.
                startActivity(Intent.createChooser(shareIntent, "Share"))            }

        })
    }
}
