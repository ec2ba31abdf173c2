package com.bralefen.detail

import com.bralefen.proom.PRoomConstants
import org.json.JSONObject

/**
 * Sets PRoomConstants.enabled from the "exchangeMall" flag of a JSON config. If the key is
 * missing, the flag becomes false. Null input or bad JSON changes nothing.
 */
object LiveMoreConfig {

    fun applyConfig(config: String?) {
        config ?: return
        try {
            val json = JSONObject(config)
            PRoomConstants.enabled = json.optBoolean(KEY_EXCHANGE_MALL)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private const val KEY_EXCHANGE_MALL = "exchangeMall"
}
