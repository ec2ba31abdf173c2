/*
 * Turns per-type SeiBean data into UTF-8 JSON payloads and parses incoming payloads back into
 * beans. Outgoing data lives in beansByType plus the fixed mainBean and faceBean, and buildSei or
 * buildLinkSei serialize them into an object keyed by bean type. Incoming bytes are parsed on a
 * background coroutine: type-3 entries fill linkBeansByUid keyed by uid, other types fill
 * pendingBeans, and each accepted bean is handed to dispatchSei on the main dispatcher.
 * HostInConstant.linkUidSet decides which link uids are kept, and reset() empties every map and
 * that set.
 */
package com.bralefen.live.sei

import android.graphics.PointF
import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpUtilsLite
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.FileUtilsLite
import com.qihoo.livecloudrefactor.hostin.main.HostInConstant
import java.text.DecimalFormat
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SeiManager private constructor() {

    /**
     * Outgoing beans keyed by their t value; getOrCreateBean and putBean are the only writers
     * apart from reset.
     */
    private val beansByType = hashMapOf<Int, SeiBean>()

    private var faceInterval = 0
    /**
     * Holds only the most recently launched parse coroutine, so reset() can cancel that one and no
     * earlier ones.
     */
    private var parseJob: Job? = null

    val process_indices = listOf(39, 57, 89)


    interface DispatchSei {
        fun isReady(): Boolean
        fun onSei(type: Int, bean: SeiBean)
        fun onLinkSei(requestId: String?, progress: Long, start: Long)
    }

    var dispatchSei: DispatchSei? = null

    val mainBean: SeiBean
    val faceBean: SeiBean

    /**
     * Runs before the properties declared below it are initialized, so it must not touch
     * linkBeansByUid, pendingBeans or faceFormat. faceBean is not stored in beansByType, and it
     * stays unsent until updateFacePoints is called.
     */
    init {
        loadFaceInterval()
        mainBean = getOrCreateBean(0)
        mainBean.v += 1
        mainBean.d.put("p", "android")
        mainBean.d.put("v", mainBean.v)
        faceBean = SeiBean().apply {
            this.t = 2
            this.needSend = false
        }
    }

    private val linkBeansByUid = ConcurrentHashMap<String, SeiBean>()
    /**
     * The stored preference is multiplied by 15: the default 15 gives 225, and a stored 0 also
     * falls back to 225.
     */
    private fun loadFaceInterval() {
        faceInterval = PreferenceManagerLite.getInt("sei_face_interval", 15)
        faceInterval *= 15
        if (faceInterval == 0) {
            faceInterval = 225
        }
    }

    val pendingBeans = hashMapOf<Int, SeiBean>()

    val progressKeyName = "kProgressKey"
    val requestIdKey = "request_id"

    /**
     * Always marks the face bean for sending, including when it only reports "fc" 0. Null points
     * or a zero dimension clear "f". Fewer points than the largest index plus one still set "fc"
     * to 1, with an empty "f".
     */
    fun updateFacePoints(fs: Array<PointF>?, width: Int, height: Int) {
        faceBean.needSend = true
        if (width == 0 || height == 0) {
            faceBean.d.put("fc", 0)
            faceBean.d.remove("f")
            return
        }
        val obj = fs?.let {
            val buffer = StringBuffer()
            if (process_indices[2] < it.size) {
                for (i in process_indices.indices) {
                    if (i > 0) {
                        buffer.append(",")
                    }
                    val ndx = process_indices[i]
                    // Ratios are clamped below 1, so the format always yields "0.xxxx" and
                    // dropping two characters keeps the four digits: x 320 on width 1280 gives
                    // 0.25, "0.2500", then "2500".
                    val xStr = faceFormat.format((it[ndx].x / width).coerceIn(0f, 0.9999f)).substring(2)//移除前两位0
                    val yStr = faceFormat.format((it[ndx].y / height).coerceIn(0f, 0.9999f)).substring(2)//移除前两位0
                    buffer.append(xStr).append(",").append(yStr)
                }
            }
            faceBean.d.put("fc", 1)
            faceBean.d.put("f", buffer.toString())
        }

        if (obj == null) {
            faceBean.d.put("fc", 0)
            faceBean.d.remove("f")
        }
    }

    private val faceFormat = DecimalFormat("0.0000")

    /**
     * An existing bean of the same type keeps its identity and only takes over the new data. A new
     * bean is stored as-is, and put returns the previous value, null here, so its version is not
     * bumped.
     */
    fun putBean(bean: SeiBean?) {
        if (bean == null) return
        val old = beansByType[bean.t]
        val result = if (old == null) {
            beansByType.put(bean.t, bean)
        } else {
            old.d = bean.d
            old
        }
        result?.let {
            it.v = it.v + 1
            it.d.put("v", it.v)
        }
    }

    /**
     * Only builds when a type-3 bean is registered. Link beans whose uid has left linkUidSet are
     * dropped while iterating, which the concurrent map allows. Result shape: {"3": {uid: data,
     * ...}}, or null when no tracked uid remains.
     */
    fun buildLinkSei(): ByteArray? {
        try {
            val dispatchSei = dispatchSei
            if (dispatchSei?.isReady() == true) return null
            val bean = beansByType[3]
            if (bean != null) {
                bean.updateFps()
                val outer = JSONObject()
                val inner = JSONObject()
                if ((bean.needSend && bean.d != null && bean.d.length() > 0) || faceBean.needSend) {
                    for (entry in linkBeansByUid.entries) {
                        val uid = entry.key
                        if (HostInConstant.linkUidSet.contains(uid)) {
                            val value = entry.value
                            inner.put(uid, value.d)
                            if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                                value.d.remove("2")
                            }
                        } else {
                            LogManagerLite.getInstance().logMessage("linksei", "sendLinksei remove uid=$uid")
                            linkBeansByUid.remove(uid)
                        }
                    }
                    mainBean.d.put("t", HttpUtilsLite.getCurrentTime())
                    bean.d.put(mainBean.t.toString(), mainBean.d)
                }
                if (faceBean.needSend && faceBean.d != null && faceBean.d.length() > 0) {
                    bean.d.put(faceBean.t.toString(), faceBean.d)
                    markFaceSent()
                }
                if (inner.length() > 0) {
                    outer.put("3", inner)
                    return FileUtilsLite.stringToBytes(outer.toString(), "utf-8")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Every bean with needSend set and non-empty data is written under its type key. The main bean
     * is written last with a fresh "t", so its key holds the timestamped data even if the loop
     * already wrote it. Any exception yields null.
     */
    fun buildSei(): ByteArray? {
        try {
            val entries = beansByType.entries
            val `object` = JSONObject()
            for (beanEntry in entries) {
                val bean = beanEntry.value
                bean.updateFps()
                if (bean.needSend && bean.d != null && bean.d.length() > 0) {
                    `object`.put("${bean.t}", bean.d)
                }
            }
            if (faceBean.needSend && faceBean.d != null && faceBean.d.length() > 0) {
                `object`.put(faceBean.t.toString(), faceBean.d)
                // The face data goes out once per updateFacePoints call.
                markFaceSent()
            }
            if (`object`.length() > 0) {
                mainBean.d?.let {
                    it.put("t", HttpUtilsLite.getCurrentTime())
                    `object`.put(mainBean.t.toString(), it)
                }
                return FileUtilsLite.stringToBytes(`object`.toString(), "utf-8")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * New beans are registered immediately with currFps set to -1, so a second call with the same
     * t returns the same instance.
     */
    fun getOrCreateBean(t: Int): SeiBean {
        beansByType[t].let {
            return if (it == null) {
                return SeiBean().apply {
                    beansByType[t] = this
                    this.t = t
                    currFps = -1
                }
            } else
                it
        }
    }

    /**
     * A payload with the progress key is forwarded to onLinkSei and nothing else is read.
     * Otherwise only the sender's own entry under "3" is applied, its "2" key is stripped, and its
     * version is taken as-is without comparison. A non-numeric top-level key throws and ends the
     * whole parse.
     */
    fun parseLinkSei(uid: String, bytes: ByteArray?) {
        val start = System.currentTimeMillis()
        parseJob = GlobalScope.launch(Dispatchers.Default) {
            try {
                val string = FileUtilsLite.bytesToString(bytes, "utf-8")
                val `object` = JSONObject(string)
                if (`object`.has(progressKeyName)) {
                    val progress = `object`.optLong(progressKeyName)
                    val requestId = `object`.optString(requestIdKey)
                    withContext(Dispatchers.Main) {
                        dispatchSei?.onLinkSei(requestId, progress, start)
                    }
                    return@launch
                }
                // A sender no longer in linkUidSet loses its cached bean, and its payload is
                // ignored.
                if (!HostInConstant.linkUidSet.contains(uid)) {
                    LogManagerLite.getInstance().logMessage("linksei", "parseLinkSeiBean remove uid=$uid")
                    linkBeansByUid.remove(uid)
                    return@launch
                }
                val iterator = `object`.keys()
                while (iterator.hasNext()) {
                    val keyType = iterator.next()
                    val valueObject = `object`.optJSONObject(keyType) ?: continue
                    val type = Integer.parseInt(keyType)
                    if (type == 3) {
                        val iteratorLinkUid = valueObject.keys()
                        while (iteratorLinkUid.hasNext()) {
                            val linkUid = iteratorLinkUid.next()

                            if (TextUtils.equals(linkUid, uid)) {
                                val valueBeanObject = valueObject.optJSONObject(linkUid) ?: continue
                                val bean = linkBeansByUid[linkUid]
                                val serverVersion = valueBeanObject.optLong("v", -1)
                                val result = bean ?: SeiBean().apply {
                                    this.t = type
                                    this.uid = linkUid
                                    linkBeansByUid.put(linkUid, this)
                                }
                                valueBeanObject.remove("2")
                                result.d = valueBeanObject
                                result.v = serverVersion
                                result?.let {
                                    withContext(Dispatchers.Main) {
                                        dispatchSei?.onSei(type, it)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Non-link types are applied only when newer than what pendingBeans holds. For example, with
     * held v 4, an incoming 5 is accepted and dispatched, while 4 or a missing "v" (read as -1) is
     * ignored. Link entries under "3" are applied for every uid without a version check.
     */
    fun parseSei(requestId: String?, bytes: ByteArray?) {
        val start = System.currentTimeMillis()
        parseJob = GlobalScope.launch(Dispatchers.Default) {
            try {
                val string = FileUtilsLite.bytesToString(bytes, "utf-8")
                val `object` = JSONObject(string)
                if (`object`.has(progressKeyName)) {
                    val progress = `object`.optLong(progressKeyName)
                    val seiRequestId = `object`.optString(requestIdKey)
                    // Unlike parseLinkSei, this callback is invoked on the coroutine's background
                    // dispatcher.
                    dispatchSei?.onLinkSei(seiRequestId, progress, start)
                    return@launch
                }
                val iterator = `object`.keys()
                while (iterator.hasNext()) {
                    val keyType = iterator.next()
                    val valueObject = `object`.optJSONObject(keyType) ?: continue
                    val type = Integer.parseInt(keyType)
                    if (type != 3) {
                        val serverVersion = valueObject.optLong("v", -1)
                        // Parse coroutines can run concurrently, so reads and writes of
                        // pendingBeans happen under its lock, here and in reset and removeBean.
                        val bean = synchronized(pendingBeans) {
                            val held = pendingBeans[type] ?: SeiBean().apply {
                                this.t = type
                                pendingBeans[type] = this
                            }
                            if (held.v < serverVersion) {
                                held.d = valueObject
                                held.v = serverVersion
                                held
                            } else {
                                null
                            }
                        }
                        bean?.let {
                            withContext(Dispatchers.Main) {
                                dispatchSei?.onSei(type, it)
                            }
                        }
                        continue
                    }

                    val iteratorLinkUid = valueObject.keys()
                    while (iteratorLinkUid.hasNext()) {
                        val linkUid = iteratorLinkUid.next()
                        val valueBeanObject = valueObject.optJSONObject(linkUid) ?: continue
                        val bean = linkBeansByUid[linkUid]
                        val serverVersion = valueBeanObject.optLong("v", -1)
                        val result = bean ?: SeiBean().apply {
                            this.t = type
                            this.uid = linkUid
                            linkBeansByUid.put(linkUid, this)
                        }
                        result.d = valueBeanObject
                        result.v = serverVersion
                        result.let {
                            withContext(Dispatchers.Main) {
                                dispatchSei?.onSei(type, it)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Cancels only the latest parse job, so a coroutine launched earlier can still write into the
     * maps after they are cleared.
     */
    fun reset() {
        parseJob?.cancel()
        synchronized(pendingBeans) {
            pendingBeans.clear()
        }
        linkBeansByUid.clear()
        beansByType.clear()
        HostInConstant.linkUidSet.clear()
    }

    fun markFaceSent() {
        faceBean.needSend = false
    }

    /**
     * Drops the held version for that type, so the next parseSei for it compares against a freshly
     * created bean.
     */
    fun removeBean(index: Int) {
        synchronized(pendingBeans) {
            pendingBeans.remove(index)
        }
    }

    companion object {
        private var instance: SeiManager? = null

        /**
         * Lazily creates a single shared instance, and the lock keeps concurrent first calls from
         * creating two. The return type is nullable, but once created it is never null.
         */
        @JvmStatic
        @Synchronized
        fun getOrCreateInstance(): SeiManager? {
            if (null == instance) {
                instance = SeiManager()
            }
            return instance
        }
    }
}
