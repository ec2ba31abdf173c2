package com.bralefen.h5plugin.bean

import org.json.JSONObject

/** A long-connection push (its type and message) on its way to the open web pages that registered for it. */
class H5ChatPushEvent(val pushType: Int, val pushData: JSONObject?) {
    companion object {
        fun create(type: Int, data: JSONObject?): H5ChatPushEvent = H5ChatPushEvent(type, data)
    }
}
