package com.zallaro.app.callback

import android.support.v7.util.DiffUtil

import com.zallaro.app.model.ContactDataItem

class PostsDiffUtilCallback(
        private val oldList: List<ContactDataItem>,
        private val newList: List<ContactDataItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * Two rows are the same item when their contactId matches, whatever their positions.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].contactId == newList[newItemPosition].contactId
    }

    /**
     * Contents are equal when every field is, so a matched row whose fields changed is redrawn.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
