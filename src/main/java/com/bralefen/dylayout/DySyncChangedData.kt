/*
 * Collects one sync update: the keys involved, JSON data per key, version and dirty flags, and the
 * root and child views to render.
 */
package com.bralefen.dylayout

import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.dylayout.virtual.views.DyRootView
import com.bralefen.pk.bean.MultiLinkBean

import org.json.JSONException
import org.json.JSONObject

class DySyncChangedData {
    val keys = ArrayList<String>()
    var key: String? = null
    var dirty = false
    var hasData = false//需要渲染
    var version = 0
    var data = JSONObject()
    var changedKeys = hashSetOf<String>()
    var multiLinkBean: MultiLinkBean? = null

    var forceRefresh = false
    var rootView: DyRootView? = null
    var children = ArrayList<DyBaseView>()

    fun addKey(key: String) {
        this.keys.add(key)
    }

    @Throws(JSONException::class)
    fun putData(key: String, data: JSONObject) {
        // hasData is set before storing; a repeated key replaces the earlier object.
        hasData = true
        this.data.put(key, data)
    }
}
