package com.zallaro.app.viewmodel

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.provider.Settings

import com.zallaro.app.LoginActivity
import com.zallaro.app.R
import com.zallaro.app.inter.ContactInterface
import com.zallaro.app.model.ContactDataItem
import com.zallaro.app.model.ReferalContactData
import com.zallaro.app.utils.APIClient
import com.facebook.FacebookSdk
import com.facebook.FacebookSdk.getApplicationContext
import com.tapadoo.alerter.Alerter

import io.reactivex.Completable
import io.reactivex.CompletableOnSubscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads contacts for the stored user, keeps every fetched item in oldFilteredPosts, and holds
 * search results in filteredPosts.
 */
class ContactViewModel : ViewModel() {
    private var contactList: MutableLiveData<List<ContactDataItem>>? = null
    val oldFilteredPosts: MutableList<ContactDataItem> = mutableListOf()
    val filteredPosts: MutableList<ContactDataItem> = mutableListOf()
    // The screen showing the contacts, where a failure is alerted; ReferalManagement sets it.
    var context: Context? = null;
    var datas:  List<ContactDataItem>? = null;

    fun getContact(): LiveData<List<ContactDataItem>> {
        // Requests are made only while datas is null; once a response has set it, the existing
        // LiveData is returned.
        if( datas == null) {
            contactList = MutableLiveData()
            val pref: SharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
            var user_id = pref.getString("user_id", null) // getting String

            val deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)

            // Without a user there is nothing to load: the list stays empty.
            if (user_id != null) Contactdata(user_id,deviceId) else contactList!!.value = emptyList()
        }


        return contactList!!
    }

    private fun Contactdata(user_id: String?, deviceId: String) {
        val ci: ContactInterface = APIClient.getClient().create(ContactInterface::class.java)

        // Requires a "user_id" in MyPref; without it the !! throws before any request is made.
        ci.contactResources(user_id!!,deviceId)
            .enqueue(object : Callback<ReferalContactData> {
                override fun onResponse(
                    call: Call<ReferalContactData>,
                    response: Response<ReferalContactData>
                ) {
                    val contactResponse = response.body()
                    contactResponse?.getStatus()
                     datas = contactResponse?.getData();
                    // An error answer (no body) or a body without data fails as onFailure does.
                    if (datas == null) return onFailure(call, Throwable(response.message()))
                    // The LiveData gets a copy of the list.
                    contactList!!.value = datas!!.toList()

                    // Appends rather than replaces, so each response adds its items to
                    // oldFilteredPosts.
                    oldFilteredPosts.addAll(datas!!)

                }

                // On failure an alert shows on the contacts screen for 1500 ms; after the same
                // delay all MyPref values are cleared and LoginActivity is started in a new task,
                // as the application context has none.
                override fun onFailure(call: Call<ReferalContactData>, t: Throwable) {
                    call.cancel()
                    Alerter.create(context as Activity)
                        .setTitle("User not logged in")
                        .setDuration(1500)
                        .setBackgroundColorRes(R.color.orange).show()

                    Handler().postDelayed(Runnable {

                        FacebookSdk.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().clear().apply()
                        val i: Intent = Intent(FacebookSdk.getApplicationContext(), LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        FacebookSdk.getApplicationContext().startActivity(i)

                    }, 1500)
                }
            })

    }

    /**
     * Matches only when the lower-cased name equals the query exactly. The query is not
     * lower-cased, so "ann" matches a contact named "Ann" but "Ann" does not. If nothing is loaded
     * yet, the Completable neither completes nor errors.
     */
    fun search(query: String): Completable {
        return Completable.create(CompletableOnSubscribe { it ->
            if (datas != null) {
                val data: List<ContactDataItem> = datas?.filter { t -> t.name!!.toLowerCase() == query }!!.toList();
                // Results replace the previous search instead of accumulating.
                filteredPosts.clear()
                filteredPosts.addAll(data)
                it.onComplete()

            }
        })
}}
