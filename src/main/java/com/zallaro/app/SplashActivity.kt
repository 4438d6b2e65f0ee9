/*
 * Shows a splash layout for two seconds and then hands off to the welcome screen, doing setup work
 * in the meantime. onCreate starts an asynchronous request for intro content and saves its date
 * field in shared preferences when the request succeeds. It also builds a broadcast receiver for
 * registration and push-message events and, on Android O and later, creates the default
 * notification channel. The receiver exists from onCreate but only listens between onResume, which
 * registers it for both actions, and onPause, which removes it. A delayed handler task starts the
 * welcome activity and finishes this one.
 */
package com.zallaro.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import android.widget.Toast
import com.zallaro.app.firebase.util.NotificationUtils
import com.zallaro.app.intro.New_WelcomeActivityNew
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {
    /**
     * Delay in milliseconds before the welcome screen opens; 2000 gives two seconds, converted to
     * Long for postDelayed.
     */
    private val SPLASH_DISPLAY_LENGTH = 2000
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var mRegistrationBroadcastReceiver: BroadcastReceiver? = null


    internal var refreshedToken: String? = null


    public override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Set on the shared Fuel instance, so the relative path "appIntro" below is resolved
        // against this base.
        FuelManager.instance.basePath = "https://app.backend.example/v2/api/"

        "appIntro"
            .httpGet()
            .responseString { _, _, result ->
                when (result) {
                    is Result.Failure -> {
                    }
                    is Result.Success -> {
                        // JSONObject and getString throw JSONException if the body is not a JSON
                        // object or lacks a date field, and in that case nothing is saved.
                        val data = result.get()
                        println("Success" + data)
                        var jresponse = JSONObject(data)


                        //Store intro content date
                        var sharedpreferences: SharedPreferences =
                            getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                        var editor: SharedPreferences.Editor = sharedpreferences.edit()
                        editor.putString("intro_date", jresponse.getString("date"))
                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background.
                        editor.apply()

                    }
                }
            }

        //firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Created here but not yet registered; registration waits for onResume, so broadcasts sent
        // while the activity is paused are not received.
        mRegistrationBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // checking for type intent filter
                if (intent.action == "registrationComplete") {
                    // gcm successfully registered
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global")

                    displayFirebaseRegId()

                } else if (intent.action == "pushNotification") {
                    // new push notification is received
                    var message = intent.getStringExtra("message")
                    // A missing message extra is null, and the template prints it as the word
                    // null.
                    Toast.makeText(applicationContext, "Push notification: $message", Toast.LENGTH_LONG).show()
                }
            }
        }
        displayFirebaseRegId()
        // Notification channels exist only from API 26. IMPORTANCE_LOW lets this channel's
        // notifications appear without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            val channelId  = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW))
        }

        /* New Handler to start the welcome screen
         * and close this Splash-Screen after SPLASH_DISPLAY_LENGTH milliseconds.*/
        Handler().postDelayed({
        // Runs on the main thread after the delay. finish removes the splash, so Back from the
        // welcome screen does not return to it.
        val intent = Intent(this@SplashActivity, New_WelcomeActivityNew::class.java)
        startActivity(intent)
        finish()
    }, SPLASH_DISPLAY_LENGTH.toLong())
    }


    private fun displayFirebaseRegId() {
        val pref = applicationContext.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE)
        val regId = pref.getString("regId", null)
    }

    /**
     * The same receiver is registered once per action each time the activity returns to the
     * foreground, balanced by the unregister in onPause.
     */
    override fun onResume() {
        super.onResume()

        // register GCM registration complete receiver
        mRegistrationBroadcastReceiver?.let {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(it, IntentFilter("registrationComplete")) }

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        mRegistrationBroadcastReceiver?.let { LocalBroadcastManager.getInstance(this)
            .registerReceiver(it, IntentFilter("pushNotification")) }

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(applicationContext)

    }

    /**
     * One unregister call drops the receiver from every filter it was added with, undoing both
     * registrations from onResume. The !! holds because onCreate always assigns the receiver
     * before any onPause.
     */
    override fun onPause() {
        // unregister gcm registration complete receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver!!)
        super.onPause()
    }

}
