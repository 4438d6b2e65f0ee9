/*
 * Holds one row's service-name text and close-button layout, found once when the row view is
 * created.
 */
package com.zallaro.app

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val service = view.findViewById<TextView>(R.id.status_)
    val linr_close = view.findViewById<LinearLayout>(R.id.linr_close)

}
