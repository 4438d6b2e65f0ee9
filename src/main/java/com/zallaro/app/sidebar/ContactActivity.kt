/*
 * Shows contact details fetched from the server as soon as the screen opens. onCreate posts the
 * stored user_id and the device ANDROID_ID to the contact endpoint with Fuel and fills the
 * address, email and phone views from the reply. A 401 reply instead shows the server's message,
 * clears the saved preferences and sends the user back to LoginActivity.
 */
package com.zallaro.app.sidebar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.zallaro.app.LoginActivity
import com.zallaro.app.R
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.tapadoo.alerter.Alerter
import kotlinx.android.synthetic.main.activity_contactus.*
import org.json.JSONObject

class ContactActivity : AppCompatActivity() {
     internal var userid: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)
        // Sets the shared FuelManager base path, so the relative "contact" path below resolves
        // against it.
        FuelManager.instance.basePath = "https://app.example/v2/api/"
        back.setOnClickListener {
            super.onBackPressed()
        }
        val deviceId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        val preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        val userid = preferences.getString("user_id", null)
        // The loader stays visible until the response callback hides it in either branch.
        progress_loader.visibility = View.VISIBLE
        "contact".httpPost(listOf("userId" to userid, "deviceId" to deviceId)).responseString { request,
                                                                                                response,
                                                                                                result ->
            when (result) {
                is Result.Failure -> {
                    progress_loader.visibility = View.GONE
                    val (data, ex) = result
                    val message = ex?.exception?.message
                    var error = ex?.errorData?.let { String(it) }
                    // Only this exact exception text is handled; other failures just hide the
                    // loader. The error body must be JSON with a message field.
                    if (message == "HTTP Exception 401 Unauthorized") {
                        val msg = JSONObject(error).getString("message")
                        Alerter.create(this@ContactActivity)
                            .setTitle(msg)
                            .setDuration(1500)
                            .setBackgroundColorRes(R.color.orange)
                            .show()
                        // Waits 1500 ms, matching the alert duration, then clears every saved
                        // preference, including user_id, before returning to login.
                        Handler().postDelayed({

                            preferences.edit().clear().apply()
                            startActivity(Intent(this@ContactActivity.applicationContext, LoginActivity::class.java))
                            finish()

                        },1500)

                    }
                }
                is Result.Success -> {
                    progress_loader.visibility = View.GONE
                    val result = result.get()
                    val resultObj = JSONObject(result)
                    // The data field holds a JSON object, read here as a string and parsed again;
                    // each getString throws if its key is missing.
                    val data = resultObj.getString("data")
                    val dataobj = JSONObject(data)
                    address.text = dataobj.getString("address")
                    email.text = dataobj.getString("email")
                    phone.text = dataobj.getString("phone")
                }
            }
        }
    }
}
