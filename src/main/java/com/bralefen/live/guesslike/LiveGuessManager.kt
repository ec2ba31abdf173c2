/*
 * Sends the guess-like feed's refresh-click and display analytics events; trackShow also logs the
 * call and attaches type as an event parameter.
 */
package com.bralefen.live.guesslike

import android.content.Context
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.LivingLog

fun trackRefreshClick(context: Context) {
    EventAgentWrapper.onEvent(context, "theme_live_feed_refresh_banpin")
}

fun trackShow(context: Context, type: String) {
    LivingLog.log(
        "LiveGuessManager",
        "onLiveGuessLikeShow() called with: context = $context, type = $type"
    )
    EventAgentWrapper.onEvent(context, "theme_live_feed_display_banpin", "type", type)
}
