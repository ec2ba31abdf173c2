/*
 * Receives batches of sync values keyed by name, and clears its state.
 */
package com.prinono.zego.syncpull

import com.prinono.zego.SyncValue
import java.util.HashMap

interface SyncPullObserver {
    fun onSyncValues(valueMap: HashMap<String, SyncValue>)
    fun clear()
}
