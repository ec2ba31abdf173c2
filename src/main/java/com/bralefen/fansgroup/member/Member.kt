/*
 * Row model for one fans-group member, carrying display fields, the operations the viewer may
 * perform and membership expiry details. Equality and hashing use only avatar, name and uid, so
 * buildMemberPage treats two rows as the same member even when their score, level, operations or
 * expiry differ. That lets a reloaded page skip members already on screen, but updated values for
 * those members are not added again.
 */
package com.bralefen.fansgroup.member

import java.util.Date

class Member(
    val avatar: String,
    val name: String,
    val score: Long,
    val clubLevel: Int,
    var clubName: String,
    val uid: String,
    val showMore: Boolean,
    val showMoreType: List<Int>,
    val auncherId: String,//主播id
    val groupId: String,//粉丝团Id
    val hasColonel: Boolean,//是否有团长
    val isColonel: Boolean,//是否是团长
    expireTime: Date?,
    val shouldRemindRecharge: Boolean,
    val expireText: String?, //粉丝团到期时间展示的文本
    val expireTimeColor: String?,
    val vipInfo: VipInfo?,
    val signDay:Long
) : MemberListItem() {

    fun hasVipInfo() = vipInfo != null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Member
        if (avatar != other.avatar) return false
        if (name != other.name) return false
        if (uid != other.uid) return false
        return true
    }

    override fun hashCode(): Int {
        var result = avatar.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + uid.hashCode()
        return result
    }

    /**
     * VIP badge details; two badges are equal only when both the name and the private position
     * match.
     */
    class VipInfo(val vipName: String, private val position: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VipInfo) return false

            if (vipName != other.vipName) return false
            if (position != other.position) return false

            return true
        }

        override fun hashCode(): Int {
            var result = vipName.hashCode()
            result = 31 * result + position
            return result
        }

        override fun toString(): String {
            return "VipInfo(vipName=$vipName, position=$position)"
        }
    }
}
