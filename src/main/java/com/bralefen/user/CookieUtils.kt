/*
 * Writes login cookies (userId, token, h5_token) into the WebView CookieManager under a caller
 * domain or the shared default, then flushes them. syncCookiesWithDomain keeps an existing
 * h5_token when the user is logged in and no new token is passed. setCookiesWithOptions adds Path,
 * Samesite and Secure attributes and writes extra key/value pairs with them. syncCookies calls the
 * first with the default domain.
 */
package com.bralefen.user

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

object CookieUtils {
    @JvmField var domain: String = ".liveapp.example"

    @JvmStatic
    fun syncCookiesWithDomain(context: Context?, url: String?, h5Token: String?, domain: String? = this.domain) {
        // TextUtils.isEmpty is true for null, so url is non-null past this line, which the later
        // url!! relies on.
        if (TextUtils.isEmpty(url)) return
        // A null or empty domain falls back to the field, so "" gives ".liveapp.example".
        val dm = domain?.takeIf { it.isNotEmpty() } ?: this.domain
        if (!domain.isNullOrEmpty()) Log.e("h5token", "CookieUtils domain = $domain - $url")
        val cm = CookieManager.getInstance().apply { setAcceptCookie(true) }
        var cookieKeyValue = ""
        if (UserUtilsLite.isLogin()) {
            val tmpCookieStr = cm.getCookie("$dm/")
            if (!TextUtils.isEmpty(tmpCookieStr) && tmpCookieStr.contains("h5_token=")) {
                val tmpCookieArr = tmpCookieStr.split(";").toTypedArray()
                // Keeps the first h5_token segment, trimmed, so "a=1; h5_token=xyz" gives
                // "h5_token=xyz".
                cookieKeyValue = tmpCookieArr.firstOrNull { !TextUtils.isEmpty(it) && it.contains("h5_token=") }?.trim { it <= ' ' } ?: ""
            }
        }
        if (!TextUtils.isEmpty(UserUtilsLite.getUserId())) {
            cm.setCookie("$dm/", "userId=${UserUtilsLite.getUserId()}; Domain=$dm")
        }
        cm.setCookie("$dm/", "token=${UserUtilsLite.getToken()}; Domain=$dm")
        // A passed h5Token wins; the kept cookie is written back only when none is passed.
        when {
            !TextUtils.isEmpty(h5Token) -> cm.setCookie("$dm/", "h5_token=${h5Token}; Domain=$dm")
            !TextUtils.isEmpty(cookieKeyValue) -> cm.setCookie("$dm/", "${cookieKeyValue}; Domain=$dm")
        }
        if (!url!!.contains("liveapp.example")) {
            if (!TextUtils.isEmpty(dm)) {
                cm.setCookie("$dm/", "token=${UserUtilsLite.getToken()}; Domain=$dm")
                if (!TextUtils.isEmpty(h5Token)) cm.setCookie("$dm/", "h5_token=${h5Token}; Domain=$dm")
            } else {
                cm.setCookie(url, "token=${UserUtilsLite.getToken()}")
                if (!TextUtils.isEmpty(h5Token)) cm.setCookie(url, "h5_token=${h5Token}")
            }
        }
        // Uses flush on API 21 and later and CookieSyncManager on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cm.flush() else CookieSyncManager.getInstance().sync()
    }

    fun setCookiesWithOptions(map: Map<String, String>?, domain: String?, path: String?, sameSite: String?, secure: String?) {
        val dm = domain?.takeIf { it.isNotEmpty() } ?: this.domain
        if (!domain.isNullOrEmpty()) Log.e("h5token", "CookieUtils domain = $domain")
        val cm = CookieManager.getInstance().apply { setAcceptCookie(true) }
        // Each attribute starts with "; " so opts can follow Domain directly; path "/" and secure
        // "true" give "; Path=/; Secure=true".
        val opts = StringBuilder()
        if (!path.isNullOrEmpty()) opts.append("; Path=$path")
        if (!sameSite.isNullOrEmpty()) opts.append("; Samesite=$sameSite")
        if (!secure.isNullOrEmpty()) opts.append("; Secure=$secure")
        if (!TextUtils.isEmpty(UserUtilsLite.getUserId())) {
            cm.setCookie("$dm/", "userId=${UserUtilsLite.getUserId()}; Domain=$dm${opts}")
        }
        cm.setCookie("$dm/", "token=${UserUtilsLite.getToken()}; Domain=$dm${opts}")
        // Extra entries get the same domain and attributes; a null map writes only userId and
        // token.
        map?.forEach { (key, value) ->
            cm.setCookie("$dm/", "${key}=${value}; Domain=$dm${opts}")
        }
        cm.flush()
    }

    @JvmStatic
    fun syncCookies(context: Context?, url: String?, h5Token: String?) { syncCookiesWithDomain(context, url, h5Token) }
}
