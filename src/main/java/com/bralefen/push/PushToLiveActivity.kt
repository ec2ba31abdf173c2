/*
 * A push-launch activity that keeps the JPush DActivity behaviour and only adds a debug log line
 * on creation and on each new intent.
 */
package com.bralefen.push

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.service.DActivity
import com.bralefen.utils.LivingLog

class PushToLiveActivity : DActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LivingLog.debug("robin", "PushLiveActivity onCreate()")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LivingLog.debug("robin", "PushLiveActivity onNewIntent()")
    }
}
