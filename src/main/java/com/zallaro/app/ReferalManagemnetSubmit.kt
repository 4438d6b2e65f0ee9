/*
 * Shows the services picked in the referral flow and submits the referral as a multipart request.
 * onCreate reads the user id from the MyPref store, and the contact fields, image path and two
 * service string sets from the ContactManagementActivity store. It then fills arrPackage and
 * arrServiceCode and hands them to Service_Adapter. The submit button reads the selection from
 * Service_Adapter's shared lists, flattens the codes into one comma-separated string, wraps every
 * field as a form part and calls withimage or withoutimage on ReferalSubmit. A response whose
 * status is "true" wipes the stored contact data and all shared service lists, then opens
 * HomeActivity two seconds later.
 */
package com.zallaro.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ScrollView
import com.zallaro.app.adapter.ReferalServiceRecyclerAdapter
import com.zallaro.app.inter.ReferalSubmit
import com.zallaro.app.model.Referalsubmit
import com.zallaro.app.utils.APIClient
import com.tapadoo.alerter.Alerter
import java.io.File
import kotlinx.android.synthetic.main.activity_referal_submit.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the referral using the ContactManagementActivity preferences written by earlier screens
 * and the selection lists held on Service_Adapter.
 */
class ReferalManagemnetSubmit : AppCompatActivity() {
    /**
     * Set in the submit handler to whichever of the two endpoints applies, just before it is
     * enqueued.
     */
    lateinit var call: Call<Referalsubmit>
    internal var userid:String?=null
    /**
     * Service names and codes copied from the stored string sets; both lists go to Service_Adapter
     * for the recycler.
     */
    val arrPackage = ArrayList<String>()
    val arrServiceCode = ArrayList<String>()



    /**
     * ANDROID_ID is read below and sent as the device_id part, which is why the hardware-id lint
     * check is suppressed.
     */
    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is set on the window before the layout is inflated.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referal_submit)
        val sharedPrefs: SharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE)
        userid = sharedPrefs.getString("user_id", null)
        val device_id = Settings.Secure.getString(applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID)
        val preferences  = getSharedPreferences("ContactManagementActivity", Context.MODE_PRIVATE)
        val name_ = preferences.getString("name", null)
        val contact_no_ = preferences.getString("phone", null)
        val address_ = preferences.getString("address", null)
        val landLine_ = preferences.getString("phoneHome", null)
        val organisation_ = preferences.getString("organisation", null)
        val service_list = preferences.getStringSet("service_list", null)


        val servicecode_list = preferences.getStringSet("ServiceCode", null)
        val ImagePath_ = preferences.getString("selectedFilePath", null)
         // The stored sets are copied into the activity's lists so the adapter receives indexable
         // collections.
         arrPackage.addAll(service_list!!)
         arrServiceCode.addAll(servicecode_list!!)

        findViewById<EditText>(R.id.contact_name).setText(name_)
        recycler_manage.layoutManager = LinearLayoutManager(this)
        recycler_manage.adapter = Service_Adapter(arrPackage,arrServiceCode)
        // Posting defers the scroll until the view has been laid out, so fullScroll sees the final
        // content height and lands at the bottom.
        scrollView.post({
            findViewById<ScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
        })
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        // Like back, this button only returns to the previous screen.
        add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
               onBackPressed()}
        })
        reset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The emptiness test uses Service_Adapter's shared name list rather than
                // arrPackage, so it reflects what is selected in the adapter.
                if(Service_Adapter.servicename_list.size==0){
                    Alerter.create(this@ReferalManagemnetSubmit)
                        .setTitle("Please select a service")
                        .setBackgroundColorRes(R.color.orange)
                        .show()
                }else{
                    // A list's toString gives bracketed text with a comma and space between items;
                    // stripping brackets and spaces turns ["A1", "B2"] from "[A1, B2]" into
                    // "A1,B2". Any space inside a code is removed as well.
                    var output= Service_Adapter.servcode_list.toString()
                    output = output.replace("\\[".toRegex(), "")
                    output = output.replace("]".toRegex(), "")
                    output = output.replace(" ".toRegex(), "")

                    // The loader stays visible until one of the callbacks hides it.
                    progress_loader.visibility = View.VISIBLE
                    val imagefile = File(ImagePath_)
                    val requestImageBody = RequestBody.create(MediaType.parse("multipart/form-data"), imagefile)
                    val imageToUpload = MultipartBody.Part.createFormData("addressimage", imagefile.name, requestImageBody)

                    // Each text field becomes its own form part, and the values read from
                    // preferences are asserted non-null here.
                    val user_id = RequestBody.create(MediaType.parse("multipart/form-data"), userid!!)
                    val name = RequestBody.create(MediaType.parse("multipart/form-data"), name_!!)
                    val mobile = RequestBody.create(MediaType.parse("multipart/form-data"), contact_no_!!)
                    val address = RequestBody.create(MediaType.parse("multipart/form-data"), address_!!)
                    val device_id_ = RequestBody.create(MediaType.parse("multipart/form-data"), device_id)
                    val work_number = RequestBody.create(MediaType.parse("multipart/form-data"), landLine_!!)
                    val organisation = RequestBody.create(MediaType.parse("multipart/form-data"), organisation_!!)
                    val service_code = RequestBody.create(MediaType.parse("multipart/form-data"), output)
                    // The note is taken from the screen at submit time, not from preferences.
                    val notes = RequestBody.create(MediaType.parse("multipart/form-data"), note.text.toString())


                    val apiService =
                        APIClient.getClient().create(ReferalSubmit::class.java)

                    // An empty stored path picks the endpoint that takes no image part; any other
                    // path sends the file as the addressimage part.
                    if (ImagePath_ == ""){
                        call = apiService.withoutimage(
                            user_id,
                            name,
                            mobile,
                            address,
                            device_id_,
                            work_number,
                            organisation,
                            service_code,
                            notes
                        )
                    }else{
                        call = apiService.withimage(
                            user_id,
                            name,
                            mobile,
                            address,
                            device_id_,
                            work_number,
                            organisation,
                            service_code,
                            notes,
                            imageToUpload
                        )
                    }

                    // On Android, Retrofit delivers both callbacks on the main thread by default,
                    // so the views can be touched directly.
                    call.enqueue(object : Callback<Referalsubmit> {
                        override fun onResponse(call: Call<Referalsubmit>,
                                                response: Response<Referalsubmit>
                        ) {
                            // Status is compared as the string "true"; a missing body or any other
                            // value falls into the else branch.
                            if (response.body()?.status=="true") {
                                progress_loader.visibility = View.GONE
                                Alerter.create(this@ReferalManagemnetSubmit)
                                    .setTitle(response.body()?.message)
                                    .setBackgroundColorRes(R.color.alerter_default_success_background)
                                    .show()
                                // Clearing the whole ContactManagementActivity store and both
                                // adapters' shared lists resets the referral flow, so the next
                                // referral starts empty.
                                preferences.edit().clear().apply()
                                ReferalServiceRecyclerAdapter.service_list.servicename_list.clear()
                                ReferalServiceRecyclerAdapter.service_list.serviceCode.clear()
                                Service_Adapter.servicename_list.clear()
                                Service_Adapter.servcode_list.clear()
                                val handler = Handler()

                                // The two-second delay keeps the success alert visible before
                                // HomeActivity opens and this activity finishes.
                                handler.postDelayed({

                                    val i = Intent(applicationContext,
                                        HomeActivity::class.java)
                                    startActivity(i)
                                    finish()
                                }, 2000)
                            }
                            else {
                                // The server's message is not shown here; the user sees only a
                                // generic title.
                                progress_loader.visibility = View.GONE
                                Alerter.create(this@ReferalManagemnetSubmit)
                                    .setTitle("Failed")
                                    .setBackgroundColorRes(R.color.alerter_default_success_background)
                                    .show()
                            }
                        }

                        // A transport failure hides the loader and tells the user, as a refusal does.
                        override fun onFailure(call: Call<Referalsubmit>, t: Throwable) {
                            progress_loader.visibility = View.GONE
                            Alerter.create(this@ReferalManagemnetSubmit)
                                .setTitle("Failed")
                                .setBackgroundColorRes(R.color.alerter_default_success_background)
                                .show()
                        }
                    })
                }

            }
        })



    }
}
