package com.prinono.zego

/**
 * Told of each round of changed sync values, on the main thread, once added to the sync poller.
 */
interface MultiSyncListener {
    fun onSyncData(data: MultiSyncData)
}
