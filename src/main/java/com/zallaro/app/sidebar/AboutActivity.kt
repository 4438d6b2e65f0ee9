/*
 * Shows an about screen whose text and image come from a server request made for the stored user
 * and device. onCreate sets the request base path, reads the saved user id, shows a loader and
 * posts to "about". The asynchronous callback always hides the loader. On success it fills the
 * text view and loads the image with Glide. On an unauthorized failure it shows the server
 * message, then clears preferences and opens LoginActivity after 1.5 seconds.
 */
package com.zallaro.app.sidebar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zallaro.app.LoginActivity
import com.zallaro.app.R
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.tapadoo.alerter.Alerter
import com.tuyenmonkey.mkloader.MKLoader
import org.json.JSONObject

class AboutActivity : AppCompatActivity() {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about)

        // Base path on the shared FuelManager instance, so the relative "about" below resolves
        // against it.
        FuelManager.instance.basePath = "https://api.sample.example/v2/api/"

        val android_id = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID)
        val preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        // Null when no user id has been saved, and it is sent as is.
        val userId = preferences.getString("user_id", null)

        val progress: MKLoader = findViewById(R.id.progress_loader)
        // Stays visible until the callback hides it in either branch.
        progress.visibility = View.VISIBLE

        "about"
            .httpPost(listOf("userId" to userId, "deviceId" to android_id))
            .responseString { _, _, result ->
                when (result) {
                    is Result.Success -> {
                        val progress: MKLoader = findViewById(R.id.progress_loader)
                        progress.visibility = View.GONE
                        val data = result.get()
                        val details = JSONObject(data)
                        // "data" is read as a string and parsed again, which works whether the
                        // server nests it as an object or sends JSON text.
                        val dataObject = details.getString("data")

                        val response = JSONObject(dataObject)
                        val description: TextView = findViewById(R.id.about_company)
                        description.text = response.getString("about")

                        val imageurl = response.getString("image")
                        val context: Context = this.applicationContext
                        // The Glide request is bound to the application context rather than to the
                        // activity.
                        Glide.with(context).load(imageurl).into(findViewById<ImageView>(R.id.imageview))

                    }
                    is Result.Failure -> {
                        val progress: MKLoader = findViewById(R.id.progress_loader)
                        progress.visibility = View.GONE
                        // Failures other than the exact 401 message below only hide the loader.
                        var ex = result.getException()

                        // The error is classified by matching the exception's message text
                        // exactly.
                        var errorcode = ex.exception.message.toString()
                        var databyte = ex.errorData

                        var errorData: String? = null
                        if (databyte != null) {
                            // Decodes the error body with the platform default charset.
                            errorData = String(databyte)
                        }

                        // Session no longer valid: show the server message, then log out
                        if (errorcode == "HTTP Exception 401 Unauthorized") {
                            // The 401 body is expected to be JSON carrying a "message" field.
                            val details = JSONObject(errorData)
                            val message = details.getString("message")

                            Alerter.create(this)
                                .setTitle(message)
                                .setDuration(1500)
                                .setBackgroundColorRes(R.color.orange)
                                .show()
                            // The delay equals the alert duration, so the message is shown before
                            // logout.
                            Handler().postDelayed({
                                // Clearing preferences removes user_id, so the next request has no
                                // user until login.
                                preferences.edit().clear().apply()
                                val intent = Intent(applicationContext, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
                            }, 1500)
                        }
                    }
                }
            }
        findViewById<LinearLayout>(R.id.back).setOnClickListener{
            // The back bar uses the default back handling.
            super.onBackPressed()
        }

    }

}
