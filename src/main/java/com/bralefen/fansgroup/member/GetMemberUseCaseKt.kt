/*
 * Turns a member-list response into list rows. buildMemberPage lays out the first page's leader
 * section and title placeholders, converts each member with toMember, then drops rows the screen
 * already holds. toMember asks MemberOperationManager which operations the viewer may perform on
 * that member, then packs those operations with profile, club and expiry fields into a Member.
 * toVipInfo supplies the optional VIP badge, which is present only for VIP users.
 */
@file:JvmName("GetMemberUseCaseKt")

package com.bralefen.fansgroup.member

import android.text.TextUtils
import com.bralefen.bean.FeedListWrapper
import com.bralefen.fansgroup.beanv2.ClubInfo
import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.beanv2.MemberInfo
import com.bralefen.fansgroup.beanv2.MineMemberInfo

fun MineMemberInfo.toVipInfo(): Member.VipInfo? {
    return if (vip_user) {
        // The stored position is one lower than the bean's vip_position, so 1 becomes 0.
        Member.VipInfo(vip_name, vip_position - 1)
    } else {
        null
    }
}

fun toMember(
    memberInfo: MemberInfo,
    club: ClubInfo,
    myId: String?,
    colonelUid: String?,
    myVip: Boolean
): Member {
    val isVipMember = memberInfo.vip_user
    val memberUid: String = memberInfo.user_info.getUid()
    // The viewer is never reminded to recharge their own membership, even when the expiry notice
    // flag is set.
    val shouldRemindRecharge =
        memberInfo.expire_time_notice && myId != memberUid
    val availableOperations =
        MemberOperationManager.getAvailableOperations(
            club.anchor_uid,
            myId,
            memberUid,
            colonelUid,
            shouldRemindRecharge,
            myVip,
            isVipMember
        )

    // The more button is shown only when at least one operation is allowed; hasColonel is true for
    // any non-empty colonel uid, and isColonel marks the row whose uid equals it.
    return Member(
        memberInfo.user_info.avatar,
        memberInfo.user_info.getVerifiedName(),
        memberInfo.level_score,
        memberInfo.level,
        club.club_name,
        memberInfo.user_info.getUid(),
        availableOperations.isNotEmpty(),
        availableOperations,
        club.anchor_uid,
        club.club_id,
        !TextUtils.isEmpty(colonelUid),
        colonelUid == memberInfo.user_info.uid,
        memberInfo.getExpireDate(),
        shouldRemindRecharge,
        memberInfo.expire_time_str,
        memberInfo.expire_time_color,
        memberInfo.toVipInfo() ,
        memberInfo.signDay

    )


}

fun buildMemberPage(
    bean: FansMemberListBean,
    params: GetMemberParams
): FeedListWrapper<List<MemberListItem>> {
    // A set gives fast lookups in the merge step below, and matching relies on Member equality,
    // which compares avatar, name and uid.
    val currentData = params.currentData.toSet()
    val myVip = bean.my?.vip_user ?: false
    // An insertion-ordered set keeps the layout order and collapses duplicates, so two members
    // equal by avatar, name and uid yield one row.
    val result = mutableSetOf<MemberListItem>()
    val isFirstPage = params.serviceParams.isFirstPage()
    val colonelUid = bean.colonel?.uid

    val list: List<MemberInfo>? = if (colonelUid != null) {
        // The colonel is removed from the general list so that it appears only in the leader
        // section.
        bean.list.filter { item -> item?.user_info?.uid != colonelUid }
    } else {
        bean.list
    }

    // Example layouts for the first page: with a colonel and no other members you get leader
    // placeholder, colonel, title, no-member placeholder; with no colonel and some members you get
    // title then members; with neither you get no rows at all.
    if (isFirstPage) {
        if (bean.colonel != null) {
            result.add(LeaderPlaceHolder)
            result.add(
                toMember(
                    bean.colonel,
                    bean.club,
                    params.myId,
                    colonelUid,
                    myVip
                )
            )
            result.add(MembersTitlePlaceHolder)
            if (list.isNullOrEmpty()) {
                result.add(NoMemberPlaceHolder)
            }
        } else if (!list.isNullOrEmpty()) {
            result.add(MembersTitlePlaceHolder)
        }
    }

    list?.forEach { item -> result.add(toMember(item, bean.club, params.myId, colonelUid, myVip)) }

    val mergeData = mutableListOf<MemberListItem>()
    // Rows already on screen are skipped, so a repeated page adds only new members, and
    // placeholders already shown are not added twice.
    result.forEach { item ->
        if (!currentData.contains(item))
            mergeData.add(item)
    }



    // The response offset is passed on as a string cursor, together with the more flag.
    return FeedListWrapper(
        bean.more,
        bean.offset.toString(),
        mergeData
    )
}
