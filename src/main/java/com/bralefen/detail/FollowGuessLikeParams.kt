/*
 * Pairs a guess-like request's parameters with a more flag and defines equality, hashing and a
 * readable string over both fields.
 */
package com.bralefen.detail

class FollowGuessLikeParams(val params: com.bralefen.main.focus.guesslike.GuessLikeParams, val isMore: Boolean) : WatchesListLoadMoreParams(isMore) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is FollowGuessLikeParams) return false
        if (params != other.params) return false
        if (isMore != other.isMore) return false
        return true
    }

    override fun hashCode(): Int {
        var result = params.hashCode()
        // The 31-multiplier combine adds 1 or 0 for isMore, so any two instances that are equal
        // also share a hash.
        result = 31 * result + (if (isMore) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "FollowGuessLikeParams(params=$params, more=$isMore)"
    }
}
