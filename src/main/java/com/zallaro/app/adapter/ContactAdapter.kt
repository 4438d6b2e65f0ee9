package com.zallaro.app.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.zallaro.app.R
import com.zallaro.app.model.ContactDataItem

/**
 * Tapping a row toggles its checkbox, then records that row in row_index and redraws every row,
 * which checks that row alone.
 */
class ContactAdapter(internal var mCtx: Context, var contactList: List<ContactDataItem>) : RecyclerView.Adapter<ContactAdapter.ViewHolder>() {

    // The picked row; -1 until a row is tapped.
    internal var row_index: Int = -1




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(mCtx).inflate(R.layout.contactitem, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {



        holder.name_.text = contactList[position].name
        // A recycled holder keeps its last check, so each bind checks the picked row alone.
        holder.check_box!!.isChecked = position == row_index

        if (holder.check_box != null) {
            holder.check_box!!.setOnCheckedChangeListener{buttonView, _ ->
                if(buttonView.isChecked){
                    buttonView.isChecked = true
                }else {

                    buttonView.isChecked = false
                }
            }
        }



        holder.itemView.setOnClickListener { v ->

            if (holder.check_box != null) {
                holder.check_box!!.performClick()

            }
            // The tapped row is recorded, and its contact is the one ReferalManagemnetSubmit
            // refers; a search moves rows without binding them again, so both go by the row's
            // current position.
            row_index = holder.adapterPosition
            val contact = contactList[holder.adapterPosition]
            mCtx.getSharedPreferences("ContactManagementActivity", Context.MODE_PRIVATE).edit()
                .putString("name", contact.name).putString("phone", contact.phoneNo)
                .putString("address", contact.address).putString("phoneHome", contact.phoneHome)
                .putString("organisation", contact.organisation).putString("selectedFilePath", "").apply()
            notifyDataSetChanged()

        }

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

         var check_box: CheckBox? = null
        var name_: TextView
        var tick: ImageView? = null


        init {
            name_ = itemView.findViewById<TextView>(R.id.name_)
            // The cast throws if the inflated layout has no check_box view, so a constructed
            // holder always has a checkbox.
            check_box = itemView.findViewById<View>(R.id.check_box) as CheckBox

        }

    }

}
