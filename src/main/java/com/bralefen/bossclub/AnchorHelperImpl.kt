/*
 * Answers anchor and seat questions by searching the room users and the anchor lists held by
 * BossClubManager.
 */
package com.bralefen.bossclub

import com.bralefen.bean.AuchorBean
import com.bralefen.bossclub.main.entity.page.BossClubProomUser

class AnchorHelperImpl(private val bossClubManager: BossClubManager) : AnchorHelper {

    override fun findSeatByUid(uid: String): String {
        val bossClubProomUser = bossClubManager.getProomUsers()?.firstOrNull { it?.user?.uid == uid }
        // Returns an empty string when the user is not found or has no seat.
        return bossClubProomUser?.seat?:""
    }

    override fun isAnchor(uid: String): Boolean {
        // A null anchor list counts as not an anchor.
        return bossClubManager.getAnchors()?.firstOrNull { it?.uid == uid } != null
    }

    override fun isHostByUid(uid: String): Boolean {
        // Both the uid and the host flag must match on the same room user.
        return bossClubManager.getProomUsers()?.firstOrNull { it?.user?.uid == uid && it?.isHost == true } != null
    }

    override fun getAnchorUids(): List<String> {
        return bossClubManager.getAnchors()?.mapNotNull { it?.uid } ?: emptyList()
    }
}
