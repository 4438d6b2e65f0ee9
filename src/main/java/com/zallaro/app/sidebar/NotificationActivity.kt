/*
 * Shows the user's notifications: the loader is visible and the status text hidden until the
 * NotificationViewModel's notifications LiveData delivers a list. A non-empty list hides both and
 * fills the RecyclerView with a vertical LinearLayoutManager and a NotificationAdapter. An empty
 * list hides the loader and shows the status text instead.
 */
package com.zallaro.app.sidebar

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zallaro.app.R
import com.zallaro.app.adapter.NotificationAdapter
import com.zallaro.app.inter.ChangeInterface
import com.zallaro.app.model.NotificationDataItem
import com.zallaro.app.viewmodel.NotificationViewModel
import com.tuyenmonkey.mkloader.MKLoader

import io.reactivex.disposables.Disposable

class NotificationActivity : AppCompatActivity() {
    /**
     * These hold views of the most recently created screen, because each onCreate reassigns them.
     */
    companion object  service_ {
        var progress_loader_: MKLoader? = null
        var status_: TextView? = null

    }

    lateinit var changepwdInterface: ChangeInterface
    private val SPLASH_DISPLAY_LENGTH:Int = 1000

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notification_details)
        status_ = findViewById(R.id.status)
        progress_loader_ = findViewById(R.id.progress_loader)
        findViewById<TextView>(R.id.status).visibility = View.GONE
        findViewById<MKLoader>(R.id.progress_loader).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                super@NotificationActivity.onBackPressed();
            }
        })

        // ViewModelProviders ties the model to this activity, so the same instance and its
        // LiveData outlive a configuration change and are observed again by the new onCreate.
        val notifyModel: NotificationViewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)

        // The object implements both observer types, but LiveData.observe delivers only through
        // onChanged, and only while this activity is started.
        notifyModel.notifications.observe(this, object : io.reactivex.Observer<List<NotificationDataItem>> ,
            Observer<List<NotificationDataItem>>{
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: List<NotificationDataItem>) {

            }

            override fun onError(e: Throwable) {
                findViewById<MKLoader>(R.id.progress_loader).visibility = View.GONE
                findViewById<TextView>(R.id.status).visibility = View.VISIBLE

            }

            override fun onComplete() {

            }

            override fun onChanged(t: List<NotificationDataItem>?) {
                // A null list throws here, while an empty one takes the else branch, so the status
                // text shows.
                if (t!!.size > 0){
                    findViewById<TextView>(R.id.status).visibility = View.GONE
                    findViewById<MKLoader>(R.id.progress_loader).visibility = View.GONE
                    // The layout manager and a new adapter are set on every delivery, so each list
                    // replaces the previous one and is not appended to it.
                    findViewById<RecyclerView>(R.id.recycler_notification).layoutManager = LinearLayoutManager(this@NotificationActivity)
                    findViewById<RecyclerView>(R.id.recycler_notification).adapter  = NotificationAdapter(this@NotificationActivity,t)

                }else{
                    findViewById<MKLoader>(R.id.progress_loader).visibility = View.GONE
                    findViewById<TextView>(R.id.status).visibility = View.VISIBLE

                }



            }

        } )
    }

}
