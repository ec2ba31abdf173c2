/*
 * Load-more params for focus rooms that write equality, hashing and text by hand over params and
 * more. The setters are private, so the values cannot change from outside after construction.
 */
package com.bralefen.detail

import com.bralefen.detail.refactor.livefeature.proom.collectionnew.FocusRoomUseCase

class FocusRoomParams(
    params: FocusRoomUseCase.Param,
    more: Boolean
): WatchesListLoadMoreParams(
    more = more
) {
    var params: FocusRoomUseCase.Param = params
        private set
    var more = more
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FocusRoomParams) {
            return false
        }
        if (params != other.params) {
            return false
        }
        return more == other.more
    }

    override fun hashCode(): Int {
        // The flag adds 1 or 0. For example, with a params hash of 10 and more true, the result is
        // 311.
        return params.hashCode() * 31 + (if (more) 1 else 0)
    }

    override fun toString(): String {
        return "FocusRoomParams(params=$params, more=$more)"
    }
}
