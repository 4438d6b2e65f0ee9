/*
 * Loads the signed-in user's notifications from the API once per ViewModel and exposes them as
 * LiveData. The first read of notifications takes user_id from "MyPref" and the device ANDROID_ID,
 * then enqueues a request through APIClient. Later reads return the same LiveData without sending
 * another request. A "true" status publishes the list, and any other status toggles the loader and
 * status views held by NotificationActivity.service_. A failure or a response without a body shows
 * an alert, then after 1500 ms clears the preferences and opens LoginActivity.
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
import com.zallaro.app.inter.NotificationInterface
import com.zallaro.app.model.NotificationDataItem
import com.zallaro.app.model.NotificationResponse
import com.zallaro.app.sidebar.NotificationActivity
import com.zallaro.app.utils.APIClient
import com.facebook.FacebookSdk
import com.tapadoo.alerter.Alerter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationViewModel : ViewModel() {
    //the notification list loaded from the API
    private var notificationList: MutableLiveData<List<NotificationDataItem>>? = null
     /**
      * The LiveData is created only on the first read, so the request is sent once per ViewModel
      * instance. Observers that attach later receive the last value set.
      */
     val notifications: LiveData<List<NotificationDataItem>>
        get() {
            if (notificationList == null) {
                notificationList = MutableLiveData()

                val sharedPrefs =
                    FacebookSdk.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE)

                val userId= sharedPrefs.getString("user_id",null)


                val resolver=FacebookSdk.getApplicationContext().contentResolver
                // ANDROID_ID is sent with the user id on each request as the device identifier.
                val deviceid = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)

                // Without a user there is nothing to load: the screen shows its empty status.
                if(userId!=null) {
                    loadNotifications(userId,deviceid)
                }
                else
                {
                    notificationList?.value = emptyList()
                }

            }
            // This is non-null because the block above assigns it on the first read.
            return notificationList!!
        }

    /**
     * Builds the Retrofit service and enqueues the call asynchronously. The getter therefore
     * returns before any data arrives, and notificationList is filled only from the callback.
     */
    private fun loadNotifications(userId:String?,deviceid:String) {

            val ni: NotificationInterface
            ni = APIClient.getClient().create(NotificationInterface::class.java)


            // The assertion holds because the getter calls this only when it found a stored user
            // id.
            ni.notificationResources(userId!!,deviceid).enqueue(object : Callback<NotificationResponse> {

                override fun onResponse(
                    call: Call<NotificationResponse>,
                    response: Response<NotificationResponse>
                ) {
                    val resp: NotificationResponse? = response.body()
                    if (resp != null) {

                        // Status is compared as the string "true". Any other value leaves the list
                        // value unset and only switches the views.
                        if(resp.status.equals("true")){
                            // Retrofit on Android delivers callbacks on the main thread, so
                            // setting value directly is allowed here.
                            notificationList?.value = resp.data
                        }else{

                            // These views belong to the open NotificationActivity and are reached
                            // through its static service_ field. This branch therefore depends on
                            // that screen being set up.
                            NotificationActivity.service_.progress_loader_?.visibility=View.GONE
                            NotificationActivity.service_.status_?.visibility=View.VISIBLE

                        }




                    // An error answer has no body and fails as onFailure does.
                    } else onFailure(call, Throwable(response.message()))


                }

                override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                    // The alert needs an Activity, which is taken from the loader view's context.
                    // The progress loader must already be set when a failure arrives.
                    Alerter.create(NotificationActivity.service_.progress_loader_!!.context as Activity)
                        .setTitle("User not logged in")
                        .setDuration(1500)
                        .setBackgroundColorRes(R.color.orange)
                        .show()

                    // Runs 1500 ms later, matching the alert duration, so the alert is seen before
                    // stored preferences are wiped and login opens, in a new task as the
                    // application context has none.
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
