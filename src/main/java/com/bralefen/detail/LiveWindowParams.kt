package com.bralefen.detail

import com.bralefen.home.channels.hot.LiveWindowFeedParam

/**
 * Wraps a LiveWindowFeedParam and a more-flag, passing the flag on to the superclass. Equality and
 * hashing use both fields. For example, hashCode is 31 times the params hash, plus 1 when more is
 * true.
 */
class LiveWindowParams(val params: LiveWindowFeedParam, val more: Boolean) : WatchesListLoadMoreParams(more) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveWindowParams) return false
        if (params != other.params) return false
        if (more != other.more) return false
        return true
    }

    override fun hashCode(): Int {
        var result = params.hashCode()
        result = 31 * result + if (more) 1 else 0
        return result
    }

    override fun toString(): String {
        return "LiveWindowParams(params=$params, more=$more)"
    }
}
