/*
 * Checks the typed email locally with Android's email pattern and, only if it passes, posts it as
 * a form field to the forgotPassword call, showing a loader until the answer comes. The reply's
 * message becomes the alert title, and its status string picks the colour.
 */
package com.zallaro.app

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.view.View
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.tapadoo.alerter.Alerter
import kotlinx.android.synthetic.main.activity_forgot.*
import org.json.JSONObject

/**
 * Posts the email to the backend's forgot-password call and shows its answer.
 */
class ForgotActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot)
        // basePath is set on the process-wide FuelManager singleton, and the relative path
        // forgotPassword resolves against it.
        FuelManager.instance.basePath = "https://app.example/v2/api/"

        back.setOnClickListener { super.onBackPressed() }

        send.setOnClickListener {
            val email = email_.text.toString()
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Alerter.create(this)
                        .setTitle("Invalid Email")
                        .setBackgroundColorRes(R.color.colorAccent)
                        .show()
                // Leaves the listener early, so a malformed address gets no loader and no request.
                return@setOnClickListener
            }
            progress_loader.visibility = View.VISIBLE
            "forgotPassword".httpPost(listOf("email" to email)).responseString { _, _, result ->
                progress_loader.visibility = View.GONE
                // Only a successful response is read; on failure the loader is already hidden and
                // no alert appears.
                if (result is Result.Success) {
                    val json = JSONObject(result.get())
                    Alerter.create(this)
                            .setTitle(json.getString("message"))
                            .setBackgroundColorRes(if (json.getString("status") == "true") R.color.alerter_default_success_background else R.color.orange)
                            .show()
                }
            }
        }
    }
}
