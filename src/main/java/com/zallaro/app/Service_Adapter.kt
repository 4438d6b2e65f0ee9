package com.zallaro.app

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * items and items1 are parallel lists: the same index names one service and its code.
 */
class Service_Adapter(
    val items : ArrayList<String>,
    val items1: ArrayList<String>
    ) : RecyclerView.Adapter<ViewHolder>() {

    companion object service_ {
        var servicename_list= ArrayList<String>()
        var servcode_list= ArrayList<String>()

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.service_submit_adapter, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // These point at the adapter's own lists, not copies. Removing through them also shrinks
        // items, which getItemCount reads.
        servicename_list=items
        servcode_list=items1
        holder.service.text = servicename_list.get(position)


        holder.linr_close.setOnClickListener {
            // Both lists lose the entry at this row's index, so they stay parallel.
            // notifyDataSetChanged rebinds every row, giving each listener its current position.
            servicename_list.removeAt(position)
            servcode_list.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
