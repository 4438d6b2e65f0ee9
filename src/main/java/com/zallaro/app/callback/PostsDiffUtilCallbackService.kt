package com.zallaro.app.callback

import android.support.v7.util.DiffUtil

import com.zallaro.app.model.DataItemsub

class PostsDiffUtilCallbackService(
        private val oldList: List<DataItemsub>,
        private val newList: List<DataItemsub>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * Two rows are the same item when their category matches, whatever their positions.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].category == newList[newItemPosition].category
    }

    /**
     * Contents are equal when every field is, so a matched row whose fields changed is redrawn.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
