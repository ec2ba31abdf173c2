/*
 * Static entry point for analytics tracking. Each tracking call first checks an on/off flag stored
 * in PreferenceManagerLite and forwards to the lazily created FinderImpl singleton only when the
 * flag is 1. init must run first so the SDK is configured and started. getAbConfig, getDeviceId
 * and getSsid are not gated by the flag; the two id getters return cached values that stay null
 * until the SDK reports them.
 */
package com.bralefen.finder

import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog
import org.json.JSONObject

object Finder {
    private val tag = Finder::class.java.simpleName

    /**
     * Built on first use, so loading Finder by itself does not create FinderImpl.
     */
    private val finderImpl by lazy {
        FinderImpl.getInstance()
    }

    @JvmStatic
    fun getAbConfig(key: String): String? {
        return finderImpl.getAbConfig(key)
    }

    @JvmStatic
    fun getDeviceId(): String? {
        return finderImpl.getDeviceId()
    }

    @JvmStatic
    fun getSsid(): String? {
        return finderImpl.getSsid()
    }

    @JvmStatic
    fun init() {
        LivingLog.log(tag, "init: ${isEnabled()}")
        if (isEnabled()) {
            finderImpl.initAppLog()
        }
    }

    @JvmStatic
    fun trackEventHashMap(
        eventName: String?,
        maps: Map<String, String?>?,
    ) {
        if (isEnabled()) {
            val jsonObject = JSONObject()
            // A null map still sends the event with an empty JSONObject. put with a null value
            // removes the key, so a map of "a" to null produces {}.
            maps?.forEach {
                jsonObject.put(it.key, it.value)
            }
            finderImpl.trackEventJson(eventName, jsonObject)
        }
    }

    @JvmStatic
    fun trackEventMap(
        eventName: String?,
        maps: Map<String, Any?>?,
    ) {
        if (isEnabled()) {
            LivingLog.logParams(tag, eventName, maps)
            finderImpl.trackEventMap(eventName, maps)
        }
    }

    @JvmStatic
    fun trackEventJson(
        eventName: String?,
        jsonObject: JSONObject?,
    ) {
        if (isEnabled()) {
            LivingLog.logParams(tag, eventName, jsonObject)
            finderImpl.trackEventJson(eventName, jsonObject)
        }
    }

    @JvmStatic
    fun profileSet(jsonObject: JSONObject?) {
        if (isEnabled()) {
            finderImpl.profileSet(jsonObject)
        }
    }

    @JvmStatic
    fun setHeaderInfo(maps: HashMap<String, Any>?) {
        if (isEnabled()) {
            finderImpl.setHeaderInfo(maps)
        }
    }

    @JvmStatic
    fun setUserUniqueId(uid: String?) {
        if (isEnabled()) {
            finderImpl.setUserUniqueId(uid)
        }
    }

    @JvmStatic
    fun onEvent(event: String?) {
        if (isEnabled()) {
            LivingLog.log(tag, event)
            finderImpl.onEvent(event)
        }
    }

    /**
     * Returns the instance without checking isEnabled, so callers can reach the SDK even when
     * tracking is switched off.
     */
    fun getImpl(): FinderImpl {
        return finderImpl
    }

    private var onOffKey = "huoshan_finder_onoff"

    /**
     * Read again on every call, so a changed preference takes effect at once. A missing key counts
     * as enabled, and any stored value other than 1, such as 0, disables tracking.
     */
    fun isEnabled() = PreferenceManagerLite.getInt(onOffKey, 1) == 1

}
