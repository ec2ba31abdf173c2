/*
 * Tracks one live-room viewing for analytics. It times the path from startWatch, recordEnterTime
 * and the companion's feed-bind stamp to the first frame. It reports watch time once per session
 * for normal rooms and pRooms, and builds the shared room event data for click, leave and pk
 * events. startWatch must come before reportFirstFrameAvailable with the same ids, and
 * reportLiveEvent must set requestId before reportLiveLeave does anything. Companion fields are
 * shared by all instances: onFeedBound writes them, and reportFirstFrameAvailable reads and clears
 * them.
 */
package com.bralefen.detail

import android.os.SystemClock
import android.text.TextUtils
import com.engine.logfile.LogManager
import com.bralefen.apmlibrary.ReportManager
import com.bralefen.base.BaseApplication
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.event.EnterPkModeBean
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.finder.event.LiveRoomCommonEventData
import com.bralefen.home.channels.hot.livewindow.LiveWindowEventHelper
import com.bralefen.main.exploretag.manager.ExploreTagManager
import com.bralefen.manager.RequestIdPool
import com.bralefen.proom.ProomStateGetter
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import kotlin.jvm.JvmStatic

class WatchEventHelper {
    /**
     * Stamp in elapsedRealtime ms from recordEnterTime; 0 means it was never recorded.
     */
    private var enterTime: Long = 0
    var pageSource: String? = null
        private set
    var currentPosition = 0
    /**
     * One-based position of the room in the list: currentPosition + 1.
     */
    var displayPosition = 0
    var liveFrom: String? = null
    var sourceType = 0
    /**
     * Default trigger label copied into every LiveRoomCommonEventData.
     */
    var trigger = "点击"
    var firstSource: String? = null
    var secondSource: String? = null
    /**
     * Last positive rank seen in buildEventDataWithFlag, handed on to feeds that have no rank of
     * their own.
     */
    var rankNum = 0
    /**
     * Insert counter raised for each unranked feed after a ranked one, and reset when a ranked
     * feed arrives.
     */
    var rankNumInsert = 0
    var rankType = 0
    /**
     * Pooled id set by reportLiveEvent and cleared by reportLiveLeave, which returns early while
     * it is null.
     */
    var requestId: String? = null
    private var watchRelateId: String? = null
    private var watchSn: String? = null
    private var watchStartTime: Long = 0
    /**
     * Login state captured at startWatch; a change before the first frame makes the measurement be
     * discarded.
     */
    private var loggedIn = false
    /**
     * 浏览时长
     */
    var watchTime: Long = 0
    /**
     * 播放时长
     */
    var playDuration: Long = 0
    /**
     * Whole seconds since the video start, e.g. 12,900 ms elapsed gives 12; 0 once liveRecorded is
     * set or before a start.
     */
    val videoWatchSeconds: Long
        get() = if (!liveRecorded && videoStartTime > 0) {
            (SystemClock.elapsedRealtime() - videoStartTime) / 1000
        } else {
            0
        }
    var videoStartTime: Long = 0

    /**
     * 浏览时长(s)是否已经上报
     */
    var liveRecorded = false

    /**
     * pRoom浏览时长是否已经上报
     */
    var pRoomRecorded = false

    // pRoom
    var proomStartTime: Long = 0

    /**
     * Clears only instance timing; the companion feed-bind fields are cleared separately by the
     * callers that need it.
     */
    private fun resetWatchState() {
        watchRelateId = null
        watchSn = null
        watchStartTime = 0
        enterTime = 0
    }

    fun clearWatchState() {
        resetWatchState()
    }

    fun reportFirstFrameAvailable(relateId: String, sn: String?) {
        // Discards the sample when no watch was started, when the frame belongs to a different
        // room or sn, or when the login state changed, and also drops the feed-bind stamp so it
        // cannot match later.
        if (watchStartTime <= 0 || TextUtils.isEmpty(watchRelateId) || TextUtils.isEmpty(watchSn)
            || !TextUtils.equals(relateId, watchRelateId) || !TextUtils.equals(watchSn, sn) || loggedIn != UserUtilsLite.isLoggedIn()
        ) {
            resetWatchState()
            staticSn = null
            staticRelateId = null
            staticTime = 0
            return
        }
        val spend = SystemClock.elapsedRealtime() - watchStartTime
        // If recordEnterTime never ran, enterTime is 0 and this is the whole uptime, which the
        // 5000 check below filters out.
        val entertime = SystemClock.elapsedRealtime() - enterTime
        var feedtime: Long = 0
        // The feed-bind time counts only when onFeedBound stamped this same sn and relateId.
        if (TextUtils.equals(staticSn, sn) && TextUtils.equals(relateId, staticRelateId)) {
            feedtime = SystemClock.elapsedRealtime() - staticTime
        }
        val data = HashMap<String, Double?>()
        data["time"] = java.lang.Double.valueOf(spend.toDouble())
        // Keeps only quick entries, e.g. 3,200 ms is sent and 7,000 ms is left out.
        if (entertime < 5000) {
            data["entertime"] = java.lang.Double.valueOf(entertime.toDouble())
        }
        val attributes: MutableMap<String, String?> = HashMap()
        attributes["relateId"] = relateId
        attributes["sn"] = sn
        attributes["userId"] = UserUtilsLite.getUserId()
        ReportManager.reportEventWithMetrics("watch_first_frameAvailable", attributes, data)
        // This map reuses data, so it also carries time and entertime; a 0 feedtime (no matching
        // bind) is excluded by the lower bound.
        if (1L <= feedtime && feedtime < 5000) {
            data["feedtime"] = java.lang.Double.valueOf(feedtime.toDouble())
            ReportManager.reportEventWithMetrics("watch_feed_first_frameAvailable", attributes, data)
        }
        // One-shot: after a report the state is cleared, so a repeated first-frame callback fails
        // the guard.
        resetWatchState()
        staticSn = null
        staticRelateId = null
        staticTime = 0
    }

    /**
     * Starts the first-frame timer; the ids given here must equal those later passed to
     * reportFirstFrameAvailable.
     */
    fun startWatch(relateId: String?, sn: String?) {
        watchRelateId = relateId
        watchSn = sn
        watchStartTime = SystemClock.elapsedRealtime()
        loggedIn = UserUtilsLite.isLoggedIn()
    }

    /**
     * 浏览时长上报
     *
     * @param feed 直播间信息
     * @param isFinishPage 是否是关闭页面
     */
    fun recordWatchTime(feed: LiveFeed?, isFinishPage: Boolean) {
        LivingLog.debug(
            "living_watch_time_event",
            "watchTimeRecorded: " + liveRecorded + " mVideoStartTime:" + videoStartTime + ", currPosition:" + currentPosition
        )
        if (feed == null) return
        // pRooms use their own flag and start time (pRoomRecorded, proomStartTime).
        if (feed.isPRoom) {
            reportProomWatchTime(feed)
        } else {
            // Reported at most once; nothing in this class resets liveRecorded.
            if (!liveRecorded && videoStartTime > 0) {
                // Stay time is wall time since the video start, and watch duration is
                // playDuration, both cut to seconds, e.g. 65,900 ms gives 65.
                val a_long_time_stay = (SystemClock.elapsedRealtime() - videoStartTime) / 1000
                val a_long_watch_duration = playDuration / 1000
                val authorId = feed.author?.uid ?: ""
                val tjdot = feed.tjdot
                val showType =
                    ExploreTagManager.getInstance().getShowType(liveFrom)
                EventAgentWrapper.onLivingWatchTimeEvent(
                    BaseApplication.getContext(),
                    pageSource,
                    a_long_watch_duration,
                    a_long_time_stay,
                    feed.relateid,
                    liveFrom,
                    sourceType,
                    authorId,
                    currentPosition,
                    showType,
                    tjdot,
                    isFinishPage
                )
                LogManager.getInstance()
                    .i("WatchEventHelper", "recordWatchTime = $a_long_time_stay mRelateId:${feed.relateid} authorId:$authorId")
                liveRecorded = true
            }
        }
    }

    private fun reportProomWatchTime(feed: LiveFeed?) {
        if (feed == null) return
        // Uses proomStartTime and watchTime instead of videoStartTime and playDuration.
        if (!pRoomRecorded && proomStartTime > 0) {
            val a_long_time_stay = (SystemClock.elapsedRealtime() - proomStartTime) / 1000
            val a_long_watch_duration = watchTime / 1000
            val authorId = feed.author?.uid ?: ""
            val isLinking = ProomStateGetter.getInstance().isLinking
            // The event is sent only while linking; otherwise trigger is empty and nothing goes
            // out.
            val trigger = if (isLinking) "dylayout" else ""
            val proomid = if (isLinking) feed.publicroom else ""
            val isOther = TextUtils.equals(feed.fromWhere, "publicroom")
            var showType = ""
            if (!TextUtils.isEmpty(trigger)) {
                val tjdot = (feed.tjdot)
                EventAgentWrapper.onProomWatchTimeEvent(
                    BaseApplication.getContext(),
                    pageSource,
                    a_long_watch_duration,
                    a_long_time_stay,
                    feed.relateid,
                    liveFrom,
                    sourceType,
                    authorId,
                    currentPosition,
                    trigger,
                    isOther,
                    proomid,
                    showType,
                    tjdot
                )
            }
            // Set even when no event was sent, so a later call in the same session reports
            // nothing.
            pRoomRecorded = true
        }
    }

    /**
     * 记录开始进入房间时间
     */
    fun recordEnterTime() {
        enterTime = SystemClock.elapsedRealtime()
    }

    /**
     * 直播间点击
     */
    fun reportLiveEvent(requestId: String?, feed: LiveFeed?) {
        if (feed == null) return
        if (requestId != null) {
            // The stored id flows into later event data and the pk map, and it enables
            // reportLiveLeave.
            this.requestId = RequestIdPool.getInstanceLazy().getOrCreateRequestId(requestId)
        }
        val data = buildEventDataWithFlag(feed, true) ?: return
        FinderEventsManager.reportHomeRoomClick(data)
    }

    /**
     * 上报退出直播间
     */
    fun reportLiveLeave(requestId: String?, feed: LiveFeed?, bean: EnterPkModeBean? = null) {
        // Without an earlier reportLiveEvent this is a no-op, and pk data is skipped too.
        if (this.requestId == null) return
        if (requestId != null) {
            RequestIdPool.getInstanceLazy().removeRequestId(requestId)
        }
        // Runs before requestId is cleared, so the pk map still carries request_id.
        reportPkMode(bean)
        val data = buildEventDataWithFlag(feed, true)
        if (data != null) {
            // videoWatchSeconds is 0 if recordWatchTime already ran, so the call order sets the
            // seconds sent here.
            FinderEventsManager.reportRoomCloseClick(data, videoWatchSeconds)
        }
        // Clearing makes a second leave call return early.
        this.requestId = null
        LiveWindowEventHelper.reset()
    }

    /**
     * pk数据上报
     */
    fun reportPkMode(bean: EnterPkModeBean?) {
        if (bean == null) return
        val map = HashMap<String, Any?>()
        map["live_id"] = bean.live_id
        map["pk_id"] = bean.pk_id
        map["pk_type"] = bean.pk_type
        map["pk_match_type"] = bean.pk_match_type
        map["pk_host_id"] = bean.pk_host_id
        map["request_id"] = requestId
        map["user_pkstart_time"] = bean.user_pkstart_time
        // Now in ms minus a numeric start, e.g. 1,045,000 − 1,000,000 = 45,000; a start that is
        // not a number gives null.
        map["user_pkduration_time"] = (bean.user_pkstart_time as? Number)?.let { System.currentTimeMillis() - it.toLong() }
        // Nulls are filtered first, so the !! cannot throw.
        FinderEventsManager.reportMapEventS(map.filterValues { it != null }.mapValues { it.value!! })
    }

    fun buildEventData(feed: LiveFeed?): LiveRoomCommonEventData? {
        return buildEventDataWithFlag(feed, false)
    }

    fun buildEventDataWithFlag(
        feed: LiveFeed?,
        updateRankNum: Boolean
    ): LiveRoomCommonEventData? {
        if (feed == null) return null
        // Sources are filled both ways: a feed with a value updates the helper, and a feed without
        // one takes the helper's last value.
        if (!TextUtils.isEmpty(feed.firstSource)) {
            firstSource = feed.firstSource
        } else {
            feed.firstSource = firstSource
        }
        if (!TextUtils.isEmpty(feed.secondSource)) {
            secondSource = feed.secondSource
        } else {
            feed.secondSource = secondSource
        }
        // E.g. after a feed with rankNum 4 and no insert, the next two unranked feeds get 4/1 and
        // 4/2.
        if (feed.rankNum > 0) {
            rankNum = feed.rankNum
            rankNumInsert = if (feed.rankNumInsert > 0) {
                feed.rankNumInsert
            } else {
                0
            }
        } else {
            // These values are written back into the feed, so a later call on the same feed with a
            // positive rankNum takes the ranked branch.
            feed.rankNum = rankNum
            feed.rankNumInsert = ++rankNumInsert
        }
        // Reads the feed after those write-backs, plus the helper's rankType, trigger and
        // requestId.
        return LiveRoomCommonEventData(
            feed.title, feed.authorId, feed.relateid, feed.publicroom,
            feed.firstSource, feed.secondSource, feed.thirdSource, feed.rankNum,
            feed.rankNumInsert, rankType, feed.trace, trigger,
            feed.live_cate, requestId, feed.image, feed.business_level_1,
            feed.business_level_2, feed.business_level_3, feed.tjdot, feed.corner_id,
            feed.author?.followed ?: false, feed.collected
        )
    }
    companion object {
        private var staticRelateId: String? = null
        private var staticSn: String? = null
        /**
         * elapsedRealtime ms of the last live feed bind; 0 when cleared.
         */
        private var staticTime: Long = 0

        /**
         * 记录进入房间时间。用来计算首帧出来时长
         */
        @JvmStatic
        fun onFeedBound(feed: BaseFeed?) {
            // Non-live feeds leave the previous stamp in place.
            if (feed is LiveFeed) {
                setStaticRelateId(feed.relateid)
                setStaticSn(feed.sn)
                setStaticTime(SystemClock.elapsedRealtime())
            }
        }

        fun setStaticTime(staticTime: Long) {
            WatchEventHelper.staticTime = staticTime
        }

        fun setStaticRelateId(staticRelateId: String?) {
            WatchEventHelper.staticRelateId = staticRelateId
        }

        fun setStaticSn(staticSn: String?) {
            WatchEventHelper.staticSn = staticSn
        }
    }
}
