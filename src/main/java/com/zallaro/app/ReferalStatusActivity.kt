/*
 * Shows referral statuses in a list fed by the statuses stream of StatusViewModel. The loader is
 * visible and the status text hidden until the first emission arrives. A non-empty list then gets
 * a fresh ReferalStatusAdapter, while an empty list shows the status text instead.
 */
package com.zallaro.app

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.zallaro.app.adapter.ReferalStatusAdapter
import com.zallaro.app.model.DataItemresp
import com.zallaro.app.viewmodel.StatusViewModel
import com.tuyenmonkey.mkloader.MKLoader
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_referal_status.*

class ReferalStatusActivity : AppCompatActivity() {




    // Static handles to the loader and status text, set in onCreate, which makes them reachable
    // through the class rather than through an instance.
    companion object service_ {
     var progress_loader_:MKLoader? = null
     var status_: TextView? = null
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referal_status)
        status_ = findViewById(R.id.status)
        progress_loader_ = findViewById(R.id.progress_loader)
        status.setVisibility(View.GONE)
        progress_loader.visibility = View.VISIBLE
        logout_.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
             onBackPressed()
            }
        })
        // The provider is scoped to this activity, so the same StatusViewModel and its statuses
        // survive a configuration change.
        val model = ViewModelProviders.of(this)
        // LiveData calls only onChanged; the io.reactivex callbacks run only if this object is
        // also subscribed to an Rx source.
        model [StatusViewModel::class.java].statuses.observe(this, object : Observer<List<DataItemresp>>, io.reactivex.Observer<List<DataItemresp>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onChanged( items: List<DataItemresp>?) {
                progress_loader.visibility = View.GONE
                // Each emission builds a new layout manager and adapter rather than updating the
                // existing ones.
                if (items!!.isNotEmpty()) {
                    status.visibility = View.GONE
                    progress_loader.visibility = View.GONE
                    recycler_status.layoutManager = LinearLayoutManager(this@ReferalStatusActivity)
                    recycler_status.adapter = ReferalStatusAdapter(this@ReferalStatusActivity, items)
                } else {
                    progress_loader.visibility = View.GONE
                    status.visibility = View.VISIBLE
                }
            }

            // An Rx error is handled like an empty result: the loader is hidden and the status
            // text shown.
            override fun onError(e: Throwable) {
                progress_loader.visibility = View.GONE
                status.visibility = View.VISIBLE
            }

            override fun onComplete() {
            }

            override fun onNext(t: List<DataItemresp>) {
            }


        })

    }
}
