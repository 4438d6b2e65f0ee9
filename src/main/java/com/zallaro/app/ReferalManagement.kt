/*
 * Shows contacts from a view model in a list, filters the list as the user types, and opens the
 * services screen when the next button is tapped. A loader stays visible until the contact data
 * first arrives. The observer then builds the adapter over the view model's oldFilteredPosts. Each
 * search result is diffed against that list, and the list is then refreshed. Every Rx subscription
 * goes into one CompositeDisposable, which is cleared when the screen is destroyed.
 */
package com.zallaro.app

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager
import com.zallaro.app.adapter.ContactAdapter
import com.zallaro.app.callback.PostsDiffUtilCallback
import com.zallaro.app.inter.ContactInterface
import com.zallaro.app.utils.APIClient
import com.zallaro.app.viewmodel.ContactViewModel
import com.jakewharton.rxbinding2.widget.textChanges
import com.tuyenmonkey.mkloader.MKLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_referal_management.*
import java.util.concurrent.TimeUnit

class ReferalManagement : AppCompatActivity() {

    private val disposable = CompositeDisposable()
    lateinit var contactInterface: ContactInterface


    override fun onCreate(savedInstanceState: Bundle?) {
        // FLAG_FULLSCREEN hides the status bar for this screen, and it is set before the content
        // view is inflated.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referal_management)

         contactInterface = APIClient.getClient().create(ContactInterface::class.java)


        var progress_loader = findViewById<MKLoader>(R.id.progress_loader);
        progress_loader.visibility = View.VISIBLE


        next_.setOnClickListener {

            val intent = Intent(applicationContext, ReferalManagemnetServices::class.java)
            startActivity(intent)

        }


        var model = ViewModelProviders.of(this).get(ContactViewModel::class.java)
        model.context = this

        // One search runs per 200 ms pause in typing, so "abc" typed quickly gives a single search
        // for "abc". Only typed text searches: the box's initial empty text would clear the list.
        search_edt.textChanges().skipInitialValue()
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {

                // The search runs on the computation scheduler, while results are handled on the
                // main thread, because dispatching the diff updates the RecyclerView.
                val searchSubs = model.search(it.toString())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // With no previous list there is nothing to diff against, so the result is
                        // ignored.
                        if (model.oldFilteredPosts != null) {
                            // The diff must be computed before oldFilteredPosts is overwritten
                            // below; copying first would compare the new list with itself and
                            // report no changes.
                            val result = DiffUtil.calculateDiff(
                                PostsDiffUtilCallback(
                                    model.oldFilteredPosts,
                                    model.filteredPosts
                                )
                            )

                            model.oldFilteredPosts.clear()
                            model.oldFilteredPosts.addAll(model.filteredPosts)
                            result.dispatchUpdatesTo(recycler_manage.adapter!!)
                        }
                    }
                searchSubs.addTo(disposable)

            }.addTo(disposable)

        // This runs on each emission of the contact data, and each time it hides the loader and
        // replaces the layout manager and adapter.
        model.getContact().observe(this, Observer {


            progress_loader.visibility = View.GONE
            recycler_manage.layoutManager = LinearLayoutManager(this)
            recycler_manage.adapter = ContactAdapter(this, model.oldFilteredPosts)

        })


    }

    // The search subscriptions hold this screen's views, so they end with it.
    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }
}
