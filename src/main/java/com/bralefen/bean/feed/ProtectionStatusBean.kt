package com.bralefen.bean.feed

import org.json.JSONObject

/**
 * Whether the one-person protection may be shown for a resource (FEED.ONE_PROTECTION_STATUS):
 * res "N" means no, with the server's message; anything else means yes.
 */
class ProtectionStatusBean {
    var res: String? = null
    var msg: String? = null

    class Parse : IParser<ProtectionStatusBean> {
        override fun parse(jsonObject: JSONObject?): ProtectionStatusBean? {
            jsonObject ?: return null
            return ProtectionStatusBean().apply {
                res = jsonObject.optString("res")
                msg = jsonObject.optString("msg")
            }
        }
    }
}
