package com.bralefen.main.message.chatlist

internal class TrendMessageFragmentHook {
    /**
     * Always null, and isContactBlocked always returns false.
     */
    val entrances: List<EntranceInfo>?
        get() = null

    fun isContactBlocked(bean: MessageContactBean?): Boolean {
        return false
    }
}
