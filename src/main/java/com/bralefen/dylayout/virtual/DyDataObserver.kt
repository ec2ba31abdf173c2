package com.bralefen.dylayout.virtual

/**
 * A node of the room layout that shows data of the data center: it hears when the data changed,
 * and says whether a data key is one its props are bound to.
 */
interface DyDataObserver {
    fun onDataChanged()

    fun observesKey(key: String): Boolean
}
