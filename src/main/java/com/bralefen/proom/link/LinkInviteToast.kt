/*
 * Runnable that shows a fixed toast using the app context when run.
 */
package com.bralefen.proom.link

import com.bralefen.env.AppEnvLite
import com.bralefen.utils.ToastUtils

class LinkInviteToast : Runnable {
    override fun run() {
        ToastUtils.showToast(AppEnvLite.getContext(), "您已成功被抱麦～")
    }
}
