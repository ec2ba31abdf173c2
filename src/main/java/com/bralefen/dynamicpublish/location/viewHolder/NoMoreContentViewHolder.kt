/*
 * ViewHolder for the end-of-list row: the companion supplies the layout to inflate, and
 * setNoMoreContentText fills in the row's tip text.
 */
package com.bralefen.dynamicpublish.location.viewHolder

import android.view.View
import android.widget.TextView
import com.bralefen.dynamicpublish.R

class NoMoreContentViewHolder(itemView: View) : BaseViewHolder(itemView) {
    companion object {
        fun getLayoutId() = R.layout.item_no_more_content
    }

    private val tipsView: TextView = itemView.findViewById(R.id.tv_no_more_content_tips)

    fun setNoMoreContentText(noMoreContentStr: String) {
        tipsView.text = noMoreContentStr
    }
}
