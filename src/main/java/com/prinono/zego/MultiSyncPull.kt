/*
 * Keeps a set of tracked sync keys, each holding an id and the last version seen, and polls one
 * sync endpoint on a timer by posting every tracked key. The server sends back entries, and only
 * those with a matching id and a higher version are accepted. Each accepted entry is parsed by key
 * into a typed bean, stored in a shared value map and handed to observers at once; the whole batch
 * then goes to listeners on the main thread. A callfreq in the response can change the poll
 * period, which reschedules the timer. Callers register keys through putSyncKey, updateSyncKey,
 * updateKeys or resetSyncKey and start polling with startSync; stopSync cancels all work and
 * clears keys, values and observers.
 */
package com.prinono.zego

import android.os.Handler
import android.text.TextUtils
import com.didiglobal.booster.instrument.ShadowTimer
import com.engine.logfile.LogManager
import com.engine.utils.JSONUtils
import com.bralefen.base.BaseApplication
import com.bralefen.bean.StreamBean
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.bean.feed.PRoomBean
import com.bralefen.bean.link.LinkInfoBean
import com.bralefen.detail.emperor.EmperorWorshipSyncData
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean
import com.bralefen.gift.notice.announcement.LiveAnnouncement
import com.bralefen.lashou.LashouSubscriptManager
import com.bralefen.lashou.bean.ActivityIconBean
import com.bralefen.live.audience.rank.ContributeRankSyncData
import com.bralefen.live.pannel.program.ProgramSyncData
import com.bralefen.live.view.sticker.v2.StickerSyncData
import com.bralefen.manager.RequestIdPool
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonPostRequest
import com.bralefen.pk.bean.MultiLinkBean
import com.bralefen.proom.bean.ProomIncome
import com.bralefen.proom.bean.ProomNaming
import com.bralefen.proom.bean.ProomSetting
import com.bralefen.proom.bean.ProomSort
import com.bralefen.proom.bean.ProomUsers
import com.bralefen.thread.ThreadUtils
import com.prinono.zego.bean.H5WanBean
import com.prinono.zego.bean.HostSyncPullBean
import com.prinono.zego.bean.LinkCompatBean
import com.prinono.zego.bean.LinkMemberSetting
import com.prinono.zego.bean.LinkPkGetPkInfoBean
import com.prinono.zego.bean.RoomH5Bean
import com.prinono.zego.syncpull.SyncPullObserver
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONArray
import org.json.JSONObject

/**
 * 主播连麦同步拉流及为直播间其他数据提供同步方案
 */
class MultiSyncPull {

    /**
     * Listener callbacks are posted to the main looper because responses and timer ticks arrive on
     * other threads.
     */
    private val mainHandler = Handler(BaseApplication.getContext().mainLooper)

    /**
     * Tracked keys by name. Each entry's version is what gets sent to the server, and responses
     * change version and exists in place. The map is concurrent because the timer thread, network
     * callbacks and callers all use it.
     */
    private val syncKeys = ConcurrentHashMap<String, SyncKey>()
    private var syncTimer: Timer? = null
    private var syncTimerTask: TimerTask? = null
    private var syncTask: HttpTask? = null
    private var singleKeyTask: HttpTask? = null
    private var requestListener: MultiSyncRequestListener? = null
    /**
     * Poll interval in milliseconds. Responses can replace it with callfreq seconds times 1000, so
     * callfreq 3 gives 3000.
     */
    private var syncPeriod = 5000L
    /**
     * Nothing here changes this from 0, so the first poll fires as soon as the timer is scheduled.
     */
    private var syncDelay = 0L
    /**
     * Set only by resetSyncTime. Until then it is 0, so the duration parameter counts whole
     * seconds since the epoch.
     */
    private var lastSyncTime: Long = 0L
    /**
     * Listeners get batched MultiSyncData on the main thread. Observers instead get each stored
     * map synchronously on whatever thread stored it.
     */
    private var listeners = HashSet<MultiSyncListener>()
    private var roomActId: String? = null
    /**
     * Latest parsed value per key, filled by both the polling path and the single-key path. Only
     * removeSyncKey and stopSync remove entries.
     */
    private val syncValues = ConcurrentHashMap<String, SyncValue>()

    private val observers = CopyOnWriteArraySet<SyncPullObserver>()

    /**
     * Runs on the timer thread every period. It builds a fresh response listener and sends one
     * POST carrying every tracked key.
     */
    private fun requestSync() {
        // With no tracked keys no request is made, but the timer keeps ticking.
        if (syncKeys.isEmpty()) {
            return
        }
        // The listener is kept in a field so stopSyncInternal can mark it stopped; a response that
        // arrives after that is dropped.
        requestListener = object : MultiSyncRequestListener() {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {

            }

            override fun onAsyncResponse(response: JSONObject?) {
                if (isStopped()) return
                if (response != null) {
                    // Starts at Long.MAX_VALUE so the smallest callfreq among accepted entries
                    // wins; if it stays there, the period is left alone.
                    var minCallFreq: Long = Long.MAX_VALUE
                    val dataObject = response.optJSONObject("data")
                    val time = response.optLong("time")
                    val newValues = HashMap<String, SyncValue>()
                    for (key in dataObject.keys()) {
                        val sub = dataObject.optJSONObject(key) ?: continue
                        val callfreq = sub.optLong("callfreq")
                        val exists = sub.optBoolean("exists")
                        val id = sub.optString("id")
                        val version = sub.optLong("v")
                        val data = sub.optJSONObject("data")
                        val syncKey: SyncKey? = syncKeys[key]
                        // Entries for keys that are not tracked, or that are tracked under a
                        // different id, are skipped.
                        if (syncKey == null) {
                            continue
                        }
                        if (!TextUtils.equals(id, syncKey.id)) {
                            continue
                        }
                        // A version of 0 or a missing data object is treated as no change.
                        if (version == 0L || data == null) {
                            continue
                        }
                        // Versions that are stale or already seen are ignored, so each version is
                        // delivered at most once.
                        if (syncKey.version >= version) {
                            continue
                        }
                        syncKey.version = version
                        // A removal resets the version to 0 so the next poll asks for the full
                        // value. Example: tracked v=5, server sends v=6 with exists=false and
                        // data={}; the stored version becomes 0.
                        if (!exists && data.length() == 0) {
                            syncKey.version = 0L
                        }
                        // Empty data for a key already known to be absent is not reported. If the
                        // key existed before, the empty data is delivered once, with a null value,
                        // so listeners can clear it.
                        if (data.length() == 0 && !syncKey.exists) {
                            continue
                        }
                        syncKey.exists = exists
                        // Gives null for empty data or unknown keys; the raw JSON is still kept in
                        // the SyncValue.
                        val value = parseValue(key, data)
                        newValues[key] = SyncValue(syncKey, data, value)
                        // Called once per accepted entry with the map built so far, so observers
                        // receive a growing map within one response.
                        storeValues(newValues)
                        if (callfreq < minCallFreq) {
                            minCallFreq = callfreq
                        }
                    }
                    if (newValues.size > 0) {
                        if (isStopped()) return
                        // A callfreq of 0 or a missing one leaves the period unchanged.
                        if (minCallFreq < Long.MAX_VALUE && minCallFreq > 0) {
                            val newSyncPeriod = minCallFreq * 1000
                            if (newSyncPeriod != syncPeriod) {
                                syncPeriod = newSyncPeriod
                                // Rescheduling cancels the current timer and the handle of the
                                // in-flight task, then restarts with zero delay, so the next poll
                                // comes right away at the new rate.
                                startSync(roomActId)
                            }
                        }
                        val syncData = MultiSyncData(time, newValues);
                        mainHandler.post {
                            LashouSubscriptManager.getInstance().setServerTime(time);
                            listeners.forEach {
                                it.onSyncData(syncData)
                            }
                        }
                    } else {
                        // Server time is forwarded even when nothing changed.
                        mainHandler.post {
                            LashouSubscriptManager.getInstance().setServerTime(time);
                        }
                    }
                }
            }
        }
        val sb = StringBuffer()
        sb.append(HttpConstant.Sync.URL)
        sb.append("?duration=")
        // Whole seconds since resetSyncTime.
        sb.append((System.currentTimeMillis() - lastSyncTime) / 1000)
        // room_act_id is added only when roomActId is set and the pool returns a request id for
        // it.
        roomActId?.let {
            val requestId = RequestIdPool.getInstance().getOrCreateRequestId(it)
            if (requestId != null) {
                sb.append("&room_act_id=$requestId")
            }
        }
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        val list = ArrayList<JSONArray>(syncKeys.size)
        // Each tracked key is sent with its current version, which the server compares against.
        for (item in syncKeys) {
            list.add(jsonArray.put(item.value.toJson()))
        }
        jsonObject.put("data", jsonArray)
        val jsonPostRequest = JsonPostRequest(sb.toString(), requestListener, jsonObject.toString())
        // No retries, and onFailure does nothing, so a failed poll is followed only by the next
        // timer tick.
        jsonPostRequest.setRetry(false)
        syncTask = HttpClient.addRequest(jsonPostRequest)
    }

    /**
     * Cancels the in-flight poll and any existing timer before creating a new one, so repeated
     * startSync calls replace the schedule rather than add to it.
     */
    private fun scheduleSyncTimer() {
        syncTask?.cancel()
        syncTask = null
        syncTimer?.cancel()
        syncTimer = null
        syncTimerTask?.cancel()
        syncTimerTask = null

        syncTimer = ShadowTimer("\u200bcom.link.zego.MultiSyncPull")
        val task = object : TimerTask() {
            override fun run() {
                requestSync()
            }
        }
        syncTimerTask = task
        // Timer.schedule throws IllegalArgumentException for a period that is not positive, so the
        // period falls back to 5000.
        if (syncPeriod <= 0) {
            syncPeriod = 5000
        }
        syncTimer?.schedule(task, syncDelay, syncPeriod)
    }

    /**
     * Cancels the timer and both request tasks, marks the poll listener stopped, and forgets all
     * keys and values. Every observer is cleared and removed, but listeners are kept. Keys must be
     * registered again before a later startSync has anything to poll.
     */
    private fun stopSyncInternal() {
        syncTimer?.cancel()
        syncTimer = null
        syncTimerTask?.cancel()
        syncTimerTask = null
        syncTask?.cancel()
        syncTask = null
        singleKeyTask?.cancel()
        singleKeyTask = null
        requestListener?.stop()
        requestListener = null
        syncKeys.clear()
        observers.forEach {
            it.clear()
        }
        observers.clear()
        syncValues.clear()
        LogManager.getInstance().i("dy_link_layout", "stopSync")
        roomActId = null
    }

    /**
     * Maps each known key name to its bean class; link_room and link_room_member_setting share a
     * class. Empty data or an unknown key gives null.
     */
    private fun parseValue(key: String, data: JSONObject): Any? {
        if (data.length() == 0) {
            return null
        }
        when (key) {
            "link" -> {
                return JSONUtils.fromJson(LinkInfoBean::class.java, data.toString())
            }
            "link_room_member_setting" -> {
                return JSONUtils.fromJson(MultiLinkBean::class.java, data.toString())
            }
            "link_room" -> {
                return JSONUtils.fromJson(MultiLinkBean::class.java, data.toString())
            }
            "p_room" -> {
                return JSONUtils.fromJson(PRoomBean::class.java, data.toString())
            }
            "p_setting" -> {
                // dynamicBackground is read from the raw JSON: it is true only when
                // settings."4".dynamicBackground is a JSON object.
                val pSetting = JSONUtils.fromJson(ProomSetting::class.java, data.toString())
                pSetting.dynamicBackground =
                    data.optJSONObject("settings")?.optJSONObject("4")?.optJSONObject("dynamicBackground") != null
                return pSetting
            }
            "p_income" -> {
                return JSONUtils.fromJson(ProomIncome::class.java, data.toString())
            }
            "p_user" -> {
                return JSONUtils.fromJson(ProomUsers::class.java, data.toString())
            }
            "p_naming" -> {
                return JSONUtils.fromJson(ProomNaming::class.java, data.toString())
            }
            "room_notice" -> {
                return JSONUtils.fromJson(LiveAnnouncement::class.java, data.toString())
            }
            "activity_icon" -> {
                return JSONUtils.fromJson(ActivityIconBean::class.java, data.toString())
            }
            "activity_icon_new" -> {
                // Uses the same bean as activity_icon, flagged with isNew.
                return JSONUtils.fromJson(ActivityIconBean::class.java, data.toString()).apply {
                    isNew = true
                }
            }
            "stream" -> {
                return JSONUtils.fromJson(StreamBean::class.java, data.toString())
            }
            "h5_wan" -> {
                return JSONUtils.fromJson(H5WanBean::class.java, data.toString())
            }
            "compat" -> {
                return JSONUtils.fromJson(LinkCompatBean::class.java, data.toString())
            }
            "link_mic" -> {
                return JSONUtils.fromJson(PRoomLinkBean::class.java, data.toString())
            }
            "link_member_setting" -> {
                return JSONUtils.fromJson(LinkMemberSetting::class.java, data.toString())
            }
            "outlayGift" -> {
                return JSONUtils.fromJson(ExternalGiftSequenceBean::class.java, data.toString())
            }
            "liveContributeRank" -> {
                return JSONUtils.fromJson(ContributeRankSyncData::class.java, data.toString())
            }
            "live_sticker" -> {
                return JSONUtils.fromJson(StickerSyncData::class.java, data.toString())
            }
            "anchor_program_list" -> {
                return JSONUtils.fromJson(ProgramSyncData::class.java, data.toString())
            }
            "emperor_worship" -> {
                return JSONUtils.fromJson(EmperorWorshipSyncData::class.java, data.toString())
            }
            "link_pk" -> {
                return JSONUtils.fromJson(LinkPkGetPkInfoBean::class.java, data.toString())
            }
            "room_h5" -> {
                return JSONUtils.fromJson(RoomH5Bean::class.java, data.toString())
            }
            "buff_price" -> {
                return JSONUtils.fromJson(HostSyncPullBean.BuffPrice::class.java, data.toString())
            }
            "p_link_user_sort" -> {
                return JSONUtils.fromJson(ProomSort::class.java, data.toString());
            }
            "imageOccupy"->{
                return JSONUtils.fromJson(VirtualPKInfo.Plugin::class.java, data.toString());
            }
            else -> return null
        }
    }

    /**
     * Merges into the shared map first, then notifies observers on the current thread, which may
     * be the timer, network or calling thread.
     */
    private fun storeValues(newValues: HashMap<String, SyncValue>) {
        syncValues.putAll(newValues)
        observers.forEach {
            it.onSyncValues(newValues)
        }
    }

    fun removeListener(syncListener: MultiSyncListener) {
        listeners.remove(syncListener)
    }

    /**
     * Requests one key with version 0 to force full data. The response goes through its own
     * listener, so it applies only if the key is tracked with this same id.
     */
    fun syncSingleKey(key: String, id: String) {
        // If the key is tracked under this id, its version is set to 0 so the regular poll also
        // fetches the full value.
        val trackedKey = syncKeys[key]
        if (trackedKey != null && TextUtils.equals(id, trackedKey.id)) {
            trackedKey.version = 0L
        }
        val singleKeyListener = object : MultiSyncRequestListener() {
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, jsonObject: JSONObject?) {

            }

            override fun onAsyncResponse(response: JSONObject?) {
                val dataObject = response?.optJSONObject("data") ?: return
                // Drops the response if the key was removed or rebound to another id while the
                // request was in flight.
                if (!TextUtils.equals(id, syncKeys[key]?.id)) return
                val time = response.optLong("time")
                // parseSyncData applies the version and exists rules and can also adopt keys that
                // are not tracked. It returns null when nothing is new.
                val syncData = parseSyncData(time, dataObject) ?: return
                mainHandler.post {
                    LashouSubscriptManager.getInstance().setServerTime(time)
                    listeners.forEach {
                        it.onSyncData(syncData)
                    }
                }
            }
        }
        val sb = StringBuffer()
        sb.append(HttpConstant.Sync.URL)
        sb.append("?duration=")
        sb.append((System.currentTimeMillis() - lastSyncTime) / 1000)
        roomActId?.let {
            val requestId = RequestIdPool.getInstance().getOrCreateRequestId(it)
            if (requestId != null) {
                sb.append("&room_act_id=$requestId")
            }
        }
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        // Sending version 0 asks for the full current value, whatever version is tracked.
        jsonArray.put(SyncKey(key, id, 0L, false).toJson())
        jsonObject.put("data", jsonArray)
        val jsonPostRequest = JsonPostRequest(sb.toString(), singleKeyListener, jsonObject.toString())
        jsonPostRequest.setRetry(false)
        // Only the latest handle is kept; stopSync cancels that one.
        singleKeyTask = HttpClient.addRequest(jsonPostRequest)
    }

    /**
     * Rebinds only the icon keys that are already tracked, resetting their version to 0. A null or
     * empty id changes nothing, and polling is not restarted.
     */
    fun updateActivityIconKeys(id: String?) {
        if (!TextUtils.isEmpty(id)) {
            if (syncKeys["activity_icon"] != null) {
                syncKeys["activity_icon"] = SyncKey("activity_icon", id!!, 0, false)
            }
            if (syncKeys["activity_icon_new"] != null) {
                syncKeys["activity_icon_new"] = SyncKey("activity_icon_new", id!!, 0, false)
            }
        }
    }

    fun resetSyncTime() {
        lastSyncTime = System.currentTimeMillis()
    }

    /**
     * roomActId is stored on the caller's thread and the timer is rescheduled on a worker thread.
     * The class also calls this itself to apply a new period, passing the current roomActId.
     */
    fun startSync(roomActId: String?) {
        this.roomActId = roomActId
        ThreadUtils.execute {
            scheduleSyncTimer()
        }
    }

    fun stopSync() {
        ThreadUtils.execute {
            stopSyncInternal()
        }
    }

    /**
     * Put a sync key with id and sync version.
     */
    fun putSyncKey(key:String, id:String, version:Long) {
        // Overwrites any existing entry with exists false and does not start polling.
        syncKeys[key] = SyncKey(key, id, version, false)
    }

    fun addListener(syncListener: MultiSyncListener) {
        listeners.add(syncListener)
    }

    fun addObserver(observer:SyncPullObserver) {
        observers.add(observer)
    }

    /**
     * Update a sync key with id and sync version.
     * Returns false only if the id is unchanged and the version is not newer.
     */
    fun updateSyncKey(key: String, id: String, version: Long): Boolean {
        var needSync = false
        val syncKey:SyncKey? = syncKeys[key]
        if (syncKey != null) {
            // A different id creates a fresh key with exists false.
            if (!TextUtils.equals(id, syncKey.id)) {
                syncKeys[key] = SyncKey(key, id, version, false)
                needSync = true
            } else if (syncKey.version < version) {
                syncKeys[key] = SyncKey(key, id, version, true)
                needSync = true
            }
        } else {
            syncKeys[key] = SyncKey(key, id, version, false)
            needSync = true
        }
        return needSync
    }

    /**
     * Does nothing for the same id. Otherwise it tracks the key from version 0 and restarts
     * polling, which polls immediately.
     */
    fun resetSyncKey(key: String, id: String) {
        if (syncKeys[key] != null) {
            val syncKey = syncKeys[key]
            if (TextUtils.equals(id, syncKey?.id)) {
                return
            }
        }
        syncKeys[key] = SyncKey(key, id, 0L, false)

        startSync(roomActId)
    }

    /**
     * Applies updateKeyId to each entry and restarts polling once if any id changed; null values
     * are skipped.
     */
    fun updateKeys(keyMap: HashMap<String, String>) {
        var shouldSync = false
        for (key in keyMap.keys) {
            val id = keyMap[key] ?: continue
            if (updateKeyId(key, id)) {
                shouldSync = true
            }
        }
        if (shouldSync) {
            startSync(roomActId)
        }
    }

    /**
     * Returns true when the key is new or its id differs; the key then restarts at version 0. An
     * unchanged id keeps its version.
     */
    fun updateKeyId(key: String, id: String): Boolean {
        if (syncKeys[key] != null) {
            val syncKey = syncKeys[key]
            if (TextUtils.equals(id, syncKey?.id)) {
                return false
            }
        }
        syncKeys[key] = SyncKey(key, id, 0L, false)
        return true
    }

    /**
     * Returns the live map, so later stores and removals show through to the caller.
     */
    fun getSyncValues(): ConcurrentHashMap<String, SyncValue> {
        return syncValues
    }

    fun getSyncValue(key: String): SyncValue? {
        return syncValues[key]
    }

    /**
     * Tracked keys with a matching id follow the same version and exists rules as the poll.
     * Entries for untracked keys or other ids are adopted if they exist and carry data, replacing
     * the tracked key. The version argument only becomes the MultiSyncData's first field; the
     * single-key path passes the response time.
     */
    fun parseSyncData(version: Long, dataJson: JSONObject): MultiSyncData? {
        val newValues = HashMap<String, SyncValue>()
        val keys = dataJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val data = dataJson.optJSONObject(key) ?: continue
            val exists = data.optBoolean("exists")
            val id = data.optString("id")
            val v = data.optLong("v")
            val detailData = data.optJSONObject("data")
            if (v != 0L && detailData != null) {
                val cachedKey = syncKeys[key]
                if (TextUtils.equals(key, "high_chat_room")) {
                    LogManager.getInstance().i("dy_link_layout", "high_chat_room, chat sync, v=$v, id=$id, exists=$exists, data.len=${detailData.length()}, cached=${cachedKey}, in thread:"+Thread.currentThread()+", data="+detailData)
                }
                if (cachedKey != null && TextUtils.equals(id, cachedKey.id)) {
                    if (cachedKey.version < v) {
                        cachedKey.version = v
                        if (!exists && detailData.length() == 0) {
                            cachedKey.version = 0L
                        }
                        if (detailData.length() == 0 && !cachedKey.exists) {
                            continue
                        }
                        cachedKey.exists = exists
                        val detailObj = parseValue(key, detailData)
                        newValues[key] = SyncValue(cachedKey, detailData, detailObj)
                        storeValues(newValues)
                    }
                } else {
                    // Entries that are not tracked and do not exist are ignored.
                    if (!exists) {
                        continue
                    }
                    if (detailData.length() > 0) {
                        val newKey = SyncKey(key, id, v, exists)
                        if (!TextUtils.equals("compat", key)) {
                            // compat values are parsed and delivered but never tracked, so polling
                            // does not request them.
                            syncKeys[key] = newKey
                        }
                        val value = parseValue(key, detailData)
                        newValues[key] = SyncValue(newKey, detailData, value)
                        storeValues(newValues)
                    }
                }
            }
        }
        // Null means no key produced a new value.
        if (newValues.size > 0) {
            return MultiSyncData(version, newValues)
        }
        return null
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * 删除指定key的SyncValue
     */
    fun removeSyncKey(key: String, removeKey: Boolean) {
        // With removeKey false the key keeps being polled, and only its cached value is dropped.
        if (removeKey) {
            syncKeys.remove(key)
        }
        syncValues.remove(key)
    }

    /**
     * One shared instance for the process, created lazily under a lock. getInstance gives Java
     * callers a static accessor, and the property getter is renamed so the two do not clash on the
     * JVM.
     */
    companion object {
        @get:JvmName("getInstanceLazy")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MultiSyncPull()
        }

        @JvmStatic
        fun getInstance(): MultiSyncPull = instance
    }
}
