/*
 * Decides whether the quit-and-collect dialog appears when a viewer leaves. saveConfig stores two
 * thresholds from JSON, and getMinTime and getWatchTime read them back with defaults. show checks
 * both thresholds, then records when the dialog was shown so that the next call can compare
 * against it.
 */
package com.bralefen.detail.refactor

import android.content.Context
import com.bralefen.bean.AuchorBean
import com.bralefen.detail.refactor.dialog.QuitFollowDialog
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpUtilsLite
import com.bralefen.proom.ProomStateGetter
import org.json.JSONObject

/**
 * 收藏退出弹框管控
 *
 */
object WatchesListActivityHook {
    private const val KEY_LAST_SHOW_TIME = "quit_follow_last_show_time"
    private const val KEY_MIN_TIME = "quit_follow_min_time"
    private const val KEY_WATCH_TIME = "quit_follow_watch_time"

    @JvmStatic
    fun isEnabled() = false

    /**
     * 获取 离开间隔时间
     *
     * 例如：3小时  3 * 3600
     */
    @JvmStatic
    fun getMinTime(): Long {
        // Seconds between displays; the default is 10800, three hours.
        return PreferenceManagerLite.getLong(KEY_MIN_TIME, 3 * 3600)
    }

    /**
     * 收藏弹框需要观看的时间：
     * 例如：1分30秒   是1 * 60 + 30 = 90s
     */
    @JvmStatic
    fun getWatchTime(): Long {
        return PreferenceManagerLite.getLong(KEY_WATCH_TIME, 60L + 30L)
    }

    /**
     * 保存配置结果
     */
    @JvmStatic
    fun saveConfig(result: String) {
        // Keys missing from the JSON fall back to the defaults; if parsing throws, the exception
        // is printed and both stored values stay as they were.
        try {
            var json = JSONObject(result)
            //时间间隔
            val minTime = json.optLong("min_time", 3 * 3600)
            //观看时间：1分30秒
            val watchTime = json.optLong("watch_time", 60L + 30L)
            PreferenceManagerLite.putLong(KEY_MIN_TIME, minTime)
            PreferenceManagerLite.putLong(KEY_WATCH_TIME, watchTime)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 退出弹窗
     */
    @JvmStatic
    fun show(
        context: Context, watchTime: Long, auchorBean: AuchorBean,
        liveId: String?, liveTitle: String?, liveFeedsUrl: String?, listener: IWatchesListActivityListener
    ): Boolean {
        //观看时间 大于 设置时间
        if (watchTime / 1000 > getWatchTime()) {
            //当前时间在上一次时间间隔之前不显示
            val now = HttpUtilsLite.getCurrentTimeMillis()
            // Watch time arrives in milliseconds and is compared in seconds, so with the 90 s
            // default a 90,999 ms visit gives 90 and fails. If the last display was stored as
            // 1,000,000,000 ms, the dialog shows again only once now passes 1,010,800 s; if
            // nothing is stored, the default 0 lets the first display through.
            if (now / 1000 - getMinTime() > PreferenceManagerLite.getLong(KEY_LAST_SHOW_TIME, 0) / 1000) {
                val dialog = QuitFollowDialog(context)
                dialog.setListener(listener)
                //如果是proom
                if (ProomStateGetter.isInProom()){
                    // Inside a proom the id goes in as null, so the dialog shows and follows the
                    // anchor; otherwise liveId makes it show the title and feed image and collect
                    // the room.
                    dialog.setData(auchorBean, null,
                        liveTitle, liveFeedsUrl)
                }else{
                    dialog.setData(auchorBean, liveId,
                        liveTitle, liveFeedsUrl)
                }
                FinderEventsManager.reportSimpleEventL()
                dialog.show()
                // Stamped after show, so later interval checks count from this display.
                PreferenceManagerLite.putLong(KEY_LAST_SHOW_TIME, HttpUtilsLite.getCurrentTimeMillis())
                return true
            }
        }
        return false
    }
}
