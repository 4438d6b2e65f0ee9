/*
 * Fills each notification row with its title, message and time, and shows one of two bell images
 * chosen by the item's status. The list is nullable, but getItemCount and onBindViewHolder both
 * assert it is non-null, so it must be set before the RecyclerView first asks for a count.
 */
package com.zallaro.app.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zallaro.app.R
import com.zallaro.app.model.NotificationDataItem
import com.zallaro.app.sidebar.NotificationActivity

class NotificationAdapter(internal var mCtx: NotificationActivity, var notificationList: List<NotificationDataItem>?) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mCtx).inflate(R.layout.notification_item, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return notificationList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.title.text = notificationList!![position].title
        holder.message.text = notificationList!![position].message
        holder.days.text = notificationList!![position].time

        // Only the exact status "read" shows the grey bell; any other value, including null, shows
        // the blue one.
        if (notificationList!![position].status == "read") {
            // Both branches set both bells, so a recycled row never keeps the previous row's bell.
            holder.bluebell.visibility = View.GONE
            holder.greybell.visibility = View.VISIBLE
        } else {
            holder.bluebell.visibility = View.VISIBLE
            holder.greybell.visibility = View.GONE
        }

    }



    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title = view.findViewById<TextView>(R.id.first_txt)
        val message = view.findViewById<TextView>(R.id.second_txt)
        val days = view.findViewById<TextView>(R.id.days)
        val bluebell = view.findViewById<ImageView>(R.id.bluebell)
        val greybell = view.findViewById<ImageView>(R.id.greenbell)
    }




}
