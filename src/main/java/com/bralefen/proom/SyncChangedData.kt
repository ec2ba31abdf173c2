/*
 * Collects one batch of sync changes: putData stores a JSON object under a key, replacing any
 * earlier one, and marks the batch changed, while addChangedKey only appends a name, keeping
 * duplicates and leaving isChanged as it was. hasPUserChanged looks for "p_user" among those
 * names, and the getters return the live list and object.
 */
package com.bralefen.proom

import org.json.JSONException
import org.json.JSONObject

class SyncChangedData {

    private var version: Int = 0

    private var changed = false

    private val changedKeys = ArrayList<String>()

    private var changedData = JSONObject()

    @Throws(JSONException::class)
    fun putData(key: String, data: JSONObject) {
        changed = true
        changedData.put(key, data)
    }

    fun addChangedKey(key: String) {
        changedKeys.add(key)
    }

    fun getChangedData(): JSONObject {
        return changedData
    }

    fun isChanged(): Boolean {
        return changed
    }

    fun getChangedKeys(): ArrayList<String> {
        return changedKeys
    }

    fun getVersion(): Int {
        return version
    }

    fun setVersion(version: Int) {
        this.version = version
    }

    fun hasPUserChanged(): Boolean {
        return changedKeys.contains("p_user")
    }
}
