/*
 * Keeps process-wide feed settings and the flags that gate an automatic jump to watching. The
 * three checks log the flags and read them under the object's lock. consumeJumpWatch also clears
 * jumpWatchActive, so each activation yields true at most once.
 */
package com.bralefen.feeds

import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog
import org.json.JSONObject

object FeedConst {

    var watchIndex: Int = -1

    var jumpWatchActive = false

    var jumpWatchBlocked = false

    var closeYoung = false

    var extraParams: HashMap<String, Any>? = null

    @JvmStatic
    fun isDefaultRank(str: String?) = TextUtils.equals(
        PreferenceManagerLite.getString(
            "default_rank_name",
            ""
        ), str
    )

    var extraConfig: JSONObject? = null


    @Synchronized
    @JvmStatic
    fun consumeJumpWatch(): Boolean {
        LogManagerLite.getInstance().i(
            "jumpwatch",
            "feedconst jumpWatch = ${jumpWatchActive} - ${jumpWatchBlocked} - ${closeYoung}"
        )
        if (!jumpWatchActive) return false
        if (jumpWatchBlocked) return false
        if (!closeYoung) return false
        // -1 is the initial value, so a jump needs watchIndex to have been set.
        if (watchIndex == -1) return false
        jumpWatchActive = false
        return true
    }

    @Synchronized
    @JvmStatic
    fun isCloseYoungLogged(): Boolean {
        LivingLog.log("EnterLiveNewUserHelper", "feedconst jumpWatch isCloseYoung: $closeYoung")
        LogManagerLite.getInstance().i("jumpwatch", "feedconst jumpWatch isCloseYoung: $closeYoung")
        return closeYoung
    }

    @Synchronized
    @JvmStatic
    fun canJumpWatch(): Boolean {
        LivingLog.log("EnterLiveNewUserHelper", "feedconst jumpWatch = ${jumpWatchBlocked} - ${closeYoung}")
        LogManagerLite.getInstance().i(
            "jumpwatch",
            "feedconst jumpWatch = ${jumpWatchBlocked} - ${closeYoung}"
        )
        // Unlike consumeJumpWatch, this skips jumpWatchActive and watchIndex and changes no state.
        if (jumpWatchBlocked) return false
        return closeYoung
    }
}
