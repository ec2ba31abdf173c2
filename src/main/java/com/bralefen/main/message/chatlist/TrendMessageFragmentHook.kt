package com.bralefen.main.message.chatlist

internal class TrendMessageFragmentHook {
    /**
     * Always null, and isContactBlocked and isEntranceContact always return false.
     */
    val entrances: List<EntranceInfo>?
        get() = null

    fun isContactBlocked(bean: MessageContactBean?): Boolean {
        return false
    }

    fun isEntranceContact(bean: MessageContactBean?): Boolean {
        return false
    }
}
