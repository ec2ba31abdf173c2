/*
 * Keeps countdown timers in per-type lists, saves them as JSON under a per-user preference key,
 * and counts them down on MineTimer's 1000 ms ticks. Adds, lookups, ticks and doPoint's removals
 * all run as posts on one HandlerThread, and the first three reload stored data first when
 * needsReload is set. A timer that reaches zero is reported by doPoint and removed after success
 * or repeated failure. Outcomes leave as CountDownEventBean posts on EventBus or through
 * CountDownListener.
 */
package com.bralefen.countdown

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.engine.utils.JSONUtils
import com.google.gson.reflect.TypeToken
import com.bralefen.countdown.info.AllTimerInfo
import com.bralefen.countdown.info.CountDownEventBean
import com.bralefen.countdown.info.TimerInfo
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.user.UserUtilsLite
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * Timer state manager + local storage.
 *
 * Key behaviors:
 * - `needsReload` lazily reloads local data on the next tick or timer change.
 * - Periodic ticking (subtract the elapsed server time reported by MineTimer) only when:
 * `countingEnabled=true` and `paused=false`.
 * - `doPoint` reports a finished countdown; after more than 10 failed attempts the timer is dropped.
 */
class CountdownManager:Handler.Callback {

    companion object {
        private val instance = CountdownManager()

        @JvmStatic
        val shareInstance: CountdownManager
            get() = instance

        @JvmStatic
        fun getInstance(): CountdownManager = instance
    }

    /**
     * Set before the constructor returns (getLooper waits for the thread's looper).
     */
    private var handler: Handler? = null
    /**
     * Shared by all timers, so only one doPoint(info, type) report is in flight at a time. A timer
     * that finishes meanwhile stays at 0 and is tried again on a later tick.
     */
    private var pointRequesting = false

    /**
     * Starts true so that the first worker task loads stored timers; markNeedsReload sets it and
     * initLocalData clears it.
     */
    private val needsReload = AtomicBoolean(true)
    /**
     * Read by tick and settable from any thread. While counting is off or paused, each tick's
     * elapsed time is dropped rather than caught up, so countdowns freeze.
     */
    val countingEnabled = AtomicBoolean(false)
    val paused = AtomicBoolean(false)

    /**
     * Set by queryTimerAsync when a lookup finds nothing. Each later addTimer with this id posts a
     * state 3 event, and nothing in this class clears it.
     */
    private var pendingId: String? = null
    /**
     * Kept in a field because MineTimer holds callbacks only through weak references.
     */
    private val timeCallBack: CountDownTimeCallBack = CountDownTimeCallBack()
    val timerMap = ConcurrentHashMap<String, TimerInfo>()
    private var mAllTimerInfo: AllTimerInfo? = AllTimerInfo()

    init {
        // Type 1000 with delay 0 starts MineTimer's chain at once unless it already runs. onTick
        // posts through handler, so a tick that arrives before the assignment below is dropped.
        MineTimer.getInstance().addCallback(1000, 0, timeCallBack)
        val thread = HandlerThread("CountdownManager")
        thread.start()
        handler = Handler(thread.looper, this)
    }

    /**
     * Stores the whole type map under userId + "_countdown", which is the key initLocalData reads;
     * a failure is only printed.
     */
    private fun saveLocalData() {
        try {
            val param = JSONUtils.toJson(mAllTimerInfo)
            PreferenceManagerLite.putString(UserUtilsLite.getUserId() + "_countdown", param)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setPaused(isPaused: Boolean) {
        paused.set(isPaused)
    }

    /**
     * Switch local countdown ticker on/off.
     */
    fun setCountingEnabled(enabled: Boolean) {
        countingEnabled.set(enabled)
    }

    /**
     * Mark for lazy reload from local storage on next tick.
     */
    fun markNeedsReload() {
        needsReload.set(true)
    }

    /**
     * Ignores null info or an empty type. Posting orders the add after queued tasks, so it never
     * runs while tickTimers is walking a list.
     */
    fun addTimer(info: TimerInfo?, type: String) {
        if (info == null || TextUtils.isEmpty(type)) return
        handler?.post {
            if (needsReload.get()) {
                initLocalData()
            }
            val allInfo = mAllTimerInfo ?: return@post
            allInfo.addList(info, type)
            saveLocalData()
            if (!TextUtils.isEmpty(pendingId) && TextUtils.equals(pendingId, info.id)) {
                val event = CountDownEventBean()
                event.id = info.id
                event.state = 3
                EventBusManager.getInstance().getEventBus().post(event)
            }
        }
    }

    fun loadTimers(data: JSONObject?) {
        if (data == null) return
        val listArray = data.optJSONArray("list")
        if (listArray != null && listArray.length() > 0) {
            val length = listArray.length()
            for (i in 0 until length) {
                try {
                    val jsonObject = listArray.getJSONObject(i)
                    if (jsonObject != null) {
                        val info = TimerInfo()
                        info.id = jsonObject.optString("count_down_id")
                        // exipre_time and target are multiplied by 1000, e.g. target 60 gives
                        // countdowntime 60000 while totalTime keeps 60. A missing action gives an
                        // empty type, which addTimer ignores.
                        info.timeout = jsonObject.optLong("exipre_time") * 1000
                        info.countdowntime = jsonObject.optLong("target") * 1000
                        info.totalTime = jsonObject.optLong("target")
                        val action = jsonObject.optString("action")
                        info.type = action
                        addTimer(info, action)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Only the watch_multi_live list is counted down, and other types just stay stored. Data is
     * saved only when that list had entries.
     */
    private fun tick(MState: Long, TimeDisparity: Long) {
        if (mAllTimerInfo == null) return
        if (!countingEnabled.get()) return
        if (paused.get()) return
        var dodo = false
        mAllTimerInfo!!.getListByType("watch_multi_live")?.let { watchLiveList ->
            if (watchLiveList.size > 0) {
                tickTimers(
                    watchLiveList,
                    MState,
                    TimeDisparity,
                    "watch_multi_live",
                )
                dodo = true
            }
        }
        if (dodo) {
            saveLocalData()
        }
    }

    private fun tickTimers(
        list: ArrayList<TimerInfo>?,
        MState: Long,
        TimeDisparity: Long,
        type: String,
    ) {
        if (list == null || list.size <= 0) return
        // Walks backward so that removeAt(i) never shifts an entry not yet visited.
        var i = list.size - 1
        while (i >= 0) {
            val timerInfo = list[i]
            var done = false
            timerInfo.countdowntime -= TimeDisparity
            // A value at or under 1000 counts as finished and is snapped to 0. For example, 1500
            // minus a 1000 step leaves 500, so it becomes 0 and is reported.
            if (timerInfo.countdowntime <= 1000) {
                timerInfo.countdowntime = 0
                done = true
            }
            // With timeout 10000, MState 9000 and 2000 left, the sum is 11000 > 10000, so the
            // entry is removed. It still gets its display update, and its report if it has
            // finished.
            if (timerInfo.timeout > 0 && timerInfo.countdowntime + MState > timerInfo.timeout) {
                list.removeAt(i)
            }
            timerInfo.updataDisplayTime(MState)
            // A finished entry that stays in the list keeps 0 and is reported again on each later
            // tick until a posted removeList takes it out.
            if (done) {
                doPoint(timerInfo, type)
            }
            i--
        }
    }

    /**
     * On success it posts state 1 and queues removal. On each failure it posts state 0 and counts
     * a retry, removing the timer only once reTryTimes is already above 10; e.g. starting from 0,
     * the twelfth failure removes it. Either way pointRequesting is released.
     */
    private fun doPoint(info: TimerInfo, type: String) {
        if (pointRequesting) return
        pointRequesting = true

        val request = JsonRequest(1, HttpConstant.FEED.REPORT_EVENT, object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
                val countDownEventBean = CountDownEventBean()
                countDownEventBean.id = info.id
                countDownEventBean.state = 1
                EventBusManager.getInstance().getEventBus().post(countDownEventBean)

                handler?.post {
                    val allInfo = mAllTimerInfo
                    if (allInfo != null) {
                        allInfo.removeList(info, type)
                        saveLocalData()
                    }
                }
                pointRequesting = false
            }

            override fun onFailure(error: HttpError?, status: Int, message: String?, rspHeader: JSONObject?) {
                if (info.reTryTimes > 10) {
                    handler?.post {
                        val allInfo = mAllTimerInfo
                        if (allInfo != null) {
                            allInfo.removeList(info, type)
                            saveLocalData()
                        }
                    }
                } else {
                    info.reTryTimes++
                }

                val countDownEventBean = CountDownEventBean()
                countDownEventBean.id = info.id
                countDownEventBean.state = 0
                EventBusManager.getInstance().getEventBus().post(countDownEventBean)
                pointRequesting = false
            }
        })

        request.addPostParameter("event", "count_down_finish")
        // The id is spliced in unquoted, e.g. id 42 gives {"id":42}.
        request.addPostParameter("data", "{\"id\":" + info.id + "}")
        try {
            request.addPostParameter("time", (System.currentTimeMillis() / 1000).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HttpClient.send(request)
    }

    private val serverTime: Long
        get() = HttpUtilsLite.getServerTime()

    /**
     * Sends the same finish event for a bare id without touching stored timers, pointRequesting or
     * retry counts; the result is ignored.
     */
    fun doPoint(id: String) {
        val request = JsonRequest(1, HttpConstant.FEED.REPORT_EVENT, object : JsonRequestListener {
            override fun onResponse(response: JSONObject?) {
            }

            override fun onFailure(error: HttpError?, status: Int, message: String?, rspHeader: JSONObject?) {
            }
        })

        request.addPostParameter("event", "count_down_finish")
        request.addPostParameter("data", "{\"id\":$id}")
        try {
            request.addPostParameter("time", (System.currentTimeMillis() / 1000).toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HttpClient.send(request)
    }

    interface CountDownListener {
        fun onTimerQueried(find: TimerInfo?)
    }

    /**
     * Does nothing if handler is unset. On the worker thread, after queued adds and any reload, it
     * searches only watch_multi_live, refreshes a found timer's display from serverTime, and calls
     * the listener there with the timer or null.
     */
    fun queryTimerAsync(roomId: String?, listener: CountDownListener?) {
        val currentHandler = handler ?: return
        currentHandler.post {
            if (needsReload.get()) {
                initLocalData()
            }
            if (mAllTimerInfo != null) {
                val find = mAllTimerInfo!!.getTimerInfoByType(roomId, "watch_multi_live")
                if (find != null) {
                    find.updataDisplayTime(serverTime)
                } else {
                    pendingId = roomId
                }
                listener?.onTimerQueried(find)
            }
        }
    }

    /**
     * Does nothing unless needsReload is set. Rebuilds the type map by parsing each key under
     * mHashMap as a TimerInfo list, skipping any key that fails to parse. needsReload is cleared
     * even when the stored text is invalid, so it is not reread on every tick.
     */
    fun initLocalData() {
        if (!needsReload.get()) return
        if (mAllTimerInfo == null) {
            mAllTimerInfo = AllTimerInfo()
        } else {
            mAllTimerInfo!!.clear()
        }
        val strTimes = PreferenceManagerLite.getStringValue(UserUtilsLite.getUserId() + "_countdown")
        if (!TextUtils.isEmpty(strTimes)) {
            try {
                val jsonObject = JSONObject(strTimes)
                val hash = jsonObject.optJSONObject("mHashMap")
                if (hash != null) {
                    val it = hash.keys()
                    while (it.hasNext()) {
                        val key = "" + it.next()
                        val data = hash.optString(key)
                        val type = object : TypeToken<List<TimerInfo>>() {}.type
                        try {
                            val list: ArrayList<TimerInfo>? = JSONUtils.fromJson(data, type)
                            list?.let { mAllTimerInfo!!.mHashMap[key] = it }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        needsReload.set(false)
    }

    /**
     * Only post(Runnable) is used, and Handler runs those directly without calling here, so this
     * handles nothing.
     */
    override fun handleMessage(msg: Message): Boolean {
        return false
    }

    inner class CountDownTimeCallBack : MineTimer.MineTimeCallBack {
        /**
         * While a reload is pending, that tick only reloads, and its TimeDisparity is not
         * subtracted from any timer.
         */
        override fun onTick(MState: Long, TimeDisparity: Long) {
            handler?.post {
                if (needsReload.get()) {
                    initLocalData()
                } else {
                    tick(MState, TimeDisparity)
                }
            }
        }
    }
}
