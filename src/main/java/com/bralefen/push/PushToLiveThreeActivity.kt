/*
 * A third push-launch activity that keeps DActivity's behaviour and only logs debug lines when it
 * is created or gets a new intent.
 */
package com.bralefen.push

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.service.DActivity
import com.bralefen.utils.LivingLog

class PushToLiveThreeActivity : DActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LivingLog.debug("robin", "PushToLiveThreeActivity onCreate()")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LivingLog.debug("robin", "PushToLiveThreeActivity onNewIntent()")
    }
}
