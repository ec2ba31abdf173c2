/*
 * Creates and recycles the word-packet view shown in a container, and reports whether it is
 * visible.
 */
package com.bralefen.home

import android.view.View
import android.view.ViewGroup

interface WordPacketInterface {
    fun createWordPacketView(container: ViewGroup, listener: VisibleChangeListener): View

    fun recycleWordPacketView(view: View): Unit

    fun isWordPacketVisible(): Boolean
}
