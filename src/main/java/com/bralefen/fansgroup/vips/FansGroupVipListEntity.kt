package com.bralefen.fansgroup.vips

import com.bralefen.bean.AuchorBean
import com.google.gson.annotations.SerializedName

/**
 * The server's VIP seats of a fans group.
 */
class FansGroupVipListEntity(
    @SerializedName("club_vip_member") val clubVipMember: List<VipSeat>
) {
    /** One seat: its position (1 to 9), name, whether it is unlocked, and who sits in it. */
    class VipSeat(
        val position: Int,
        val name: String,
        val editable: Boolean,
        @SerializedName("user_info") val userInfo: AuchorBean?
    )
}
