/*
 * Fills a RecyclerView with referral status rows from statusList. Each row shows the status, name
 * and date, plus an icon chosen by the exact status text. Tapping a row looks the item up again by
 * position. A Denied row only shows an orange Alerter banner on the activity. Any other row opens
 * ReferalStatusDetails with its name, status, phone, service and referalId as Intent extras. The
 * activity passed in is used both to inflate rows and to start that screen.
 */
package com.zallaro.app.adapter

import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zallaro.app.R
import com.zallaro.app.ReferalStatusActivity
import com.zallaro.app.ReferalStatusDetails
import com.zallaro.app.model.DataItemresp
import com.tapadoo.alerter.Alerter

class ReferalStatusAdapter (internal var mCtx: ReferalStatusActivity,  var statusList: List<DataItemresp>?):RecyclerView.Adapter<ReferalStatusAdapter.ViewHolder>() {
    internal var row_index: Int = 0
    var res:Resources
    var drawable: Drawable
    init {
        res=mCtx.getResources()
        drawable =  res.getDrawable(R.drawable.baseline_highlight_off_black_18dp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mCtx).inflate(R.layout.statusitem, parent, false)

        // to set color/tint to the drawable.

            drawable=DrawableCompat.wrap(drawable);
            // Wraps the adapter's own drawable field and tints it red. This does not touch any
            // view in the new row; the row's icon is set later in onBindViewHolder.
            DrawableCompat.setTint(drawable, mCtx.getResources().getColor(R.color.red));

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Because of the !!, a null statusList throws NullPointerException as soon as the
        // RecyclerView asks for the count. An empty list just shows no rows.
        return statusList!!.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item:DataItemresp = statusList!!.get(position)
        holder.status_.text = item.status
        holder.name_.text = item.name
        holder.date.text = item.date

        // Status strings are matched exactly, case included. Denied gets its icon, the view's
        // background, multiplied by red, which tints it.
        if(item.status=="Pending Approval")
        {
            // If none of the five strings in this chain matches, for example a status of "Closed",
            // no branch runs. The icon then keeps whatever background a recycled holder last had.
            holder.tick.setBackgroundResource(R.drawable.tc_tickblue)
        }

        else if(item.status=="Denied")
        {
            holder.tick.setBackgroundResource(R.drawable.baseline_highlight_off_black_18dp)
            holder.tick.background.setColorFilter( ContextCompat.getColor(mCtx, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);


        }

        else if(item.status=="Approved")
        {
            holder.tick.setBackgroundResource(R.drawable.tc_tickgreen)
        }

        else if(item.status=="Under Review")
        {
            holder.tick.setBackgroundResource(R.drawable.ic_info_outline_black_24dp_new)
        }

        else if(item.status=="Awaiting Response")
        {
            holder.tick.setBackgroundResource(R.drawable.ic_info_outline_black_24dp)

        }

        // The listener keeps this bind's position and reads statusList again when tapped, so it
        // acts on whatever item is at that index at tap time.
        holder.linearlayout.setOnClickListener {

            if(statusList!!.get(position).status=="Denied")
            {
                Alerter.create(mCtx)
                        .setTitle("Referred contact is not applicable")
                        .setBackgroundColorRes(R.color.orange)
                        .show()
            }

            else
            {
                val row: DataItemresp = statusList!!.get(position)
                val i = Intent(mCtx, ReferalStatusDetails::class.java)

                // Each field goes under a literal key. A null field is stored as a null extra
                // rather than left out.
                i.putExtra("name", row.name)
                i.putExtra("status", row.status)
                i.putExtra("phone", row.phone)
                i.putExtra("service", row.service)
                i.putExtra("referalId", row.referalId)

                mCtx.startActivity(i)
            }

        }
    }

    /**
     * Finds the five row views once per inflated statusitem layout, so rebinding a recycled row
     * only sets text, icon and listener.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val status_: TextView
        val name_ : TextView
        val date : TextView
        val tick : ImageView
        val linearlayout: LinearLayout

        init {
            status_ = view.findViewById(R.id.status_)
            name_ = view.findViewById(R.id.name_)
            date  = view.findViewById(R.id.date)
            tick=view.findViewById(R.id.tick)
            linearlayout=view.findViewById(R.id.linearlayout)
        }
    }
}
