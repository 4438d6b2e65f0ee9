/*
 * Loads the signed-in user's referral statuses from the API once per ViewModel and exposes them as
 * LiveData. The first read of statuses takes user_id from "MyPref" and the device ANDROID_ID and
 * enqueues a request; later reads return the same LiveData. A "true" status publishes the list and
 * hides the loader held by ReferalStatusActivity.service_. Any other response, including one
 * without a body, hides the loader and shows the status view. A transport failure shows an alert,
 * then after 1500 ms clears the preferences and opens LoginActivity.
 */
package com.zallaro.app.viewmodel

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.provider.Settings
import android.view.View
import com.zallaro.app.LoginActivity
import com.zallaro.app.R
import com.zallaro.app.ReferalStatusActivity
import com.zallaro.app.inter.RefStatusInterface
import com.zallaro.app.model.DataItemresp
import com.zallaro.app.model.ReferalStatusDataResponse
import com.zallaro.app.utils.APIClient
import com.facebook.FacebookSdk
import com.tapadoo.alerter.Alerter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StatusViewModel : ViewModel() {


    private var statusList: MutableLiveData<List<DataItemresp>>? = null


    /**
     * The LiveData is created only on the first read, so the request runs once per ViewModel.
     * Later reads return the same instance.
     */
    val statuses: LiveData<List<DataItemresp>>
        get() {
            if (statusList == null) {
                statusList = MutableLiveData()
                val sharedPrefs =
                    FacebookSdk.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE)

                val userId = sharedPrefs.getString("user_id", null)

                val resolver = FacebookSdk.getApplicationContext().contentResolver
                // ANDROID_ID is sent with the user id as the device identifier.
                val deviceid = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)

                // Without a user there is nothing to load: the screen shows its empty status.
                if (userId != null) {
                    loadStatuses(userId, deviceid)
                } else {
                    statusList?.value = emptyList()
                }

            }
            return statusList!!
        }

    /**
     * The call is enqueued asynchronously, so statuses returns before data arrives. The list is
     * filled only from the callback below.
     */
    private fun loadStatuses(userId: String?, deviceid: String) {

        //creating the api interface
        val rsi: RefStatusInterface
        rsi = APIClient.getClient().create(RefStatusInterface::class.java)


        // The assertion holds because the getter passes only a user id it found in the
        // preferences.
        rsi.refstatusResources(userId!!, deviceid).enqueue(object : Callback<ReferalStatusDataResponse> {

            override fun onResponse(
                call: Call<ReferalStatusDataResponse>,
                response: Response<ReferalStatusDataResponse>
            ) {

                val resp= response.body()


                // A null body makes resp?.status null, and the nullable equals then returns false.
                // A missing body therefore lands in the else branch here rather than in onFailure.
                if(resp?.status.equals("true")){

                    // Retrofit on Android delivers this callback on the main thread, so setting
                    // value directly is allowed.
                    statusList?.value = resp?.data

                    ReferalStatusActivity.service_.progress_loader_?.visibility=View.GONE

                }else{


                    ReferalStatusActivity.service_.progress_loader_?.visibility=View.GONE
                    ReferalStatusActivity.service_.status_?.visibility=View.VISIBLE
                }





            }


            override fun onFailure(call: Call<ReferalStatusDataResponse>, t: Throwable) {
                // Alerter needs an Activity, which is taken from the loader view's context. The
                // loader must be set before this failure path runs.
                Alerter.create(ReferalStatusActivity.service_.progress_loader_!!.context as Activity)
                    .setTitle("User not logged in")
                    .setDuration(1500)
                    .setBackgroundColorRes(R.color.orange)
                    .show()

                // The delay equals the alert's 1500 ms duration, so the user sees the alert before
                // "MyPref" is cleared and login starts, in a new task as the application context
                // has none.
                Handler().postDelayed({
                    val sharedPref = FacebookSdk.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                    sharedPref.edit().clear().apply()

                    val intent = Intent(FacebookSdk.getApplicationContext(), LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    FacebookSdk.getApplicationContext().startActivity(intent)


                }, 1500)
                call.cancel()
            }
        })
    }
}
