/*
 * Reuses the member row, puts a checkbox in its trailing area and sends row clicks to a selection
 * listener. The listener gets the row's position and the checkbox state shown at click time, so
 * bind must run first for that state to match the item.
 */
package com.bralefen.fansgroup.vips.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.member.Member
import com.bralefen.fansgroup.member.MemberViewHolder
import com.bralefen.utils.LivingLog

class SearchMemberViewHolder(view: View, selectListener: Listener) : MemberViewHolder(view, EmptyMemberViewHolderListener(), true) {

    val checkbox: View

    interface Listener {
        fun onMemberSelected(context: Context, position: Int, member: Member, selected: Boolean)
    }

    init {
        // Clears the trailing area so only the checkbox sits there.
        moreLayout.removeAllViews()
        LayoutInflater.from(moreLayout.context).inflate(R.layout.search_member_checkbox, moreLayout)
        checkbox = moreLayout.findViewById<View>(R.id.checkbox)
        LivingLog.d("layoutMore", "checkbox:$checkbox layoutout Child ${moreLayout.childCount}")
        listener = object : EmptyMemberViewHolderListener() {
            override fun onMemberClick(context: Context, position: Int, member: Member) {
                selectListener.onMemberSelected(context, adapterPosition, member, checkbox.isSelected)
            }

        }
    }

    fun bind(member: SearchMember) {
        bind(member.member)
        moreLayout.visibility = View.VISIBLE
        checkbox.isSelected = member.isSelected
        // Set after the base bind so these values override whatever it applied.
        moreLayout.isClickable = false
    }
}
