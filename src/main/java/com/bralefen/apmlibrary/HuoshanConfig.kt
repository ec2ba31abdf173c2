package com.bralefen.apmlibrary

import android.text.TextUtils
import org.json.JSONObject

/**
 * Whether crash and performance reporting are on, from the cloud control's "huoshan_apm_config"
 * ({"crash": 1, "apm": 1}); both are off until a config turns them on. The reporting service
 * itself is not rebuilt (see CrashManager, ApmManager).
 */
object HuoshanConfig {
    var appId: String = ""
        private set
    var token: String = ""
        private set
    var did: String = ""
        private set

    private var crashEnabled = false
    private var apmEnabled = false

    @JvmStatic
    fun init(appId: String?, token: String?) {
        this.appId = appId ?: ""
        this.token = token ?: ""
    }

    @JvmStatic
    fun setDid(did: String?) {
        this.did = did ?: ""
    }

    /** A config that does not parse leaves the switches as they were. */
    @JvmStatic
    fun applyJsonConfig(json: String?) {
        if (TextUtils.isEmpty(json)) {
            return
        }
        try {
            val o = JSONObject(json!!)
            crashEnabled = o.optInt("crash", if (crashEnabled) 1 else 0) == 1
            apmEnabled = o.optInt("apm", if (apmEnabled) 1 else 0) == 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isCrashEnabled(): Boolean = crashEnabled

    fun isApmEnabled(): Boolean = apmEnabled
}
