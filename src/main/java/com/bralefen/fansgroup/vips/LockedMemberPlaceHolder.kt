package com.bralefen.fansgroup.vips

/**
 * A seat the group has not unlocked yet.
 */
data class LockedMemberPlaceHolder(override val name: String) : AbstractVipMember(name, null)
