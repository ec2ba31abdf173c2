/*
 * Builds this one-flag bean from a JSON object. parse returns null for null input, and defaults
 * the flag to false when the key is missing or not a boolean.
 */
package com.bralefen.dispatch.bean

import com.lidroid.xutils.BaseBean
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class AvailableFeaturesBean : BaseBean() {
    var buff_gift_flyscreen = false

    companion object {
        @JvmStatic
        fun parse(dataJson: JSONObject?): AvailableFeaturesBean? {
            if (dataJson == null) {
                return null
            }
            val result = AvailableFeaturesBean()
            result.buff_gift_flyscreen = dataJson.optBoolean("buff_gift_flyscreen", false)
            return result
        }
    }
}
