/*
 * Fills a referral detail screen from the launching intent's extras and marks the referral's
 * current stage. The name, phone, service and referral id extras go straight into their text
 * views. The status extra then picks one of four branches. Each branch sets the status icon, gives
 * one stage row its highlight background and white label, and leaves only that stage's indicator
 * image visible. A status matching none of the four strings leaves the layout's own defaults in
 * place.
 */
package com.zallaro.app

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class ReferalStatusDetails : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fullscreen is requested before super.onCreate and setContentView, so the window has no
        // status bar when the layout is first drawn.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_referal_status_details)

        val name_details = findViewById<TextView>(R.id.name)
        // A missing extra gives null, which the text view shows as empty text.
        name_details.setText(intent.getStringExtra("name"))
        // Unlike the text extras, this one must be present: the !! before the first comparison
        // throws NullPointerException when it is null.
        val status = intent.getStringExtra("status")

        val phone_number = findViewById<TextView>(R.id.phone_no)
        phone_number.setText(intent.getStringExtra("phone"))


        val service_name = findViewById<TextView>(R.id.services_name)
        service_name!!.setText(intent.getStringExtra("service"))


        val referal_id = findViewById<TextView>(R.id.referal_no)
        referal_id!!.setText(intent.getStringExtra("referalId"))

        // contentEquals is an exact, case-sensitive match, so "approved" or a trailing space skips
        // every branch. Stages map to rows as Under Review to linr1, Awaiting Response to linr2,
        // Pending Approval to linr3 and Approved to linr4. For example, "Approved" gives the green
        // tick, a green linr4 and a white apprv_txt, with aprvd_img as the only visible indicator.
        if (status!!.contentEquals("Pending Approval")) {
            findViewById<ImageView>(R.id.img_sts).setBackgroundResource(R.drawable.tc_tickblue)
            // Only this row's background changes; the other three rows keep what the layout gives
            // them.
            findViewById<LinearLayout>(R.id.linr3).setBackground(applicationContext.resources.getDrawable(R.drawable.yellow))
            val pending = findViewById<TextView>(R.id.pending_txt)
            pending.setTextColor(Color.parseColor("#ffffff"))
            val pending_img = findViewById<ImageView>(R.id.pendin_img)
            // Each branch sets all four indicator images explicitly, one VISIBLE and three GONE,
            // so the result does not depend on their initial visibility in the layout.
            pending_img.visibility = View.VISIBLE
            val approved = findViewById<ImageView>(R.id.aprvd_img)
            approved.visibility = View.GONE
            val await = findViewById<ImageView>(R.id.await_img)
            await.visibility = View.GONE
            val under = findViewById<ImageView>(R.id.under_img)
            under.visibility = View.GONE
        } else if (status.contentEquals("Approved")) {
            findViewById<ImageView>(R.id.img_sts).setBackgroundResource(R.drawable.tc_tickgreen)
            findViewById<LinearLayout>(R.id.linr4).setBackground(applicationContext.resources.getDrawable(R.drawable.green))
            val apprv = findViewById<TextView>(R.id.apprv_txt)
            apprv.setTextColor(Color.parseColor("#ffffff"))
            val pending_img = findViewById<ImageView>(R.id.pendin_img)
            pending_img.visibility = View.GONE
            val approved = findViewById<ImageView>(R.id.aprvd_img)
            approved.visibility = View.VISIBLE

            val await = findViewById<ImageView>(R.id.await_img)
            await.visibility = View.GONE
            val under = findViewById<ImageView>(R.id.under_img)
            under.visibility = View.GONE
        } else if (status.contentEquals("Under Review")) {
            findViewById<ImageView>(R.id.img_sts).setBackgroundResource(R.drawable.ic_info_outline_black_24dp_new)
            findViewById<LinearLayout>(R.id.linr1).setBackground(applicationContext.resources.getDrawable(R.drawable.echblue))
            val under = findViewById<TextView>(R.id.under_txt)
            under.setTextColor(Color.parseColor("#ffffff"))
            val pending_img = findViewById<ImageView>(R.id.pendin_img)
            pending_img.visibility = View.GONE
            val approved = findViewById<ImageView>(R.id.aprvd_img)
            approved.visibility = View.GONE
            val await = findViewById<ImageView>(R.id.await_img)
            await.visibility = View.GONE
            val under_img = findViewById<ImageView>(R.id.under_img)
            under_img.visibility = View.VISIBLE

        } else if (status.contentEquals("Awaiting Response")) {
            findViewById<ImageView>(R.id.img_sts).setBackgroundResource(R.drawable.ic_info_outline_black_24dp)
            findViewById<LinearLayout>(R.id.linr2).setBackground(applicationContext.resources.getDrawable(R.drawable.blue))
            val await = findViewById<TextView>(R.id.awaiting_txt)
            await.setTextColor(Color.parseColor("#ffffff"))
            val pending_img = findViewById<ImageView>(R.id.pendin_img)
            pending_img.visibility = View.GONE
            val approved = findViewById<ImageView>(R.id.aprvd_img)
            approved.visibility = View.GONE
            val awat_img = findViewById<ImageView>(R.id.await_img)
            awat_img.visibility = View.VISIBLE
            val under = findViewById<ImageView>(R.id.under_img)
            under.visibility = View.GONE
        }

        // super.onBackPressed gives the default back behaviour, which finishes this activity.
        findViewById<LinearLayout>(R.id.back).setOnClickListener{
            super.onBackPressed()
        }

    }

}
