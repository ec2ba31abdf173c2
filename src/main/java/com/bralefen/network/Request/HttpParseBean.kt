/*
 * Turns a raw JSON response string into a BaseBean subclass. The "data" field is mapped onto
 * tClass when it is non-empty; otherwise a fresh instance is created. The envelope fields (data,
 * errno, errmsg, time, consume, md5) are then copied onto that bean. The two overloads differ only
 * in that the second passes url to JSONUtils.fromJsonWithUrl.
 */
package com.bralefen.network.Request

import android.text.TextUtils
import com.engine.utils.JSONUtils
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

object HttpParseBean {

    fun <T : BaseBean> parseBaseBean(jsonObject: String?, tClass: Class<T>): T? {
        try {
            val `object` = JSONObject(jsonObject)
            var data = `object`.optString("data")
            var baseBean: BaseBean? = null
            // optString returns an empty string when "data" is absent, so a missing field skips
            // mapping and falls back to newInstance. That needs a no-argument constructor on
            // tClass.
            if (!TextUtils.isEmpty(data)) {
                baseBean = JSONUtils.fromJson(tClass, data.toString())
            }
            if (baseBean == null) {
                // The bean still receives errno and errmsg, so callers can read an error envelope
                // that carries no data.
                baseBean = tClass.newInstance()
            }
            baseBean!!.data = data
            baseBean!!.errno = `object`.optInt("errno")
            baseBean!!.errmsg = `object`.optString("errmsg")
            baseBean!!.time = `object`.optLong("time")
            baseBean!!.consume = `object`.optInt("consume")
            baseBean!!.md5 = `object`.optString("md5")
            return baseBean as T?
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }

    fun <T : BaseBean> parseBaseBean(jsonObject: String?, tClass: Class<T>, url: String?): T? {
        try {
            val `object` = JSONObject(jsonObject)
            var data = `object`.optString("data")
            var baseBean: BaseBean? = null
            if (!TextUtils.isEmpty(data)) {
                // Same steps as the first overload, except the url is handed to the mapper along
                // with the data string.
                baseBean = JSONUtils.fromJsonWithUrl(tClass, data.toString(), (url))
            }
            if (baseBean == null) {
                baseBean = tClass.newInstance()
            }
            baseBean!!.data = data
            baseBean!!.errno = `object`.optInt("errno")
            baseBean!!.errmsg = `object`.optString("errmsg")
            baseBean!!.time = `object`.optLong("time")
            baseBean!!.consume = `object`.optInt("consume")
            baseBean!!.md5 = `object`.optString("md5")
            return baseBean as T
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return null
    }
}
