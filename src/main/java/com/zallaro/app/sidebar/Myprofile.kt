/*
 * Shows and edits the signed-in user's profile. On creation it reads the saved user id and the
 * device's Android ID, then posts both to "userProfile" to fill the form. The update button checks
 * that name and phone are filled in, then posts them to "updateProfile" with the same two ids.
 * Both requests run asynchronously through Fuel. Their callbacks hide the progress loader, parse a
 * JSON body carrying "status" and "message", and show an Alerter banner. A 401 reply from either
 * call clears all saved preferences and opens LoginActivity after 1.5 seconds, while a successful
 * update returns to HomeActivity after one second.
 */
package com.zallaro.app.sidebar

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.zallaro.app.HomeActivity
import com.zallaro.app.LoginActivity
import com.zallaro.app.R
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.getAs
import com.tapadoo.alerter.Alerter
import kotlinx.android.synthetic.main.myprofile.*
import org.json.JSONObject

class Myprofile : AppCompatActivity() {

    /**
     * Assigned in onCreate before any request starts. The 401 path clears this whole file, not
     * just the user id.
     */
    lateinit var preferences1: SharedPreferences
    /**
     * Stays null when "user_id" was never stored, and is then sent as is with both requests.
     */
    internal var userid: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any synthetic view such as back, update or progress_loader is touched,
        // or those lookups find no view.
        setContentView(R.layout.myprofile)

        // This sets the base path on the shared Fuel singleton. The relative paths "userProfile"
        // and "updateProfile" resolve against it, so it must be set before loadProfile runs below.
        FuelManager.instance.basePath = "https://api.sample-host.example/v2/api/"


        // Read once and sent as "deviceId" with both calls. The update listener captures this
        // local rather than reading it again.
        val android_id = Settings.Secure.getString(applicationContext.contentResolver,
                Settings.Secure.ANDROID_ID)
        preferences1 = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        // Has to be set before loadProfile below, because both requests send it as "userId".
        userid = preferences1.getString("user_id", null)
        back.setOnClickListener { super.onBackPressed() }
        loadProfile(android_id)

        update.setOnClickListener {
            // Only the length is checked, so a name made of spaces passes and is sent.
            if (name.text.length == 0) {
                Alerter.create(this)
                        .setTitle("Name is empty")
                        .setBackgroundColorRes(R.color.orange)
                        .show()
            }
            else if (phone.text.length == 0) {
                Alerter.create(this)
                        .setTitle("Phone Number is empty")
                        .setBackgroundColorRes(R.color.orange)
                        .show()
            }
            else{

                // Each branch of the callback below hides the loader again, so it never stays
                // visible after a reply.
                progress_loader.visibility = View.VISIBLE

                "updateProfile".httpPost(listOf("userId" to userid, "userName" to name.text,
                        "phoneNo" to phone.text, "deviceId" to android_id))
                        .responseString { _, _, result ->

                            when (result) {
                                is Result.Failure -> {
                                    progress_loader.visibility = View.GONE

                                    val (_, error) = result
                                    val errorMessage = error?.exception?.message
                                    val errorResponse  = error?.errorData?.let { String(it) }

                                    // Only a 401 is recognised, and only by matching the exception
                                    // text exactly. Any other failure just hides the loader
                                    // without a message.
                                    if(errorMessage == "HTTP Exception 401 Unauthorized"){

                                        // The 401 error body is parsed as JSON and must contain a
                                        // "message" key.
                                        val jsonObj = JSONObject(errorResponse)
                                        val api_message = jsonObj.getString("message")

                                        Alerter.create(this)
                                                .setTitle(api_message)
                                                .setDuration(1500)
                                                .setBackgroundColorRes(R.color.orange)
                                                .show()

                                        // The 1500 ms delay matches the banner's duration, so the
                                        // message is visible before preferences are wiped and
                                        // login opens.
                                        Handler().postDelayed({
                                            preferences1.edit().clear().apply()
                                            val intent = Intent(applicationContext, LoginActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                            // close this activity
                                        }, 1500)
                                    }
                                }
                                is Result.Success -> {
                                    progress_loader.visibility = View.GONE

                                    val data = result.getAs<String>()

                                    val jsonObj = JSONObject(data)
                                    // Success here means only that the HTTP call worked. The
                                    // server's own verdict is the "status" text, compared below
                                    // with "true".
                                    val status = jsonObj.getString("status")


                                    if (status == "true") {
                                        val api_message = jsonObj.getString("message")

                                        Alerter.create(this)
                                                .setTitle(api_message)
                                                .setBackgroundColorRes(R.color.alerter_default_success_background)
                                                .show()

                                        // Refreshes the form from the server. This runs alongside
                                        // the one-second timer below, which finishes the activity
                                        // whether or not the reload has returned.
                                        loadProfile(android_id)

                                        Handler().postDelayed({
                                            val intent = Intent(applicationContext, HomeActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                        }, 1000)

                                        // Stores the new name locally under "name". apply() is
                                        // called right away on this thread, before the delayed
                                        // move to HomeActivity.
                                        val edit1 = preferences1.edit()
                                        edit1.putString("name", name.text.toString())
                                        edit1.apply()

                                    } else {
                                        // When status is anything but "true", the server's message
                                        // is shown in orange and the user stays on the form to
                                        // retry.
                                        val api_message = jsonObj.getString("message")

                                        Alerter.create(this)
                                                .setTitle(api_message)
                                                .setBackgroundColorRes(R.color.orange)
                                                .show()
                                    }
                                }
                            }
                        }
            }
        }

    }

    // Loads the user's profile and fills the form with it
    fun loadProfile(android_id: String){

        // Also called after each successful update, so the loader reappears during that refresh.
        progress_loader.visibility = View.VISIBLE

        "userProfile".httpPost(listOf("userId" to userid, "deviceId" to android_id)).responseString { _, _, result ->
            when (result) {
                is Result.Failure -> {
                    println("******"+result.getAs<String>())
                    progress_loader.visibility = View.GONE

                    val (_, error) = result
                    val errorMessage = error?.exception?.message
                    val errorResponse  = error?.errorData?.let { String(it) }

                    println("******1111"+errorResponse)

                    // Handled the same way as a 401 in the update callback: show the message, then
                    // clear preferences and return to login.
                    if(errorMessage == "HTTP Exception 401 Unauthorized"){

                        val jsonObj = JSONObject(errorResponse)
                        val api_message = jsonObj.getString("message")

                        Alerter.create(this)
                                .setTitle(api_message)
                                .setDuration(1500)
                                .setBackgroundColorRes(R.color.orange)
                                .show()

                        Handler().postDelayed({
                            preferences1.edit().clear().apply()
                            val intent = Intent(applicationContext, LoginActivity::class.java)
                            startActivity(intent)
                            finish()
                        }, 1500)
                    }
                }
                is Result.Success -> {
                    progress_loader.visibility = View.GONE
                    println("Success"+result.getAs<String>())

                    val data = result.getAs<String>()
                    val jsonObj = JSONObject(data)
                    val status = jsonObj.getString("status")

                    // Any status other than "true" leaves the fields unchanged, with no message
                    // shown.
                    if (status == "true") {
                        // "data" is read as JSON text and parsed again into its own object. All
                        // four keys below must be present or getString throws.
                        val data = jsonObj.getString("data")
                        val jsonObj1 = JSONObject(data)

                        val nam = jsonObj1.getString("name")
                        val email = jsonObj1.getString("email")
                        val phoneno = jsonObj1.getString("phoneNo")
                        val id = jsonObj1.getString("userId")

                        name.setText(nam)
                        phone.setText(phoneno)
                        // Email and id are only displayed. Name and phone are the two fields the
                        // update request sends back.
                        this.email.text = email
                        this.id.text = id

                    }
                }
            }
        }
    }

}
