/*
 * Carries a list position and a member, exposing two string fields taken from that member.
 */
package com.bralefen.fansgroup.vips.search

data class SetVipMemberParams(val position: Int, val member: SearchMember) {
    val memberUid: String
        get() = member.member.auncherId
    val memberName: String
        get() = member.member.uid
}
