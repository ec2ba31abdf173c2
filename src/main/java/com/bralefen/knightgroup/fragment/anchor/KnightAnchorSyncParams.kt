package com.bralefen.knightgroup.fragment.anchor

import com.bralefen.kotlin.ParamsAny
import org.json.JSONArray
import org.json.JSONObject

/**
 * The whole list of favourite anchors, in slot order, as one JSON array.
 */
class KnightAnchorSyncParams(val anchors: List<KnightAnchorEntity>) : ParamsAny() {
    init {
        val array = JSONArray()
        anchors.forEach { array.put(JSONObject().put("type", it.type).put("id", it.id)) }
        params["lovedAuthorList"] = array.toString()
    }
}
