package com.bralefen.fansgroup.vips.search

import com.bralefen.fansgroup.beanv2.FansMemberListBean
import com.bralefen.fansgroup.member.toMember

internal fun MemberSearchParams.toServiceParams() =
    MemberSearchServiceParams(token, anchorId, keyword, position, offset)
/**
 * Members already listed in params are excluded from the results.
 */
internal fun FansMemberListBean.toSearchMembers(params: MemberSearchParams): List<SearchMember> {
    // A missing searchSource is passed to toMember as an empty string.
    val searchSource = params.myId ?: ""
    return list?.asSequence()
        // members already present in the params are left out
        ?.filterNot { params.currentList.any { m -> m.member.uid == it.uid } }
        ?.map {
            // The vip flag comes from the response's own "my" field, so every mapped member gets
            // the same value.
            val isVip = this.my?.vip_user ?: false
            val colonelUid = this.colonel?.uid
            val club = this.club
            val member = toMember(it, club, searchSource, colonelUid, isVip)
            // The first flag marks the entry whose uid matches params.currentUid.
            SearchMember(member.uid == params.currentUid, member, it.user_info)
        }?.toList() ?: emptyList()
}
