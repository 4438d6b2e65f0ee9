/*
 * Shows a searchable list of services fetched from the allServicesnew endpoint in English or
 * Arabic, lets the user pick some, and saves the picks before opening ReferalManagemnetSubmit.
 * onCreate resets the selection held in the adapter's shared service_list, stores "english" as the
 * language in MyPref and starts the English fetch. The language buttons clear the rows and the
 * selection, store the other language and fetch again. Each fetch posts userId and deviceId and
 * rebuilds all_list and the adapter only while the stored language still matches the one it asked
 * for. The submit button copies the selected names and codes into the ContactManagementActivity
 * preferences.
 */
package com.zallaro.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import com.zallaro.app.adapter.ReferalServiceRecyclerAdapter
import com.zallaro.app.model.allservicemodal
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.tapadoo.alerter.Alerter

import kotlinx.android.synthetic.main.activity_referal_management_services.*

import org.json.JSONArray
import org.json.JSONObject

class ReferalManagemnetServices : AppCompatActivity(){

    /**
     * Rows for the current language, handed to each new adapter. It is cleared before each refill
     * so that a later answer replaces the rows instead of appending to them.
     */
    val all_list = ArrayList<allservicemodal>()
    /**
     * Null until the first successful answer, so the search watcher reaches it only through safe
     * calls and typing before then does nothing.
     */
    internal var adapter: ReferalServiceRecyclerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flags are set before super.onCreate and setContentView.
        this@ReferalManagemnetServices.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referal_management_services)
        progress_loader.visibility=View.VISIBLE
        // service_list is reached through the adapter class rather than an instance, so the picks
        // outlive any one adapter. Clearing it here means every visit to this screen starts with
        // nothing selected.
        val service_list = ReferalServiceRecyclerAdapter.service_list
        service_list.servicename_list.clear()
        service_list.serviceCode.clear()
        // Relative paths such as "allServicesnew" in the fetch methods resolve against this base
        // path, so it has to be set before data_english runs.
        FuelManager.instance.basePath = "https://api.example/v2/api/"

        val languagepref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)

        // This one editor is kept and reused by both language buttons below.
        val editor = languagepref.edit()
        editor.putString("language", "english")
        // apply updates the in-memory preferences at once, so the language check in data_english's
        // callback already sees "english".
        editor.apply()
        all_list.clear()
        data_english()

        linr_arabic.setOnClickListener {
            // The names are fetched again in the other language, so the old rows and selections
            // are cleared first. An answer still due in the other language is dropped.
            all_list.clear()
            val service_list = ReferalServiceRecyclerAdapter.service_list
            service_list.servicename_list.clear()
            service_list.serviceCode.clear()

            editor.putString("language", "arabic")
            editor.apply()
            // Only one language button is visible at a time, and tapping it shows the other one,
            // so the pair works as a toggle.
            linr_english.visibility = View.VISIBLE
            linr_arabic.visibility = View.GONE
            progress_loader.visibility=View.VISIBLE
            data_arabic()
            }

        linr_english.setOnClickListener {

            all_list.clear()
            val service_list = ReferalServiceRecyclerAdapter.service_list
            service_list.servicename_list.clear()
            service_list.serviceCode.clear()

            editor.putString("language", "english")
            editor.apply()
            linr_english.visibility = View.GONE
            linr_arabic.visibility = View.VISIBLE
            progress_loader.visibility=View.VISIBLE
            data_english()
        }
        logout_.setOnClickListener {
            // This leaves the screen through the normal back path and touches no stored data.
            super.onBackPressed()
        }

        search_edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {  }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // the adapter only exists once the service list has loaded
                adapter?.filter?.filter(s)
            }
            override fun afterTextChanged(s: Editable) { }
        })
        submit_.setOnClickListener {
            val sharedPref2 = getSharedPreferences("ContactManagementActivity", Context.MODE_PRIVATE)
            val editor2 = sharedPref2.edit()
            // Sets drop duplicates. Names and codes go into separate sets, so they are stored
            // unordered and are no longer paired by position.
            val hashSet = HashSet<String>()
            val hashSet1 = HashSet<String>()
            val service_list = ReferalServiceRecyclerAdapter.service_list
            hashSet.addAll(service_list.servicename_list)
            hashSet1.addAll(service_list.serviceCode)
            editor2.putStringSet("service_list", hashSet)
            editor2.putStringSet("ServiceCode", hashSet1)
            // The sets are written before the empty check below, so an empty selection also
            // replaces any earlier stored sets with empty ones.
            editor2.apply()

            // Whether anything is selected is judged by the names alone.
            if (service_list.servicename_list.size==0){
                Alerter.create(this)
                        .setTitle("Please select a service")
                        .setBackgroundColorRes(R.color.orange)
                        .show()
            }else{
                val intent = Intent(applicationContext, ReferalManagemnetSubmit::class.java)
                // finish is not called, so this screen stays on the back stack under the submit
                // screen.
                startActivity(intent)
            }

        }

    }

    /**
     * Posts userId and deviceId, then fills all_list with the Arabic service names. If no user_id
     * is stored, userId is sent as null.
     */
    private fun data_arabic() {

        // This is the same MyPref file that holds the language, so the clear on a 401 also removes
        // the stored language and user_id.
        val prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        val KEY_USERID = prefs.getString("user_id", null)
        // ANDROID_ID is sent as deviceId next to userId.
        val device_id = Settings.Secure.getString(applicationContext.getContentResolver(),
                Settings.Secure.ANDROID_ID)

        "allServicesnew".httpPost(listOf("userId" to KEY_USERID,
                "deviceId" to device_id))
                .responseString { _, response, result ->
                    when (result) {
                        is Result.Failure -> {
                            progress_loader.visibility=View.GONE
                            // The Result is destructured into value and error, and only the error
                            // is used.
                            val (_, error) = result
                            val errorMessage = error?.exception?.message
                            // errorData holds the raw body bytes, decoded as UTF-8 so the server's
                            // JSON message can be read.
                            val errorResponse = error?.errorData?.let { String(it, Charsets.UTF_8) }
                            // Only a failure with exactly this exception text is handled. Any
                            // other failure just hides the loader and leaves all_list as it
                            // stands.
                            if (errorMessage == "HTTP Exception 401 Unauthorized") {
                                val json = JSONObject(errorResponse)
                                val message = json.getString("message")

                                Alerter.create(this)
                                        .setTitle(message)
                                        .setDuration(1500)
                                        .setBackgroundColorRes(R.color.orange)
                                        .show()

                                // session rejected: clear stored data and return to login
                                Handler().postDelayed({
                                    // The 1500 ms delay matches the alert's duration, so the
                                    // message is visible before the screen changes.
                                    prefs.edit().clear().apply()
                                    val intent = Intent(applicationContext, LoginActivity::class.java)
                                    startActivity(intent)
                                    // Finishing here removes this screen, so pressing back from
                                    // the login screen does not return to it.
                                    finish()
                                },1500)
                            }
                        }

                        is Result.Success -> {
                            // The loader is hidden on every success, including answers that the
                            // check below discards.
                            progress_loader.visibility=View.GONE
                            val data = result.value
                            val json = JSONObject(data)


                            // status is compared as the string "true". Any other value leaves the
                            // list empty with the loader hidden. An answer that comes after the
                            // user switched language again is dropped, and each answer replaces
                            // the rows.
                            if (json.getString("status")=="true" && prefs.getString("language", null)=="arabic"){
                                val data = json.getString("data")
                                // getString returns an array value as its JSON text, so this parse
                                // works whether data arrives as an array or as a string holding
                                // one.
                                val ja_data = JSONArray(data)
                                // Clearing again here keeps a second answer for the same language
                                // from doubling the rows.
                                all_list.clear()

                                var i = 0
                                val size = ja_data.length()
                                while (i < size) {
                                    val jsonObject = ja_data.getJSONObject(i)

                                    // This Arabic method reads its names from serviceArabic. The
                                    // English one reads service instead.
                                    val service = jsonObject.getString("serviceArabic")
                                    val points = jsonObject.getString("points")
                                    val serviceCode = jsonObject.getString("serviceCode")


                                    val all_models = allservicemodal(
                                            service,
                                            points,
                                            serviceCode)
                                    all_list.add(all_models)
                                    recycler_services.layoutManager = LinearLayoutManager(this)
                                    // A new adapter is built and attached after every row. With
                                    // three items, three adapters are created, and the last one,
                                    // holding all three rows, is the one the search filter uses.
                                    adapter = ReferalServiceRecyclerAdapter(this, all_list)
                                    recycler_services.adapter = adapter
                                    i++
                                }

                            }
                        }
                    }
                }
    }


    /**
     * Sends the same request as data_arabic, but fills the rows from each item's English service
     * field and keeps the answer only while the stored language is "english".
     */
    private fun data_english() {

        val prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        val KEY_USERID = prefs.getString("user_id", null)
        val device_id = Settings.Secure.getString(applicationContext.getContentResolver(),
                Settings.Secure.ANDROID_ID)

        "allServicesnew".httpPost(listOf("userId" to KEY_USERID,
                "deviceId" to device_id))
                .responseString { _, response, result ->
                    when (result) {
                        is Result.Failure -> {
                            progress_loader.visibility=View.GONE
                            val (_, error) = result
                            val errorMessage = error?.exception?.message
                            val errorResponse = error?.errorData?.let { String(it, Charsets.UTF_8) }
                            if (errorMessage == "HTTP Exception 401 Unauthorized") {
                                val json = JSONObject(errorResponse)
                                val message = json.getString("message")

                                Alerter.create(this)
                                        .setTitle(message)
                                        .setDuration(1500)
                                        .setBackgroundColorRes(R.color.orange)
                                        .show()

                                // session rejected: clear stored data and return to login
                                Handler().postDelayed({
                                    prefs.edit().clear().apply()
                                    val intent = Intent(applicationContext, LoginActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                },1500)
                            }
                        }

                        is Result.Success -> {
                            progress_loader.visibility=View.GONE
                            val data = result.value
                            val json = JSONObject(data)


                            // Example: if Arabic is tapped before the first English answer
                            // arrives, the stored language is already "arabic", so that English
                            // answer is dropped here and only the Arabic answer fills the list.
                            if (json.getString("status")=="true" && prefs.getString("language", null)=="english"){
                                val data = json.getString("data")
                                val ja_data = JSONArray(data)
                                // Each accepted answer starts from an empty list, so the rows
                                // always match one server answer.
                                all_list.clear()

                                var i = 0
                                val size = ja_data.length()
                                while (i < size) {
                                    val jsonObject = ja_data.getJSONObject(i)

                                    // The item fields are read with getString, so every item needs
                                    // service, points and serviceCode for its row to be built.
                                    val service = jsonObject.getString("service")
                                    val points = jsonObject.getString("points")
                                    val serviceCode = jsonObject.getString("serviceCode")


                                    val all_models = allservicemodal(
                                            service,
                                            points,
                                            serviceCode)
                                    all_list.add(all_models)
                                    recycler_services.layoutManager = LinearLayoutManager(this)
                                    // As in data_arabic, the adapter that remains after the loop
                                    // holds every row and is the one the search filter uses.
                                    adapter = ReferalServiceRecyclerAdapter(this, all_list)
                                    recycler_services.adapter = adapter
                                    i++
                                }

                            }
                        }
                    }
                }
    }
}
