/*
 * Builds the URL for an H5 task page and opens it. It can open as a full inner page or as a
 * half-screen, transparent subscript dialog. The base address depends on HttpConstant.isTest and
 * the transparency flag, and HttpConstant.onServer is applied to it. Entries from the caller's map
 * are then appended as query parameters. The class also resets the current user's stored task
 * progress. A single shared instance and the task-origin tag strings are exposed through the
 * companion object.
 */
package com.bralefen.task

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.bralefen.manager.PreferenceManager
import com.bralefen.network.HttpConstant
import com.bralefen.proom.ProomStateGetter
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import java.util.HashMap

class H5TaskManager {
    /**
     * Both values are keyed by the current uid, so only that user's progress goes back to 0 and
     * their info to an empty string.
     */
    fun resetTaskState() {
        PreferenceManager.setTaskProgress(UserUtilsLite.getUid(), 0)
        PreferenceManager.setTaskInfo(UserUtilsLite.getUid(), "")
    }

    /**
     * Every base URL already carries "?notitle=true", so each entry is appended with "&". Values
     * are encoded with Uri.encode but keys are not; for example {a: "x y"} adds "&a=x%20y". The
     * order of parameters follows the HashMap's iteration order.
     */
    fun buildQueryString(map: HashMap<String, String>, isTransparent: Boolean): String {
        var queryString = getTaskUrl(isTransparent)
        for (entry in map.entries) {
            // authorId never goes into the query. openTaskWebView passes it separately through
            // setAuthorId.
            if (TextUtils.equals(entry.key, "authorId")) {
                continue
            }
            queryString += "&${entry.key}=${Uri.encode(entry.value)}"
        }
        return queryString
    }

    fun getTaskUrl(isTransparent: Boolean): String {
        val url: String = if (HttpConstant.isTest) {
            if (isTransparent) {
                "https://web.test.livetask.example/web/share/banner/ssr/long/mission/index.html?notitle=true&transparent=true"
            } else {
                "https://web.test.livetask.example/web/share/banner/ssr/long/mission/index.html?notitle=true"
            }
        } else {
            if (isTransparent) {
                "https://web.livetask.example/web/share/banner/ssr/long/mission/index.html?notitle=true&transparent=true"
            } else {
                "https://web.livetask.example/web/share/banner/ssr/long/mission/index.html?notitle=true"
            }
        }
        return HttpConstant.onServer(url)
    }

    /**
     * Uses the non-transparent base URL. The map is used as given, with no business-level entries
     * added.
     */
    fun openTaskPage(map: HashMap<String, String>) {
        JumpUtils.H5Inner.newInstance(buildQueryString(map, false)).start()
    }

    fun openTaskWebView(mContext: Context, map: HashMap<String, String>) {
        // This flag is true whenever taskfrom differs from the living-anchor tag, including when
        // taskfrom is missing. It is passed as the watcher flag.
        val isLivingAnchor = TextUtils.equals(map["taskfrom"], livingAnchorTag).not()
        // These writes change the caller's map, and they must happen before buildQueryString so
        // the values appear in the URL.
        if (!TextUtils.isEmpty(ProomStateGetter.proomName)) map["businessLevel1"] =
            ProomStateGetter.proomName
        if (!TextUtils.isEmpty(ProomStateGetter.proomTopic)) map["businessLevel2"] =
            ProomStateGetter.proomTopic
        if (!TextUtils.isEmpty(ProomStateGetter.enterSource)) map["businessLevel3"] =
            ProomStateGetter.enterSource
        // When authorId is missing or empty, the current user's uid is used instead.
        var targetId = map["authorId"]
        if (TextUtils.isEmpty(targetId)) {
            targetId = UserUtilsLite.getUid()
        }
        val url = buildQueryString(map, true)
        JumpUtils.SubscriptH5Inner.newSubscriptInstance(url).let {
            it.setHalfScreen(true)
            // The dialog takes the full screen width, with a height ratio of 0.7.
            it.setWidth(DisplayUtils.getScreenWidth())
            it.setHeightRatio(0.7f)
            it.setIsWatcher(isLivingAnchor)
            it.setAuthorId(targetId)
            it.setShowTitle(false)
            it.setTransparentBackground(true)
            it.setCanceledOnTouchOutside(true)
            it.setKeepAlive(true)
            it.startFrom(mContext)
        }
    }


    /**
     * Both flags live on one shared instance, so a value set through getInstance is seen by every
     * caller.
     */
    var isWatchTaskEnabled: Boolean = false
    var isAnchorTaskEnabled: Boolean = false

    companion object {
        private const val livingWatchTag = "living_watch"
        private const val livingAnchorTag = "living_anchor"
        private const val anchorTag = "anchor"
        private const val watchTag = "watch"
        /**
         * Created once when the companion object is initialised, and returned by getInstance.
         */
        private val instance: H5TaskManager = H5TaskManager()
        fun getLivingWatchTag(): String {
            return livingWatchTag
        }

        fun getLivingAnchorTag(): String {
            return livingAnchorTag
        }

        fun getWatchTag(): String {
            return watchTag
        }

        fun getAnchorTag(): String {
            return anchorTag
        }

        fun getInstance(): H5TaskManager {
            return instance
        }

    }
}
