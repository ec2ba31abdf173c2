package com.bralefen.bossclub

import android.content.Context
import android.content.Intent
import com.bralefen.bossclub.title.JoinGroupChatUseCase
import com.bralefen.bossclub.wish.my.modify.WishItemService
import com.bralefen.payment.PaymentActivity
import com.bralefen.utils.ActivityJumpUtils

/**
 * The app's side of BossClubInterface: wishes from the cloud control list, group chats through the
 * group-chat apply service, the personal page and the recharge page.
 */
object BossClubInterfaceImpl : BossClubInterface {
    override fun getWishItemService(): WishItemService = WishItemServiceImpl

    override fun getJoinGroupChatUseCase(): JoinGroupChatUseCase = JoinGroupChatUseCase()

    override fun openUserPage(context: Context, uid: String) {
        ActivityJumpUtils.jumpPersonal(context, uid)
    }

    override fun openRecharge(context: Context) {
        val intent = Intent(context, PaymentActivity::class.java)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
