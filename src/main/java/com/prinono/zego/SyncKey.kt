/*
 * Holds the tracked state of one sync key: its name, its id, the last accepted version, and
 * whether the server last reported it as existing. MultiSyncPull changes version and exists in
 * place as responses are accepted.
 */
package com.prinono.zego

import org.json.JSONException
import org.json.JSONObject

class SyncKey(
    val key:String,
    val id:String,
    var version:Long,
    var exists:Boolean
) {

    /**
     * Only key, v and id are sent to the server; exists stays local.
     */
    @Throws(JSONException::class)
    fun toJson():JSONObject {
        val json = JSONObject()
        json.put("key", key)
        json.put("v", version)
        json.put("id", id)
        return json
    }

    /**
     * Equality and the hash cover all four fields, including the mutable version and exists, so
     * both change whenever those fields are updated.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SyncKey) {
            return false
        }
        if (key != other.key) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (version != other.version) {
            return false
        }
        if (exists != other.exists) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + if (exists) 1 else 0
        return result
    }
    
    override fun toString(): String {
        return "SyncKey(key=$key, id=$id, v=$version, exist=$exists)"
    }
}
