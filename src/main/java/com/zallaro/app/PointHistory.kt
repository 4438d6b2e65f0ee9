/*
 * Shows the signed-in user's point history. The screen posts the stored user id and the device's
 * Android ID to the pointHistory endpoint and turns the JSON reply into a list. While the request
 * runs, a loader is shown; the response callback hides it. On success with status "true" it fills
 * the total and adds one Pointmodal per entry to point_list, which Point_Adapter binds through
 * ViewHolder. A 401 failure shows the server's message, then clears the stored preferences and
 * opens LoginActivity. In each row, a checkbox shows or hides a detail section, and the adapter
 * remembers which positions are open.
 */
package com.zallaro.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.zallaro.app.model.Pointmodal
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.result.Result
import com.tapadoo.alerter.Alerter
import com.tuyenmonkey.mkloader.MKLoader
import org.json.JSONArray
import org.json.JSONObject

@Suppress("DEPRECATION", "NAME_SHADOWING")
class PointHistory : AppCompatActivity() 
{
    /**
     * Read from the MyPref preferences in onCreate; it is null when no user_id was stored and is
     * sent as it stands.
     */
    internal var userid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_point_history)

         val shared2 = getSharedPreferences("MyPref", MODE_PRIVATE)
         userid = shared2.getString("user_id", null)

        /*Getting Unique ID(Android ID)*/
        val id: String?
        id = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)

        // The base path is set on the shared FuelManager singleton, so the relative "pointHistory"
        // path resolves against it, as does any later relative Fuel request.
        FuelManager.instance.basePath = "https://app.example/v2/api/"
        val httpasync = "pointHistory".httpPost(listOf("userId" to userid, "deviceId" to id ))
        val progress_loader = findViewById<MKLoader>(R.id.progress_loader)
        progress_loader.visibility =View.VISIBLE

        // The callback hides the loader in both branches, so the loader goes away whatever the
        // outcome.
        httpasync.responseString { _, _, result ->

            when (result) {
                is Result.Failure ->
                {
                    val progress_loader = findViewById<MKLoader>(R.id.progress_loader)
                    progress_loader.visibility =View.GONE
                    val (_, error) = result

                    // An empty string stands in when the error has no exception message, so the
                    // comparison below simply fails.
                    var errorMessage = error?.exception?.message ?: ""
                    val json_error = error?.errorData?.let { String(it) }
                   
                    // Only this exact message starts the logout path; any other failure just hides
                    // the loader and shows nothing.
                    if(errorMessage == "HTTP Exception 401 Unauthorized") {
                        val jsonobject_error = JSONObject(json_error)
                        val errmessage = jsonobject_error.getString("message")

                        Alerter.create(this)
                            .setTitle(errmessage)
                            .setDuration(1500)
                            .setBackgroundColorRes(R.color.orange)
                            .show()


                        // The 1500 ms delay matches the alert duration, so the message is visible
                        // before the screen changes; clear() removes every key in MyPref, not only
                        // user_id.
                        Handler().postDelayed({
                            shared2.edit().clear().apply()
                            val intent = Intent(applicationContext, LoginActivity::class.java)
                            startActivity(intent)
                            finish()
                        }, 1500)
                    }

                }
                is Result.Success ->
                {
                    val progress_loader = findViewById<MKLoader>(R.id.progress_loader)
                    progress_loader.visibility =View.GONE
                    val data = result.get()

                    val jsonobject = JSONObject(data)
                    // Status arrives as a string and is compared with "true", so any other value
                    // leaves the list and total empty.
                    val status = jsonobject.getString("status")

                    if (status == "true") {

                        val totalpoints = findViewById<TextView>(R.id.totalpoint)
                        totalpoints.text = jsonobject.getString("totalPoints")

                        val data = jsonobject.getString("data")

                        val datajsnarry =  JSONArray(data)
                        // The range runs from 0 to length minus 1; an empty array gives 0..-1,
                        // which runs no iterations.
                        for(value in 0.. datajsnarry.length()-1 )
                        {
                            val dataobject : JSONObject = datajsnarry.getJSONObject(value)
                            val ser = dataobject.getString("service")
                            val points = dataobject.getString("points")

                            val approvedDate = dataobject.getString("approvedDate")

                            val name = dataobject.getString("name")
                            val companyName = dataobject.getString("company")
                            val referredDate= dataobject.getString("referredDate")

                            // Arguments follow the Pointmodal constructor order: service, points,
                            // name, company, referred date, approved date.
                            point_list.add(Pointmodal(ser,points,name,companyName,referredDate,approvedDate))
                            findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
                            findViewById<RecyclerView>(R.id.recycler).adapter = Point_Adapter(point_list)
                        }
                    }
                }
            }
        }

        val back_button = findViewById<LinearLayout>(R.id.back)
        back_button.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Binds point_list entries to rows, one row per item.
     */
    class Point_Adapter(val items: ArrayList<Pointmodal>) : RecyclerView.Adapter<ViewHolder>() {
        // Positions whose details are shown; a recycled view takes its state from here.
        private val checked = HashSet<Int>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.point_adapter, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.points.text = items[position].points
            holder.service.text = items[position].service

            holder.name.text = ": "+items[position].name
            holder.cname.text = ": "+items[position].company
            holder.ref_date.text = ": "+items[position].referredDate
            holder.apr_date.text = ": "+items[position].approvedDate

            // A recycled holder may carry another row's state, so both the checkbox and the detail
            // visibility are reset from the set on every bind.
            holder.check_box.setChecked(position in checked)
            holder.linr_checked.visibility = if (position in checked) View.VISIBLE else View.GONE
            // Checking the checkbox shows linr_checked and unchecking hides it; the state is kept
            // by position.
            holder.check_box.setOnClickListener {
                // By the time the listener runs, the click has already toggled the checkbox, so
                // isChecked is the new state.
                if (holder.check_box.isChecked == true) {
                    checked.add(position)
                    holder.check_box.setChecked(true)
                    holder.linr_checked.visibility =View.VISIBLE
                } else
                {
                    checked.remove(position)
                    holder.linr_checked.visibility =View.GONE
                    holder.check_box.setChecked(false)
                }
            }

            holder.linearlayout.setOnClickListener {
                // Tapping anywhere on the row runs the same toggle as tapping the checkbox itself.
                holder.check_box.performClick()
            }

        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * Looks up each row view once when the row is inflated, so binding only sets values.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val points: TextView = view.findViewById(R.id.points)
        val service: TextView = view.findViewById(R.id.status_)
        val check_box: AppCompatCheckBox = view.findViewById(R.id.check_box)

        val linr_checked: LinearLayout = view.findViewById(R.id.linr_checked)
        val linearlayout: LinearLayout = view.findViewById(R.id.linearlayout)

        val cname: TextView = view.findViewById(R.id.cname)
        val name: TextView = view.findViewById(R.id.name)
        val ref_date: TextView = view.findViewById(R.id.ref_date)
        val apr_date: TextView = view.findViewById(R.id.apr_date)

    }

    /**
     * Created with the activity before onCreate runs; the adapter is given this same list object.
     */
    val point_list = ArrayList<Pointmodal>()
}
