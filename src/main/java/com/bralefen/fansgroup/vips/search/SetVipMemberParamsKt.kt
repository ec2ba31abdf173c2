package com.bralefen.fansgroup.vips.search

/**
 * The request that seats the chosen member at the position in the anchor's group.
 */
internal fun SetVipMemberParams.toServiceParams() =
    SetVipMemberServiceParams(position, member.member.uid, member.member.auncherId)
