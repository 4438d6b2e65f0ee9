/*
 * Lets a signed-in user change their password. onCreate reads the device ANDROID_ID and the stored
 * user_id, then on the update button validates the new password locally and checks that it equals
 * the confirmation before ChangePassword sends all values through the Retrofit ChangeInterface.
 * The asynchronous reply hides the loader and shows an alert. On success the screen waits
 * SPLASH_DISPLAY_LENGTH milliseconds, then opens LoginActivity and finishes, so the user signs in
 * again with the new password.
 */
package com.zallaro.app.sidebar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.zallaro.app.LoginActivity
import com.zallaro.app.R
import com.zallaro.app.inter.ChangeInterface
import com.zallaro.app.model.ChangePwdResponse
import com.zallaro.app.utils.APIClient
import com.tapadoo.alerter.Alerter
import com.wajahatkarim3.easyvalidation.core.view_ktx.validator
import kotlinx.android.synthetic.main.activitychange_pass.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChanagePasswordActivity : AppCompatActivity() {
    lateinit var changepwdInterface: ChangeInterface
    /**
     * Delay in milliseconds between the success alert and the switch to LoginActivity, so the
     * message is visible first.
     */
    internal val SPLASH_DISPLAY_LENGTH = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activitychange_pass)
        val device_id =
            Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)


        // Built once here and used by ChangePassword; it must be assigned before the button can
        // trigger a request.
        changepwdInterface = APIClient.getClient().create(ChangeInterface::class.java)

        back.setOnClickListener {
            super.onBackPressed()
        }
//checking validation of EditText
        val preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        // Read once when the screen opens; the !! below assumes login stored a user_id and throws
        // if it did not.
        val userid = preferences.getString("user_id", null)
        update_btn.setOnClickListener {

            // The new password must be non-empty, contain a digit and a lowercase letter, and be
            // at least 6 characters: "abc123" reaches the success callback, while "abcdef" fails
            // the digit rule and its message is set as the field error.
            new_pwd.validator()
                .nonEmpty()
                .atleastOneNumber()
                .atleastOneLowerCase()
                .minLength(6)
                .addSuccessCallback {
                    val pwd = new_pwd.text.toString()
                    val cpwd = confirm_pwd.text.toString()
                    // The match check runs only after validation passes, so a mismatched
                    // confirmation never reaches the server.
                    if (pwd == cpwd) {
                        ChangePassword(
                            userid!!,
                            device_id,
                            current_pwd.text.toString(),
                            new_pwd.text.toString(),
                            confirm_pwd.text.toString()
                        )
                    } else {
                        Alerter.create(this@ChanagePasswordActivity)
                            .setTitle("Password do not match")
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()

                    }
                }
                .addErrorCallback {
                    new_pwd.setError(it)

                }
                .check() // Check performs validations and executes callbacks
        }
    }

    //calling api for changing password
    internal fun ChangePassword(
        userId: String,
        androidId: String,
        old_password: String,
        new_password: String,
        confirmPwd: String
    ) {
        // Shown until a callback runs; both onResponse and onFailure hide it.
        progress_loader.visibility = View.VISIBLE
        changepwdInterface.changepwdResources(userId, androidId, old_password, new_password, confirmPwd)
            .enqueue(object : Callback<ChangePwdResponse> {

                override fun onResponse(
                    call: Call<ChangePwdResponse>, response: Response<ChangePwdResponse>
                ) {
                    progress_loader.visibility = View.GONE
                    var jsonResponse: ChangePwdResponse? = response.body()
                    val status = jsonResponse?.status
                    val msg = jsonResponse?.message
                  // String?.equals returns false for a null status, so a missing body takes the
                  // else branch, as does any status other than "true".
                  if (status.equals("true")) {
                        progress_loader.visibility = View.GONE
                        Alerter.create(this@ChanagePasswordActivity)
                            .setTitle(msg)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()


                        // After SPLASH_DISPLAY_LENGTH (1000 ms) the login screen opens and this
                        // one finishes, which removes it from the back stack.
                        Handler().postDelayed({
                            val intent = Intent(this@ChanagePasswordActivity.applicationContext, LoginActivity::class.java)
                            startActivity(intent)

                            finish()
                        }, SPLASH_DISPLAY_LENGTH.toLong())

                    } else {
                        Alerter.create(this@ChanagePasswordActivity)
                            .setTitle(msg)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()
                    }
                }


                // Runs when the request could not complete or the reply could not be converted;
                // every such case shows the same fixed alert.
                override fun onFailure(call: Call<ChangePwdResponse>, t: Throwable) {
                    call.cancel()
                    progress_loader.visibility = View.GONE
                    Alerter.create(this@ChanagePasswordActivity)
                        .setTitle("Password is not Correct")
                        .setBackgroundColorRes(R.color.orange)
                        .show()

                }
            })
    }
}
