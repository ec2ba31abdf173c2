/*
 * Pairs a sync key with its raw JSON and an optional decoded bean, and exposes the key's exists,
 * id, key and version fields under other names.
 */
package com.prinono.zego

import android.text.TextUtils
import org.json.JSONObject

/**
 * data 只是原始数据
 */
data class SyncValue(private val syncKey: SyncKey, val data: JSONObject, val bean: Any?) {
    fun <T> getBeanAs(type: Class<T>): T? {
        // Only an exact class match passes, so a subclass instance or a null bean gives null.
        if (bean?.javaClass == type) {
            return type.cast(bean)
        }
        return null
    }

    val isValid: Boolean
        get() = syncKey.exists

    val keyName: String
        get() = syncKey.id

    val keyType: String
        get() = syncKey.key

    val keyTimestamp: Long
        get() = syncKey.version

    fun  matchesKeyName(value: String?): Boolean {
        return TextUtils.equals(value, syncKey.id)
    }
}
