/*
 * Keeps one request id per live id. A random UUID is created on first use and returned again until
 * removeRequestId drops it or putRequestId replaces it. All three companion accessors return the
 * same lazily created instance.
 */
package com.bralefen.manager

import java.util.UUID

class RequestIdPool private constructor() {

    private val requestIdMap = hashMapOf<String, String>()

    fun removeRequestId(liveId: String) {
        requestIdMap.remove(liveId)
    }

    fun getOrCreateRequestId(liveId: String): String {
        if (!requestIdMap.containsKey(liveId)) {
            val requestId = UUID.randomUUID().toString()
            requestIdMap[liveId] = requestId
        }
        return requestIdMap.getValue(liveId)
    }

    fun putRequestId(liveId: String, requestId: String) {
        requestIdMap[liveId] = requestId
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RequestIdPool() }

        @JvmName("instanceOf") fun getInstance() = instance

        fun getInstanceLazy() = instance
    }
}
