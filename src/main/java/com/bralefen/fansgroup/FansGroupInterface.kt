/*
 * Joins the member, charge, group-chat and follow-helper callbacks into one type, and adds anchor
 * id lookup, group-chat opening and tab selection.
 */
package com.bralefen.fansgroup

import android.content.Context
import com.bralefen.fansgroup.charge.ChargeInterface
import com.bralefen.fansgroup.member.ViewManagerImpl
import com.bralefen.fansgroup.tasks.GroupChatDialogInterface
import com.bralefen.fansgroup.tasks.GroupChatInterface

interface FansGroupInterface : ViewManagerImpl.MemberInterface,
    ChargeInterface,
    GroupChatDialogInterface,
    FollowHelperV2.FollowHelperV2Interface,
    GroupChatInterface {
    fun getAnchorId(): String?
    fun openFansGroupChat(uid:String?,context:Context,index:Int)
    fun selectTab(index: Int)
}
