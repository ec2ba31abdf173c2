package com.bralefen.main.message.kefu

import com.alibaba.android.arouter.launcher.ARouter
import com.bralefen.utils.StringUtilsLite
import com.kailintv.xiaotuailiao.R

/**
 * Opens the private chat with the app's customer service (客服), the account the chat list names
 * by KEFU_UID.
 */
object KefuUtils {
    const val KEFU_UID = "26398756"

    @JvmStatic
    fun openKefuChat() {
        ARouter.getInstance().build("/activity/imchatactivity")
            .withInt("showType", 2)
            .withString("receiverUid", KEFU_UID)
            .withString("receiverName", StringUtilsLite.getString(R.string.imchat_bralefen_tiny_kefu))
            .navigation()
    }

    @JvmStatic
    fun openKefu() {
        openKefuChat()
    }
}
