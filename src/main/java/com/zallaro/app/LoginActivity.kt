/*
 * Runs the app's entry screen: email sign-in, account registration, and Google or Facebook
 * sign-in, all backed by Retrofit calls to the app's own server. A saved user_id in the MyPref
 * preferences skips the screen and opens HomeActivity, and each successful login writes that key.
 * Google and Facebook sign-ins first go through Firebase Auth, which yields a display name, email
 * and uid; SocialLogin then sends these to the server. When the server returns no phone number for
 * a social user, a popup asks for one and PhoneNumberUpdate posts it under the id the social login
 * returned. Server replies count as success only when their status string equals "true", and
 * success messages stay on screen for two seconds before the next screen opens.
 */
package com.zallaro.app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.Toast

import com.chootdev.csnackbar.Duration
import com.chootdev.csnackbar.Snackbar
import com.chootdev.csnackbar.Type
import com.zallaro.app.inter.LoginInterface
import com.zallaro.app.inter.PhoneInterface
import com.zallaro.app.inter.RegisterInterface
import com.zallaro.app.inter.SocialInterface
import com.zallaro.app.model.LoginResponse
import com.zallaro.app.model.PhoneData
import com.zallaro.app.model.SignupData
import com.zallaro.app.model.SocialLoginData
import com.zallaro.app.sidebar.PrivacyActivity
import com.zallaro.app.sidebar.TermsActivity
import com.zallaro.app.utils.APIClient
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.tapadoo.alerter.Alerter
import com.tuyenmonkey.mkloader.MKLoader
import com.wajahatkarim3.easyvalidation.core.view_ktx.validator

import kotlinx.android.synthetic.main.activity_register.*
import kotlinx.android.synthetic.main.actvity_phonenumber.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Retrofit services, Google client and Facebook callback manager are all built in onCreate.
 * Every handler below depends on them, so none may run before onCreate.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Delay in milliseconds between showing a server success message and navigating away, used by
     * every postDelayed below.
     */
    val SPLASH_DISPLAY_LENGTH = 2000

    lateinit var registerInterface: RegisterInterface
    lateinit var loginInterface: LoginInterface
    lateinit var socialInterface: SocialInterface
    var callbackManager: CallbackManager? = null
    var loginButton: LoginButton? = null
    lateinit var auth: FirebaseAuth
    /**
     * Request code that onActivityResult uses to tell the Google sign-in result apart from
     * Facebook results.
     */
    val RC_SIGN_IN = 111
    private var mAuth: FirebaseAuth? = null
    private lateinit var googleSignInClient: GoogleSignInClient
    lateinit var phoneInterface:PhoneInterface

    /**
     * Time of the previous back press, compared against TIME_DELAY in onBackPressed to detect a
     * double press.
     */
    private var back_pressed: Long = 0
    private val TIME_DELAY = 2000
    var result: String? = null
    lateinit var android_id: String
    /**
     * Server-side user id from the latest social login response, which PhoneNumberUpdate later
     * sends with the phone number.
     */
    var social_id: String? = ""
    var name: String? = ""
    /**
     * Created only in ShowPopup, so it must not be touched before a social login has shown the
     * phone popup.
     */
    internal lateinit var phone_popupwindow: PopupWindow
    /**
     * Phone-entry layout, inflated once in onCreate and reused every time ShowPopup builds a
     * popup.
     */
    internal lateinit var custompopup_view1: View
    internal var refreshedToken:String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before the content view is attached, so the screen opens fullscreen
        // from its first frame.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        // Facebook SDK is started before setContentView because the layout holds the Facebook
        // login button fbt.
        FacebookSdk.sdkInitialize(this)
        setContentView(R.layout.activity_register)
        // Device ANDROID_ID, sent as the device identifier with every login, registration and
        // social call.
        android_id = android.provider.Settings.Secure.getString(applicationContext.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID)

        // MyPref holds the session (user_id, name, logintype); MyPref_email holds only the email
        // saved after a successful registration.
        val sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        val sharedPreferencesEmail= getSharedPreferences("MyPref_email", Context.MODE_PRIVATE)
        val sessionid = sharedPreferences.getString("user_id", null)
        val emailid = sharedPreferencesEmail.getString("email_id",null)

        // Prefills the sign-in email with the address remembered by register().
        if(emailid != "")
        {
            email_.setText(emailid)
        }



        // Any stored user_id counts as an active session: the user goes straight to HomeActivity
        // and this activity finishes.
        if (sessionid != null) {
            startActivity(Intent(applicationContext, HomeActivity::class.java))
            finish()
        }


        forgot.setOnClickListener {
            val intent = Intent(applicationContext, ForgotActivity::class.java)
            startActivity(intent)
        }
        termscondition.setOnClickListener {
            val intent = Intent(applicationContext, TermsActivity::class.java)
            startActivity(intent)
        }
        policy.setOnClickListener {

            val intent = Intent(applicationContext, PrivacyActivity::class.java)
            startActivity(intent)

        }


        // One Retrofit-generated service per backend endpoint, all built from the shared
        // APIClient.
        registerInterface = APIClient.getClient().create(RegisterInterface::class.java)
        loginInterface = APIClient.getClient().create(LoginInterface::class.java)
        socialInterface = APIClient.getClient().create(SocialInterface::class.java)
        phoneInterface = APIClient.getClient().create(PhoneInterface::class.java)

        val layoutInflater1 = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent because it becomes the root of a PopupWindow rather than part of
        // this layout.
        custompopup_view1 = layoutInflater1.inflate(R.layout.actvity_phonenumber, null)

        // The popup's submit button only checks that some text was entered; no format or length
        // rule applies to the phone number here.
        custompopup_view1.submit_popup.setOnClickListener {
            if(custompopup_view1.phone_popup.text.toString().length>0) {
                PhoneNumberUpdate(custompopup_view1.phone_popup.text.toString())
            }
            else
            {
                Alerter.create(this)
                        .setTitle("Phone No Should\'nt be empty")
                        .setBackgroundColorRes(R.color.colorAccent)
                        .show()
            }
         }


        // The two image buttons switch between the sign-in pane and the sign-up pane and swap
        // their icons, so only one form is visible at a time.
        ext_user.setOnClickListener {

            ext_user.setImageResource(R.drawable.existblue)
            new_user.setImageResource(R.drawable.newuserwhite)
            signup.visibility = View.GONE
            signin.visibility = View.VISIBLE
        }
        new_user.setOnClickListener {
            ext_user.setImageResource(R.drawable.existwhite)
            new_user.setImageResource(R.drawable.newuserblue)
            signup.visibility = View.VISIBLE
            signin.visibility = View.GONE
        }

        fun isValidEmail(email: String) = email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // The client requests an ID token for the web client id, because firebaseAuthWithGoogle
        // needs that token to build a Firebase credential.
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance()


        // Receives Facebook login results; onActivityResult forwards every non-Google request to
        // it, and without that forwarding the fbt callbacks would never fire.
        callbackManager = CallbackManager.Factory.create()


        login_.setOnClickListener {
            val intent = Intent(applicationContext, HomeActivity::class.java)
            startActivity(intent)
            finish()
        }

        // The visible Facebook image just clicks the SDK's LoginButton, so the button's registered
        // callback handles the whole flow.
        fb_img.setOnClickListener {

            fbt.performClick()
        }

        google_img.setOnClickListener {

            signIn()
        }

        // onSuccess passes the token to Firebase and then logs out of Facebook right away. The
        // credential is already built from the token, so the app's lasting session is only the
        // server user_id saved later.
        fbt.setReadPermissions("email", "public_profile")
        fbt.registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        handleFacebookAccessToken(loginResult.accessToken)

                        val logout = LoginManager.getInstance()
                        logout.logOut()

                    }

                    override fun onCancel() {

                    }

                    override fun onError(exception: FacebookException) {

                    }
                })

        // Sign in using email and password
        login_.setOnClickListener {

            if (isValidEmail(email_.text.toString())) {
                if ((edt_pass.text.toString().length) > 0) {
                    login()
                } else {
                    Alerter.create(this)
                            .setTitle("Password Should\'nt be empty")
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()
                }

            } else {
                Alerter.create(this)
                        .setTitle("Invalid Email")
                        .setBackgroundColorRes(R.color.colorAccent)
                        .show()
            }
        }

        // Registration checks run top to bottom and stop at the first failure. For example, name
        // "A" with phone "12345" stops at the phone check because 5 < 10, even if the email is
        // also invalid. Only the character count of the phone is checked.
        submit_.setOnClickListener {

            // Read before the validator runs so the success callback compares this exact value
            // with the confirmation field.
            val editPassword = edt_pass_reg.text.toString()

            if ((edt_name.text.toString().length) == 0) {
                Alerter.create(this)
                        .setTitle("Empty Name")
                        .setBackgroundColorRes(R.color.colorAccent)
                        .show()
            }
            else if ((edt_phone.text.toString().length) < 10) {
                Alerter.create(this)
                        .setTitle("Phone No should be minimum 10")
                        .setBackgroundColorRes(R.color.colorAccent)
                        .show()
            } else if ((edt_email.text.toString().length) == 0) {
                Alerter.create(this)
                        .setTitle("Empty Email")
                        .setBackgroundColorRes(R.color.colorAccent)
                        .show()
            } else if (!isValidEmail(edt_email.text.toString())) {
                Alerter.create(this)
                        .setTitle("Invalid Email")
                        .setBackgroundColorRes(R.color.colorAccent)
                        .show()
            } else if ((edt_pass_reg.text.toString().length) < 6) {
                Alerter.create(this)
                        .setTitle("Password must contain minimum 6 characters")
                        .setBackgroundColorRes(R.color.colorAccent)
                        .show()
            } else {
                // Passing the length check is not enough: the validator also requires at least one
                // digit and one lowercase letter. "abcdefg" passes the 6-character check but fails
                // here, so the error callback puts the message on the field instead of calling
                // register().
                edt_pass_reg.validator()
                        .nonEmpty()
                        .atleastOneNumber()
                        .atleastOneLowerCase()
                        .addSuccessCallback {
                            if (editPassword == edt_pass_conf.text.toString()) {
                                register()
                            } else {
                                Alerter.create(this)
                                        .setTitle("Password do not match")
                                        .setBackgroundColorRes(R.color.colorAccent)
                                        .show()
                            }
                        }
                        .addErrorCallback {
                            edt_pass_reg.error = it
                        }
                        .check()

            }


        }


    }

    /**
     * Sends the phone number for the social account in social_id. On success the popup stays up
     * for SPLASH_DISPLAY_LENGTH, then it is dismissed and HomeActivity opens; on a non-"true"
     * status the popup stays open with the server message.
     */
    private fun PhoneNumberUpdate(phone_:String) {
        custompopup_view1.progress_popup.visibility = View.VISIBLE

        phoneInterface.phoneResources(social_id!!,phone_).enqueue(object : Callback<PhoneData> {
            override fun onResponse(call: Call<PhoneData>, response: Response<PhoneData>) {
                // Hides the main screen's loader as well as the popup's loader, because the social
                // login that led here used the main loader.
                val progress_loader = findViewById<MKLoader>(R.id.progress_loader)
                progress_loader.visibility = View.GONE
                val loginResponse = response.body()
                var responseStatus = loginResponse?.getStatus()
                var resResponse = loginResponse?.getMessage()

                // Status is compared as a string, so a missing body (null status) takes the
                // failure branch.
                if (responseStatus == "true") {

                    custompopup_view1.progress_popup.visibility = View.GONE

                    Alerter.create(this@LoginActivity)
                            .setTitle(resResponse)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()

                    Handler().postDelayed({

                        phone_popupwindow.dismiss()

                        val intent = Intent(applicationContext, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }, SPLASH_DISPLAY_LENGTH.toLong())

                } else {

                    Alerter.create(this@LoginActivity)
                            .setTitle(resResponse)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()
                }

            }

            // A network failure only hides the popup spinner; no message is shown and the popup
            // stays up for another try.
            override fun onFailure(call: Call<PhoneData>, t: Throwable) {
                call.cancel()
                custompopup_view1.progress_popup.visibility = View.GONE

            }
        })
    }


    /*Login Api*/
    private fun login() {

        // Local loader reference captured by both callbacks below, so they hide the same view that
        // was shown here.
        val progress_loader = findViewById<MKLoader>(R.id.progress_loader)
        progress_loader.visibility = View.VISIBLE
        val email = email_.text.toString()
        val password = edt_pass.text.toString()
        val token = FirebaseInstanceId.getInstance()
        // The Firebase instance token may be null before it is issued, so orEmpty() below sends an
        // empty string instead.
        val refreshedToken = token.token

        loginInterface.loginResources(email,password,android_id,"android",refreshedToken.orEmpty()).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                progress_loader.visibility = View.GONE
                val loginResponse = response.body()
                val responseStatus = loginResponse?.getStatus()
                val resResponse = loginResponse?.getMessage()
                val data = loginResponse?.getData()


                // Storing user_id here is what lets onCreate skip this screen on the next launch;
                // logintype "normal" marks an email/password session.
                if (responseStatus == "true") {
                    val sharedPref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                    val editor = sharedPref.edit()
                    editor.putString("user_id", data?.memberId)
                    editor.putString("name", data?.name)
                    editor.putString("logintype","normal")
                    editor.apply()


                    progress_loader.visibility = View.GONE

                    Alerter.create(this@LoginActivity)
                            .setTitle(resResponse)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()

                    Handler().postDelayed({
                        val intent = Intent(applicationContext, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }, SPLASH_DISPLAY_LENGTH.toLong())

                } else {

                    Alerter.create(this@LoginActivity)
                            .setTitle(resResponse)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                call.cancel()
                progress_loader.visibility = View.GONE
            }
        })
    }

    /*Register Api*/
    fun register() {
        // Shown here and hidden in either callback, so the spinner covers exactly the span of the
        // request.
        val progress_loader = findViewById<MKLoader>(R.id.progress_loader)
        progress_loader.visibility = View.VISIBLE

        val name = edt_name.text.toString()
        val email_reg = edt_email.text.toString()
        val phonenum = edt_phone.text.toString()
        val passwd = edt_pass_reg.text.toString()
        val passwd_confirm = edt_pass_conf.text.toString()
        val ref_code = edt_ref_id.text.toString()
        val token = FirebaseInstanceId.getInstance()
        val refreshedToken = token.token


        registerInterface.registerResources(name,email_reg,phonenum,passwd,passwd_confirm,ref_code,android_id,"android",refreshedToken.orEmpty()).enqueue(object : Callback<SignupData> {
            override fun onResponse(call: Call<SignupData>, response: Response<SignupData>) {

                val progress_loader = findViewById<MKLoader>(R.id.progress_loader)
                progress_loader.visibility = View.GONE
                val signupData = response.body()
                var responseStatus = signupData?.getStatus()
                var resResponse = signupData?.getMessage()


                // Only the email is saved after registration, not a session, so the user still has
                // to sign in; the relaunched LoginActivity prefills that email.
                if (responseStatus == "true") {
                    val MyPref_Email = getSharedPreferences("MyPref_email", Context.MODE_PRIVATE)
                    MyPref_Email.getString("user_id", null)
                    val editor = MyPref_Email.edit()
                    editor.putString("email_id", edt_email.text.toString())
                    editor.apply()

                    progress_loader.visibility = View.GONE

                    Alerter.create(this@LoginActivity)
                            .setTitle(resResponse)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()

                    // Starts a fresh LoginActivity and finishes this one after the delay, which
                    // resets both forms and shows the saved email.
                    Handler().postDelayed({
                        val intent = Intent(applicationContext, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }, SPLASH_DISPLAY_LENGTH.toLong())

                } else {

                    Alerter.create(this@LoginActivity)
                            .setTitle(resResponse)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()

                }
            }

            override fun onFailure(call: Call<SignupData>, t: Throwable) {
                call.cancel()
                progress_loader.visibility = View.GONE

            }
        })
    }

    /**
     * The chooser result comes back through onActivityResult with RC_SIGN_IN.
     */
    private fun signIn() {
        val signInIntent = googleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /*Google signIn Function*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Google results are matched by request code; every other code is assumed to belong to
        // Facebook and goes to callbackManager.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which lands
                // in the catch and shows a toast.
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account!!)
            } catch (e: ApiException) {
               Toast.makeText(this, "signInWithCredential:failed!", Toast.LENGTH_LONG).show()
            }

        } else {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onStart() {
        super.onStart()
        auth.currentUser
    }


    /**
     * Exchanges the Google ID token for a Firebase credential. On success it passes the Firebase
     * display name, email and uid to SocialLogin with type "google".
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {

        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                Toast.makeText(this@LoginActivity, "signInWithCredential:success!", Toast.LENGTH_LONG).show()
                val user = auth.currentUser
                if (user != null) {
                    // Users with no email take the second branch, where email is filled from the
                    // display name.
                    if (user.getEmail() != null) {
                        val name = user.getDisplayName()!!
                        val email = user.getEmail()!!
                        val uniqueId = user.getUid()
                        SocialLogin(name,email,uniqueId,android_id,"google")

                    } else {
                        val name = user.getDisplayName()!!
                        val email = user.getDisplayName()!!
                        val uniqueId = user.getUid()
                        SocialLogin(name,email,uniqueId,android_id,"google")

                    }
                }
                // Both Firebase and the Google client are signed out once SocialLogin has been
                // started. The call's callbacks do not depend on them, and the app's session is
                // the user_id that SocialLogin stores.
                FirebaseAuth.getInstance().signOut()
                googleSignInClient.signOut().addOnCompleteListener(this) { }
            }
        }
    }

    /**
     * Registers or logs in a social user on the server. It records the returned user id and
     * username on the activity, stores the session, and then either asks for a phone number or
     * opens HomeActivity.
     */
    private fun SocialLogin(name:String,email:String,uniqueId:String,deviceID:String,type:String) {

        val progress_loader = findViewById<MKLoader>(R.id.progress_loader)
        progress_loader.visibility = View.VISIBLE
        val token = FirebaseInstanceId.getInstance()
        val refreshedToken = token.token

        socialInterface.socialResources(name,email,uniqueId,deviceID,type,"android",refreshedToken.orEmpty()).enqueue(object : Callback<SocialLoginData> {
            override fun onResponse(call: Call<SocialLoginData>, response: Response<SocialLoginData>) {
                progress_loader.visibility = View.GONE
                val loginResponse = response.body()
                var responseStatus = loginResponse?.getStatus()
                var resResponse = loginResponse?.getMessage()
                // Set before the status check, so social_id holds whatever id the latest response
                // carried, even on failure.
                social_id = loginResponse?.getUserid()
                this@LoginActivity.name = loginResponse?.getUsername()

                if (responseStatus == "true") {


                    val sharedPref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                    val editor = sharedPref.edit()
                    editor.putString("user_id", loginResponse?.getUserid())
                    editor.putString("name", name)
                    // logintype "social" separates these sessions from "normal" email logins
                    // stored by login().
                    editor.putString("logintype","social")
                    editor.apply()
                    progress_loader.visibility = View.GONE

                    Alerter.create(this@LoginActivity)
                            .setTitle(resResponse)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()

                    // A social sign-in brings no phone number: ask for it first.
                    if (loginResponse?.getPhoneNo().isNullOrEmpty()) ShowPopup() else
                    Handler().postDelayed({
                        val intent = Intent(applicationContext, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }, SPLASH_DISPLAY_LENGTH.toLong())

                } else {

                    Alerter.create(this@LoginActivity)
                            .setTitle(resResponse)
                            .setBackgroundColorRes(R.color.colorAccent)
                            .show()
                }
            }

            override fun onFailure(call: Call<SocialLoginData>, t: Throwable) {
                call.cancel()
                progress_loader.visibility = View.GONE

            }
        })
    }

    /*Phone Popup Screen*/
    private fun ShowPopup() {

        // Full-screen popup around the reused phone view; it is rebuilt on each call, so
        // phone_popupwindow always points to the latest one.
        phone_popupwindow = PopupWindow(
                custompopup_view1,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )


        // setElevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            phone_popupwindow.setElevation(5.0f)
        }

        // Focus is required so the phone EditText inside the popup can take keyboard input.
        phone_popupwindow.isFocusable = true
        phone_popupwindow.setAnimationStyle(R.style.AppTheme)

        // Displaying the popup at the specified location.
        phone_popupwindow.showAtLocation(custompopup_view1.coordinatorLayout, Gravity.CENTER,0, 0)
        // Keeps the soft keyboard hidden until the user taps the phone field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

    }

    /**
     * Turns the Facebook access token into a Firebase credential, then calls SocialLogin with type
     * "facebook" and signs out of Firebase. A failed Firebase sign-in only shows a toast.
     */
    private fun handleFacebookAccessToken(token: AccessToken?) {

        val credential = FacebookAuthProvider.getCredential(token!!.token)
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        val user = auth.currentUser
                        if (user != null) {
                            // The email-less branch passes a fixed email string so SocialLogin
                            // still receives a non-null value.
                            if (user.getEmail() != null) {
                                val name = user.getDisplayName()!!
                                val email = user.getEmail()!!
                                val uniqueId = user.getUid()
                                SocialLogin(name,email,uniqueId,android_id,"facebook")

                            } else {
                                val name = user.getDisplayName()!!
                                val email = "test@gmail.com"
                                val uniqueId = user.getUid()
                                SocialLogin(name,email,uniqueId,android_id,"facebook")

                            }

                        }
                        Toast.makeText(this@LoginActivity, "Login Successful!", Toast.LENGTH_LONG).show()

                        FirebaseAuth.getInstance().signOut()
                    } else {

                        Toast.makeText(this@LoginActivity, "Authentication failed.",
                                Toast.LENGTH_SHORT).show()
                    }
                }
    }

    /**
     * True only when every character is an ASCII digit or letter. "ab1" is true, "a-b" and "é" are
     * false, and an empty string is true because the loop never runs.
     */
    fun isAlphanumeric(str: String): Boolean {
        for (c in str) {
            if (!(c in '0'..'9' || c in 'a'..'z' || c in 'A'..'Z')) {
                return false
            }
        }
        return true
    }


    /**
     * Exits only on a second press within TIME_DELAY. A press at 10000 ms records 10000; one at
     * 11500 exits because 12000 > 11500, while one at 12500 shows the message again and records
     * 12500. The first press always shows the message because back_pressed starts at 0.
     */
    override fun onBackPressed() {
        if (back_pressed + TIME_DELAY > System.currentTimeMillis()) {
            super.onBackPressed()
            // finishAffinity closes every activity in this task, not just this screen.
            finishAffinity()
        }
        else
        {
            // The Snackbar is configured through successive static calls and displayed by show().
            Snackbar.with(this, null)
            Snackbar.type(Type.CUSTOM, Color.parseColor("#007ac3"))
            Snackbar.message("Press Again to Exit from  App")
            Snackbar.duration(Duration.LONG)
            Snackbar.show()

        }
        // Updated on every press, so the next press is timed from this one.
        back_pressed = System.currentTimeMillis()

    }


}
