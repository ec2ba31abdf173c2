/*
 * Reads a minimum SDK level and black-list and white-list rule strings from a JSON object, and
 * keeps whether each rule string matched according to BlackWhiteList.isMatched.
 */
package com.bralefen.beauty.model

import android.text.TextUtils
import com.bralefen.cloudcontrol.BlackWhiteList
import org.json.JSONObject

class ByteBlackInfo {

    private var inBlackList = false
    private var inWhiteList = false
    var minSdk: Int = 0
        private set

    fun loadFromJson(jsonObject: JSONObject) {
        try {
            minSdk = jsonObject.optInt("minsdk")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val blackList = jsonObject.optString("black_list")
        val whiteList = jsonObject.optString("white_list")
        // A missing or empty list entry leaves its flag unchanged, so the flag stays false unless
        // an earlier load set it.
        if (!TextUtils.isEmpty(blackList)) {
            inBlackList = BlackWhiteList.isMatched(blackList)
        }
        if (!TextUtils.isEmpty(whiteList)) {
            inWhiteList = BlackWhiteList.isMatched(whiteList)
        }
    }

    val isInBlackList: Boolean
        get() = inBlackList

    val isInWhiteList: Boolean
        get() = inWhiteList

}
