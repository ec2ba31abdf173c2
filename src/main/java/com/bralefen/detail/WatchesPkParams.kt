/*
 * Load-more parameters for a PK room: use-case params, the more flag and a seat position. All
 * three fields are compared in equals and mixed into hashCode, so equal inputs always give equal
 * hashes.
 */
package com.bralefen.detail

import com.bralefen.staggeredfeed.sub.pk.PKUseCaseParams
import com.bralefen.staggeredfeed.sub.pk.PkSeatPosition

class WatchesPkParams(
    val pkParams: PKUseCaseParams,
    val more: Boolean,
    val pkSeatPosition: PkSeatPosition
): WatchesListLoadMoreParams(more) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WatchesPkParams) return false

        if (pkParams != other.pkParams) return false
        if (more != other.more) return false
        if (pkSeatPosition != other.pkSeatPosition) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pkParams.hashCode()
        result = 31 * result + if (more) 1 else 0
        // Each step multiplies the running hash by 31 before adding the next field, so the order
        // of fields changes the result.
        result = 31 * result + pkSeatPosition.hashCode()
        return result
    }

    override fun toString(): String {
        return "WatchesPkParams(pkParams=$pkParams, more=$more, pkSeatPosition=$pkSeatPosition)"
    }

}
