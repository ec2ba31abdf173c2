/*
 * Turns an anchor's uid into an intimacy display string in two lookups, uid to level key and key
 * to name, using two maps read from UserIntimacyCache when the shared lazy instance is built.
 */
package com.bralefen.livespan.spankind.kinds

import com.bralefen.bean.AuchorBean
import com.bralefen.bean.UserIntimacyCache

class BaseUserPool private constructor() {
    companion object {

        private val instanceLazy: Lazy<BaseUserPool> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BaseUserPool() }
        val instance: BaseUserPool by instanceLazy

    }

    private var uidToKeyMap: java.util.HashMap<String, String> = UserIntimacyCache.getInstance().intimacyList
    private var keyToNameMap: java.util.HashMap<String, String> = UserIntimacyCache.getInstance().levelEnumMap

    /**
     * Returns an empty string for a null bean or uid, an unknown uid, an empty key, or a key with
     * no name.
     */
    fun getIntimacyIcon(bean: AuchorBean?): String {
        val uid = bean?.uid
        if (uid != null) {
            val key = uidToKeyMap[uid]
            if (key != null) {
                if (key.isNotEmpty()) {
                    return keyToNameMap[key] ?: ""

                }
            }
        }
        return ""
    }

}
