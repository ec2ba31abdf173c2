/*
 * Wraps the AppLog SDK. initAppLog builds an InitConfig with an app id chosen by the test
 * environment, the upload domain, and tracking and privacy switches, then registers observers and
 * starts the SDK. A data observer copies the reported device id and ssid into fields, which
 * getDeviceId and getSsid return and which stay null until a callback arrives. The tracking
 * methods return early on a null event name or null payload. Maps and JSON go to onEventV3 with
 * params, and calls without parameters fall back to the bare event.
 */
package com.bralefen.finder

import android.util.Log
import com.bytedance.applog.AppLog
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.IEventObserver
import com.bytedance.applog.IOaidObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpConstant
import org.json.JSONObject

class FinderImpl private constructor() {
    companion object {
        private val tag = "finder"
        /**
         * SYNCHRONIZED mode makes concurrent first calls share a single instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FinderImpl() }
        fun getInstance() = lazyInstance.value
        private fun logOaid(oaid: IOaidObserver.Oaid) {
            Log.d(tag, "OAID:" + oaid.id)
        }
    }

    private val appId: String = if (HttpConstant.isTestEnv) "10000005" else "10000004"
    private val baseUrl = HttpConstant.onServer("https://analytics.example")
    private var deviceId: String? = null
    private var ssid: String? = null

    /**
     * Only non-empty values overwrite the fields, so a later callback with null or empty ids keeps
     * the ids stored before.
     */
    private fun updateIds(did: String?, iid: String?, ssid: String?) {
        if (!did.isNullOrEmpty()) {
            this.deviceId = did
        }
        // install id 不保存
        if (!iid.isNullOrEmpty()) {
        }
        if (!ssid.isNullOrEmpty()) {
            this.ssid = ssid
        }
    }

    fun getAbConfig(key: String): String? {
        // Asks AppLog with an empty string as the fallback value.
        return AppLog.getAbConfig(key, "")
    }

    fun getDeviceId(): String? {
        return deviceId
    }

    fun getSsid(): String? {
        return ssid
    }

    fun initAppLog() {
// 创建一个初始化参数对象
        val config =
            InitConfig(
                appId, //App ID
                AppEnvLite.getChannel() //渠道名称
            )
// 该配置项指定当前接入 APP 的数据上传域名
        config.setUriConfig(UriConfig.createByDomain(baseUrl, null))
// 是否开启全埋点开关
        config.setAutoTrackEnabled(false)
        config.setAutoStart(true)
//需要取ab值配置必填
        config.setAbEnable(true)
//取消 mac 地址获取
        config.setMacEnable(false)
//取消 imei 获取
        config.setImeiEnable(false)
//设置bridge有效域名
// "*.*.*"为要匹配的 h5 页面域名, 例如匹配“www.baidu.com”应写“*.*.*”，匹配”io.aa.com”应写为”*.*.*.*
        config.setH5BridgeEnable(true)
        config.setH5BridgeAllowlist(listOf("*.*.*", "*.*.*.*"))
//日志回调，不输出任何内容
        config.setLogger { _, _ -> }
        config.setLogEnable(false)
//选择需要使用的上传加密算法
        AppLog.setEncryptAndCompress(true)
// 通过IOaidObserver回调获取oaid
        AppLog.setOaidObserver { oaid -> logOaid(oaid) }
        // Both observers are registered before AppLog.init at the end of this method. onIdLoaded
        // and onRemoteIdGet both feed updateIds, so ids loaded locally and ids assigned by the
        // server land in the same fields.
        AppLog.addDataObserver(object : IDataObserver {
            override fun onIdLoaded(did: String?, iid: String?, ssid: String?) {
                updateIds(did, iid, ssid)
            }

            override fun onRemoteIdGet(
                b: Boolean,
                oldDid: String?,
                did: String?,
                oldIid: String?,
                newId: String?,
                oldSsid: String?,
                newSsid: String?
            ) {
                // Only the new did, iid and ssid are passed on; the old values and the flag are
                // ignored.
                updateIds(did, newId, newSsid)
            }

            override fun onRemoteAbConfigGet(b: Boolean, abConfig: JSONObject?) {
            }

            override fun onRemoteConfigGet(b: Boolean, config: JSONObject?) {
            }

            override fun onAbVidsChange(abVids: String?, s1: String?) {
            }
        })
        AppLog.addEventObserver(object : IEventObserver {
            override fun onEvent(category: String, event: String, label: String?, duration: Long, value: Long, extra: String?) {
            }

            override fun onEventV3(event: String, params: JSONObject?) {
            }
        })
// 初始化 TeaSDK
        AppLog.init(AppEnvLite.getContext(), config)
    }

    fun trackEventMap(eventName: String?, maps: Map<String, Any?>?) {
        if (eventName == null) return
        // A null or empty map sends the bare event. Otherwise JSONObject(maps) converts it, so a
        // map of "k" to 1 becomes {"k":1} and goes through trackEventJson.
        if (maps.isNullOrEmpty()) {
            onEvent(eventName)
        } else {
            trackEventJson(eventName, JSONObject(maps))
        }
    }

    fun trackEventJson(eventName: String?, jsonObject: JSONObject?) {
        if (eventName == null) return
        // An empty but non-null JSONObject is not treated as missing and is still sent through the
        // params overload.
        if (jsonObject == null) {
            onEvent(eventName)
        } else {
            AppLog.onEventV3(eventName, jsonObject)
        }
    }

    fun profileSet(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        AppLog.profileSet(jsonObject)
    }

    fun setHeaderInfo(maps: HashMap<String, Any>?) {
        // Skips empty maps as well as null ones, unlike profileSet, which rejects only null.
        if (maps.isNullOrEmpty()) return
        AppLog.setHeaderInfo(maps)
    }

    fun setUserUniqueId(uid: String?) {
        // Null is ignored, so this method cannot clear an id set earlier; an empty string is
        // passed through.
        if (uid == null) return
        AppLog.setUserUniqueID(uid)
    }

    fun onEvent(event: String?) {
        if (event == null) return
        AppLog.onEventV3(event)
    }
}
