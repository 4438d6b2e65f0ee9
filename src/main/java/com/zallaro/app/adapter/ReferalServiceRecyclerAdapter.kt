/*
 * Lists service categories as checkable rows on a repeating six-colour background, and narrows
 * them with a text filter. mFilteredList drives the row count and binding, while Category_list is
 * the full list the filter searches; both start as the same list object. The picked categories and
 * their service codes live in companion lists shared by every instance of this adapter, so a row
 * binds as checked whenever its category is in them. A language preference decides which side of
 * the row the check drawable sits on and which way the text runs.
 */
package com.zallaro.app.adapter

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import com.zallaro.app.R
import com.zallaro.app.model.allservicemodal

class ReferalServiceRecyclerAdapter(internal var context: Context, list: ArrayList<allservicemodal>) : RecyclerView.Adapter<ReferalServiceRecyclerAdapter.ViewHolder>(), Filterable {
    /**
     * The full list, which the adapter never changes; every filter pass searches it.
     */
    private val Category_list: ArrayList<allservicemodal>
    var serviceNameList : ArrayList<String> = ArrayList()
    var serviceCodeList : ArrayList<String> = ArrayList()

    /**
     * The rows currently shown. publishResults replaces it, and an empty query sets it back to the
     * full list.
     */
    var mFilteredList: ArrayList<allservicemodal>

    init {
        this.Category_list = list
        this.mFilteredList = list
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.refamanageitem, viewGroup, false)
        return ViewHolder(v)
    }

    // Selected categories and their service codes, shared by all adapter instances
    companion object service_list {
        val servicename_list = ArrayList<String>()
        val serviceCode = ArrayList<String>()


    }


    override fun onBindViewHolder(holder:  ViewHolder, i: Int) {
        // Each index from 0 to 5 matches exactly one branch. For example, position 7 gives 7 % 6 =
        // 1, a red box, and position 12 gives 0, a dark green box.
        val colorIndex = i%6
        if(colorIndex==0)
        {
            holder.linr_box.setBackgroundResource(R.drawable.darkgreenbox)
        }
        if(colorIndex==1)
        {
            holder.linr_box.setBackgroundResource(R.drawable.redbox)
        }

        if(colorIndex==2)
        {
            holder.linr_box.setBackgroundResource(R.drawable.bluebox)

        }
        if(colorIndex==3)
        {
            holder.linr_box.setBackgroundResource(R.drawable.yellowbox)

        }
        if(colorIndex==4)
        {
            holder.linr_box.setBackgroundResource(R.drawable.greenbox)

        }
        if(colorIndex==5)
        {
            holder.linr_box.setBackgroundResource(R.drawable.violetbox)

        }



        var type_list = ArrayList<String>()
        type_list.clear()
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true

        // The bind below only ever sets the check to true, so a reused holder could keep a stale
        // check; holders that are never recycled avoid that.
        holder.setIsRecyclable(false)

        holder.check_box.text = mFilteredList[i].category
        holder.check_box.layoutDirection = View.LAYOUT_DIRECTION_RTL

        // Rows are matched by category name, so two items with the same category check and uncheck
        // together.
        if (servicename_list.contains(mFilteredList[i].category))
        {
            holder.check_box.isChecked = true

        }

        // A CheckedTextView does not toggle itself on click, so this flips it by hand. A checked
        // row removes its category and code from the shared lists, and an unchecked row adds both.
        holder.check_box.setOnClickListener {
            if (holder.check_box.isChecked) {

                // remove drops only the first equal entry, so the two lists stay paired only while
                // each category and code is added once.
                service_list.servicename_list.remove(mFilteredList[i].category)
                service_list.serviceCode.remove(mFilteredList[i].serviceCode)
                holder.check_box.isChecked = false

            } else {

                service_list.servicename_list.add(mFilteredList[i].category)
                service_list.serviceCode.add(mFilteredList[i].serviceCode)
                holder.check_box.isChecked = true
            }
        }

        val prefs: SharedPreferences? = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        // Only the exact value "english" gives left-to-right rows. A missing or different value
        // gives right-to-left rows with 24sp text.
        val language = prefs!!.getString("language", null)

        if (language=="english"){
            holder.check_box.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            var img: Drawable = context.getResources().getDrawable(R.drawable.check_btn_check_holo_light);
            // setCompoundDrawables draws with the drawable's own bounds, so without these the
            // 60×60 px size would not be set.
            img.setBounds(0, 0, 60, 60);
            holder.check_box.setCompoundDrawables(null, null, img, null);
        } else {
            holder.check_box.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            var img: Drawable = context.getResources().getDrawable(R.drawable.check_btn_check_holo_light);

            img.setBounds(0, 0, 60, 60);
            holder.check_box.setCompoundDrawables(img, null, null, null);
            holder.check_box.textSize = 24f;
        }
    }

    override fun getItemCount(): Int {
        return mFilteredList.size
    }



    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs off the main thread, so it builds its own list; publishResults sets it on the
             * main thread before redrawing.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                val filtered: ArrayList<allservicemodal>

                // An empty query hands back the full list object itself, not a copy.
                if (charString.isEmpty()) {

                    filtered = Category_list
                } else {

                    val filteredList = ArrayList<allservicemodal>()

                    for (service in Category_list) {

                        // The match is a case-insensitive substring test, so the query "car" keeps
                        // the category "Carpentry".
                        if (service.category.toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(service)
                        }
                    }

                    filtered = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // The values always come from performFiltering above, so the cast holds.
                mFilteredList = filterResults.values as ArrayList<allservicemodal>
                notifyDataSetChanged()
            }
        }
    }



    inner class ViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView) {

            internal var recycler: RecyclerView = itemView.findViewById(R.id.recycler)
            internal var check_box: CheckedTextView = itemView.findViewById(R.id.check_box)
        val linr_box = itemView.findViewById<LinearLayout>(R.id.linr_box)

    }


}
