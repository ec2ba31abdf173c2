package com.prinono.zego

/**
 * One round of sync values that changed, by key, with the server time (or the version) they came
 * with.
 */
class MultiSyncData(val timestamp: Long, val syncValues: Map<String, SyncValue>) {

    /** The key's new value; null when the key did not change in this round. */
    fun get(key: String): SyncValue? = syncValues[key]

    fun getValue(key: String): SyncValue? = syncValues[key]

    fun getSyncValue(key: String): SyncValue? = syncValues[key]
}
