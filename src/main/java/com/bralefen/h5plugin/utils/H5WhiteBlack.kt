/*
 * Decides whether the WebView may open a URL, using black, white and scheme lists read once from a
 * stored JSON config when the lazily created singleton is built. A host is refused if it ends with
 * any blacklist entry. It is allowed if it matches a whitelist domain, a fixed suffix or domain,
 * or a fixed agreement page URL. The whitelist also picks the cookie domain, and non-http schemes
 * are checked separately against the app's own scheme and schema_list.
 */
package com.bralefen.h5plugin.utils

import android.net.Uri
import android.text.TextUtils
import com.engine.utils.JSONUtils
import com.google.gson.reflect.TypeToken
import com.bralefen.manager.PreferenceManager
import com.bralefen.network.HttpUtils
import com.bralefen.user.CookieUtils
import org.json.JSONObject

class H5WhiteBlack private constructor() {
    companion object {

        val instance: H5WhiteBlack
            get() = instanceLazy.value

        /**
         * SYNCHRONIZED mode means the config is parsed once, on first access, even when several
         * threads ask at the same time.
         */
        private val instanceLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { H5WhiteBlack() }

        /** The companion, for Java callers that reach the instance through it. */
        @JvmField
        val companion: Companion = this

        /** The shared instance, under the name other Java callers use. */
        fun getInstanceLazy(): H5WhiteBlack = instance
    }

    /**
     * Returns null for a URL without a host, such as a relative path, which isAllowedUrl treats as
     * not allowed.
     */
    private fun parseHost(url: String?): String? {
        val urlh = Uri.parse(url) ?: return null
        val h = urlh.host
        return h
    }

    /**
     * Matches by plain suffix, so an entry ad.com also blocks bad.com; the whitelist uses
     * matchesDomain instead, which requires a dot boundary.
     */
    private fun isInBlackList(host: String): Boolean {
        val bl = blackList
        if (bl != null) {
            for (h in bl) {
                if (host.endsWith(h)) {
                    return true
                }
            }
        }
        return false
    }

    private fun isInWhiteList(host: String): Boolean {
        val wl = whiteList
        if (wl != null) {
            for (h in wl) {
                if (matchesDomain(host, h)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Example: domain .liveapp.example or liveapp.example matches liveapp.example and
     * m.liveapp.example but not xliveapp.example; an entry that is empty or just a dot matches
     * nothing.
     */
    private fun matchesDomain(host: String, domain: String): Boolean {
        val d = domain.removePrefix(".")
        if (d.isEmpty()) {
            return false
        }
        return host == d || host.endsWith(".$d")
    }

    /**
     * Each list stays null when the config is empty, lacks that key or fails to parse, and a null
     * list matches nothing.
     */
    private var blackList: List<String>? = null
    private var whiteList: List<String>? = null
    private var schemaList: List<String>? = null

    /**
     * Any parse error is swallowed; lists are read in black, white, schema order, so those parsed
     * before the error keep their values and the later ones stay null.
     */
    private fun parseWebViewBlackWhiteSchemaList() {
        val json = PreferenceManager.getH5WhiteBlackConfig()
        if (!TextUtils.isEmpty(json)) {
            try {
                val root = JSONObject(json)
                val blackJA = root.optJSONArray("black_list")
                if (blackJA != null) {
                    blackList = JSONUtils.fromJson(blackJA.toString(), object :
                            TypeToken<List<String>>() {
                    }.type) as List<String>
                }
                val whiteJA = root.optJSONArray("white_list")
                if (whiteJA != null) {
                    whiteList = JSONUtils.fromJson(whiteJA.toString(), object :
                            TypeToken<List<String>>() {
                    }.type) as List<String>
                }
                val schemaJA = root.optJSONArray("schema_list")
                if (schemaJA != null) {
                    schemaList = JSONUtils.fromJson(schemaJA.toString(),
                            object : TypeToken<List<String>>() {}.type) as List<String>
                }
            } catch (e: Exception) {
            }
        }
    }

    init {
        parseWebViewBlackWhiteSchemaList()
    }

    /**
     * 根据白名单判断url对应的cookie domain，没有匹配的话返回默认domain
     */
    fun getCookieDomain(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val host = Uri.parse(url).host
        if (host != null) {
            val wl = whiteList
            if (wl != null) {
                for (h in wl) {
                    if (matchesDomain(host, h)) {
                        return HttpUtils.getCookieDomain(host)
                    }
                }
            }
        }
        return CookieUtils.domain
    }

    @Suppress("RedundantIf", "RedundantIf")
    fun isAllowedUrl(url: String?): Boolean {
        var isSuccess = false
        try {
            val host = parseHost(url) ?: return false
            // The blacklist is checked first, so a blacklisted host is refused even if it also
            // fits the whitelist or a fixed suffix.
            if (isInBlackList(host)) {
                return false
            }
            // The fixed suffixes start with a dot, so a bare domain such as 360.cn does not pass
            // them; liveapp.example and partner-tv.example go through matchesDomain and do accept
            // the bare domain.
            if (isInWhiteList(host) || host.endsWith(".360.cn")
                    || host.endsWith(".360.com")
                    || host.endsWith(".so.com")
                    || host.endsWith(".360kan.com")
                    || host.endsWith(".360pay.cn")
                    || host.endsWith(".alipay.com")
                    || matchesDomain(host, "liveapp.example")
                    || url!!
                            .startsWith("https://wap.cmpassport.com/resources/html/contract.html")
                    || url
                            .startsWith(
                                    "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html")
                    || url.startsWith("https://e.189.cn/sdk/agreement/detail.do")
                    || matchesDomain(host, "partner-tv.example")) {
                isSuccess = true
            }
        } catch (exx: Exception) {
        }
        // Any exception thrown while checking leaves the result false.
        return isSuccess
    }

    /**
     * 不是http协议的schema的白名单
     */
    fun isSchemaAllowed(url: String?): Boolean {
        if (url == null) {
            return false
        }
        // The app's own scheme is always allowed; other schemes must prefix-match an entry in schema_list.
        if (url.startsWith("bralefen://")) {
            return true
        }
        val sl = schemaList
        if (sl != null) {
            for (s in sl) {
                if (url.startsWith(s)) {
                    return true
                }
            }
        }
        return false
    }
}
