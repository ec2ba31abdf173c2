package com.bralefen.bossclub

import android.content.Context
import com.bralefen.bossclub.title.JoinGroupChatUseCase
import com.bralefen.bossclub.wish.my.modify.WishItemService

/**
 * What the boss club pages need from the rest of the app: the wish gift list, applying to the
 * club's group chat, a user's page and the recharge page.
 */
interface BossClubInterface {
    fun getWishItemService(): WishItemService

    fun getJoinGroupChatUseCase(): JoinGroupChatUseCase?

    fun openUserPage(context: Context, uid: String)

    fun openRecharge(context: Context)
}
