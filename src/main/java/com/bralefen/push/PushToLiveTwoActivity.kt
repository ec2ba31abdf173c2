/*
 * A second push-launch activity that keeps DActivity's behaviour and only adds debug logging on
 * onCreate and onNewIntent.
 */
package com.bralefen.push

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.service.DActivity
import com.bralefen.utils.LivingLog

class PushToLiveTwoActivity : DActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LivingLog.debug("robin", "PushToLiveTwoActivity onCreate()")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LivingLog.debug("robin", "PushToLiveTwoActivity onNewIntent()")
    }
}
