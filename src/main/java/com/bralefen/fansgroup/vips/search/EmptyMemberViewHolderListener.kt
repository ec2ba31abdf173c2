/*
 * Implements every MemberViewHolder.Listener callback as a no-op. Because the class is open, a
 * subclass can override only the callbacks it needs.
 */
package com.bralefen.fansgroup.vips.search

import android.content.Context
import com.bralefen.fansgroup.member.Member
import com.bralefen.fansgroup.member.MemberViewHolder

open class EmptyMemberViewHolderListener : MemberViewHolder.Listener {

    override fun onMemberClick(context: Context, position: Int, member: Member) {}

    override fun onMemberOperate(member: Member) {}

    override fun onDialogDismiss() {}
}
