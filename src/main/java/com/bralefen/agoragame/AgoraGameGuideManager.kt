/*
 * Shows a guide bubble at most once per calendar day. It stops showing after the stored end time,
 * or once the number of recorded show days reaches the stored limit. The show history is kept in
 * preferences as a comma-separated list of dates, and a date is appended each time the bubble
 * appears.
 */
package com.bralefen.agoragame

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.TimeUtils
import java.util.Date

/**
 *声网游戏新手引导：
 * 未过截止时间、展示天数未达上限且当天未展示过时，提示一次气泡
 */

class AgoraGameGuideManager {
    private var tipView: AgoraGameGuideTipView? = null

    fun dismiss() {
        tipView?.dismiss()
    }

    fun showTipIfNeeded(context: Context, attachView: View?) {
        // Seconds, so the stored end time is compared as seconds.
        val nowTime =  System.currentTimeMillis() / 1000
        val endTime = PreferenceManagerLite.getAgoraGameGuideTipsEndTime()
        val isExpire = nowTime > endTime
        val limit = PreferenceManagerLite.getAgoraGameGuideTipsLimit()
        val nowDateStr = TimeUtils.formatDate(Date(), "yyyy-MM-dd")
        val recordStr = PreferenceManagerLite.getStringValue("agora_game_guide_tips_show_record")
        var isOverLimit = false
        var isAlreadyShow = false
        if(!TextUtils.isEmpty(recordStr)) {
            val list = recordStr!!.split(",")
            // With limit 3 and three recorded dates the tip is not shown again. With an empty
            // record neither flag is set, so only expiry can block it, even when the limit is 0.
            isOverLimit = list.size >= limit
            isAlreadyShow = list.contains(nowDateStr)
        }
        if(!isExpire && !isOverLimit && !isAlreadyShow) {
            tipView = AgoraGameGuideTipView(context)
            tipView?.showTip(attachView, "Pk玩法上新啦 PK游戏，等你来玩")
            PreferenceManagerLite.putString("agora_game_guide_tips_show_record", (if(TextUtils.isEmpty(recordStr)) "" else "$recordStr,") + TimeUtils.formatDate(Date(), "yyyy-MM-dd") )
        }
    }
}
