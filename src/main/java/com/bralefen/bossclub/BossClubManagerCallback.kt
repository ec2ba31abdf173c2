package com.bralefen.bossclub

import com.bralefen.bean.AuchorBean
import com.bralefen.bossclub.bean.BossClubIsMemberResultBean
import com.bralefen.bossclub.main.entity.page.BossClubProomUser
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishBean

/**
 * The party room as its boss club manager sees it: who sits on the seats and who the anchors are,
 * the PK on now, the room's gift panel, and the answer to whether the viewer is a member.
 */
interface BossClubManagerCallback {
    fun getProomUsers(): List<BossClubProomUser?>?

    fun getAnchors(): List<AuchorBean?>?

    /** -1 while no PK is on. */
    fun getPkId(): Long

    fun showGiftPanel()

    /** Sends the gift a wish asks for; false when it could not be sent. */
    fun giveWishGift(bean: BossClubAnchorWishBean): Boolean

    /** The viewer tapped a privilege that waits for activation (the club's light is off). */
    fun onWaitActivationClick()

    fun onMemberStateLoaded(bean: BossClubIsMemberResultBean)
}
