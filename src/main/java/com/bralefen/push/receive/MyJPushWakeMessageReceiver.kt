/*
 * Handles JPush wake callbacks: the base class handling runs first, then the wake type is reported
 * as a string event and logged.
 */
package com.bralefen.push.receive

import android.content.Context
import cn.jpush.android.service.WakedResultReceiver
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.utils.LivingLog

class MyJPushWakeMessageReceiver : WakedResultReceiver() {
    override fun onWake(context: Context, wakeType: Int) {
        super.onWake(context, wakeType)
        FinderEventsManager.reportWakeTypeEvent(wakeType.toString())
        LivingLog.d("scott", "MyJPushWakeMessageReceiver onWake with context 拉起类型 $wakeType")
    }
}
