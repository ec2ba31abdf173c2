/*
 * Turns a list of AudienceItem rows into three view types. Viewer rows are plain text views built
 * in code, while club and footer rows come from their own holders. setItems() replaces the whole
 * list and redraws every row. Taps go to the one listener passed in; when it is null, taps do
 * nothing.
 */
package com.bralefen.live.audience.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.AuchorBean
import com.bralefen.utils.DisplayUtils
import com.prinono.zego.bean.audience.AudienceList

/**
 * The rows of an audience list: viewers (their nickname; a tap opens their card), the room's clubs
 * and the footer tip.
 */
class LiveAudienceAdapter(private val listener: OnAudienceClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnAudienceClickListener {
        fun onAudienceClick(bean: AuchorBean)
        fun onAudienceDismiss()
        fun onClubInfoClick(clubInfo: AudienceList.ClubInfo)
    }

    private val items = ArrayList<AudienceItem>()

    /**
     * Copies the given rows, so later changes to the caller's list do not show until the next
     * setItems().
     */
    fun setItems(list: List<AudienceItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The row's class picks its view type, and onCreateViewHolder maps that type back to a holder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is Audience -> TYPE_AUDIENCE
        is ClubItem -> TYPE_CLUB
        is FooterTip -> TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_CLUB -> ClubInfoViewHolder.create(parent, listener)
        TYPE_FOOTER -> FooterTipViewHolder.create(parent)
        else -> {
            val nameView = TextView(parent.context)
            val padding = DisplayUtils.dip2px(12f)
            nameView.setPadding(padding, padding, padding, padding)
            nameView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            object : RecyclerView.ViewHolder(nameView) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Audience -> {
                val nameView = holder.itemView as TextView
                nameView.text = item.auchorBean.getVerifiedName()
                // Set on each bind because holders are reused for other viewers; the lambda
                // captures this row's bean.
                nameView.setOnClickListener { listener?.onAudienceClick(item.auchorBean) }
            }
            is ClubItem -> (holder as ClubInfoViewHolder).bind(item)
            is FooterTip -> (holder as FooterTipViewHolder).bind(item)
        }
    }

    companion object {
        const val TYPE_AUDIENCE = 0
        const val TYPE_CLUB = 1
        const val TYPE_FOOTER = 2
    }
}
