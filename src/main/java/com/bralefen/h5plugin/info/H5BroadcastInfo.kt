/*
 * Holds one optional JSONObject for a broadcast, with a plain getter and setter.
 */
package com.bralefen.h5plugin.info

import org.json.JSONObject

class H5BroadcastInfo {
    private var json: JSONObject? = null
    fun getJson(): JSONObject? {
        return json
    }

    fun setJson(json: JSONObject?) {
        this.json = json
    }
}
