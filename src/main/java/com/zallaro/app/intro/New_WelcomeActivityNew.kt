/*
 * Shows an intro slideshow fetched from a server before sending the user on to LoginActivity.
 * onCreate compares two stored dates and the PrefManager first-launch flag, then either goes
 * straight to login or calls intro(). intro() downloads the slides, stores the server date as
 * intro_date1, fills intro_list, attaches New_ViewPagerAdapter and starts a timer that advances
 * the pager every 2.5 seconds. The get-started button and the timer move the same currentPage
 * counter, and the button opens login once it steps past the last slide.
 */
package com.zallaro.app.intro

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.zallaro.app.LoginActivity
import com.zallaro.app.R
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.tuyenmonkey.mkloader.MKLoader
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class New_WelcomeActivityNew : AppCompatActivity() {
    /**
     * This index is shared by the auto-advance timer and the get-started button, and each can
     * overwrite what the other set.
     */
    internal var currentPage = 0
    private var prefManager: PrefManager? = null

    /**
     * The adapter is given this same list instance, so it sees every slide added while the
     * response is parsed.
     */
    val intro_list = ArrayList<Intromodal>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // full screen, content laid out behind the status bar
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        }
        setContentView(R.layout.new_activity_welcome_new)

        // checking for first time launch
        prefManager = PrefManager(this)

        val pref = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)

        // Kotlin == on strings also treats two missing values (both null) as equal. Only when the
        // dates match does the first-launch flag decide whether the intro is skipped.
        if (pref.getString("intro_date", null) == pref.getString("intro_date1", null)) {
            if (!prefManager!!.isFirstTimeLaunch) {
                launchHomeScreen()
                finish()
            } else {
                intro()
            }
        } else {
            intro()
        }

        findViewById<LinearLayout>(R.id.getstarted).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // checking for last page
                // if last page home screen will be launched
                try {
                    // getItem(1) is the pager's current item plus one. With 3 slides, pressing on
                    // slide 2 gives 3, which is not below 3, so login is launched.
                    currentPage = getItem(1)
                    if (currentPage < intro_list.size) {
                        // move to next screen
                        val viewPager = findViewById<MyViewPager>(R.id.pager)
                        viewPager.currentItem = currentPage
                    } else {
                        launchHomeScreen()
                    }
                } catch (e: NullPointerException){

                }

            }
        })

    }

    private fun intro() {

        val mkLoader = findViewById<MKLoader>(R.id.progress_loader)
        mkLoader.visibility = View.VISIBLE

        // The relative path "appIntro" on the next line is resolved against this base path, which
        // is set on the shared FuelManager instance.
        FuelManager.instance.basePath = "http://app.example/v2/api/"
        val url = "appIntro"
        url.httpGet().responseString { request, response, result ->
            when (result) {

                is Result.Failure -> {
                    val mkLoader = findViewById<MKLoader>(R.id.progress_loader)
                    mkLoader.visibility = View.GONE
                }
                is Result.Success -> {
                    val mkLoader = findViewById<MKLoader>(R.id.progress_loader)
                    mkLoader.visibility = View.GONE

                    var data = result.get()
                    var json = JSONObject(data)

                    // The status is compared as text. The "data" value is read with getString and
                    // then parsed again as a JSON array.
                    if (json.getString("status") == "true") {
                        var array = json.getString("data")
                        var jsonarray = JSONArray(array)
                        var size = jsonarray.length()

                        (0 until size).asSequence()
                                .map { jsonarray.getJSONObject(it) }
                                .forEach {
                                    var title = it.getString("title")
                                    var content = it.getString("content")
                                    var image = it.getString("image")
                                    intro_list.add(Intromodal(title, content, image))
                                    val pref = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                                    val editor = pref.edit()
                                    // The same server date is written once per slide. apply()
                                    // persists it asynchronously.
                                    editor.putString("intro_date1", json.getString("date"))
                                    editor.apply()

                                    findViewById<MyViewPager>(R.id.pager).adapter = New_ViewPagerAdapter(applicationContext, intro_list)

                                    changeStatusBarColor()

                                    val gets = findViewById<LinearLayout>(R.id.getstarted)
                                    // The get-started button is revealed only after at least one
                                    // slide has arrived.
                                    gets.visibility = View.VISIBLE

                                }
                        // Handler() binds to the looper of the thread that runs this callback, and
                        // that is where the timer posts its updates. TimerTask.run itself runs on
                        // the Timer's own thread.
                        val handler = Handler()
                        val timer = Timer()
                        // auto-advances the pager and stops once the last page is reached
                        val update = Runnable {
                            // With 3 slides the pager is moved to 0, 1 and 2. When currentPage
                            // reaches 3 the timer is cancelled, and the move on the next line
                            // still runs in that pass.
                            if (currentPage == intro_list.size) {
                                timer.cancel()
                            }
                            findViewById<MyViewPager>(R.id.pager).setCurrentItem(currentPage++, true)
                        }

                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                handler.post(update)
                            }
                        }, 2500, 2500)

                    }

                }
            }
        }

    }

    private fun getItem(i: Int): Int {
        // The result is the current pager position offset by i.
        return findViewById<MyViewPager>(R.id.pager)!!.currentItem + i
    }

    private fun launchHomeScreen() {
        // Clearing the flag means later launches go straight to login when the stored dates also
        // match.
        prefManager!!.isFirstTimeLaunch = false
        startActivity(Intent(this@New_WelcomeActivityNew, LoginActivity::class.java))
        finish()
    }

    fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            // This flag is needed for statusBarColor to take effect. It is applied only once the
            // slides are loaded.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

}
