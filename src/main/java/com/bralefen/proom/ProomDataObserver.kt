package com.bralefen.proom

/**
 * A view of the party room's dynamic layout that follows the room's data center: told
 * when all the data changed, or when one key did.
 */
interface ProomDataObserver {
    fun onDataChanged()

    fun onDataKeyChanged(key: String)
}
