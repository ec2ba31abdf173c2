/*
 * Binds a list of strings to item_fish_tag rows through BaseQuickAdapter, writing each string into
 * the row's tv_name text. Item clicks go straight to the base adapter's handling.
 */
package com.bralefen.newimchat.main.chatadapter.holder.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qihoo.qchatkit.R

class FishTagsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_fish_tag) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name, item)
    }

    override fun setOnItemClick(v: View, position: Int) {
        super.setOnItemClick(v, position)
    }
}
