/*
 * Runs Alipay's authV2 on whatever thread executes this runnable, blocking until it returns. It
 * then posts the result map to the handler with what 300, which the handler must match.
 */
package com.rallavel.lib.asocial.alipay

import android.app.Activity
import android.os.Message
import com.alipay.sdk.app.AuthTask
import com.bralefen.base.WeakHandler

/**
 * 认证
 */
class AuthAliPayRunnable @JvmOverloads constructor(private val activity: Activity, private val weakHandler: WeakHandler, private val authInfo: String) : Runnable {

    override fun run() {
        // 构造AuthTask 对象
        val authTask = AuthTask(activity)
        // 调用授权接口
        val result = authTask.authV2(authInfo, true)
        val msg = Message()
        msg.what = 300
        msg.obj = result
        weakHandler.sendMessage(msg)
    }
}
