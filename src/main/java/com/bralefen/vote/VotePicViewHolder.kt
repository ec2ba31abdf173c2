package com.bralefen.vote

import android.view.View

/**
 * The views of one picked picture on the vote publish screen: the picture and its delete button.
 */
class VotePicViewHolder(val picView: View, val deleteView: View) {
    fun allViews(): List<View> = listOf(picView, deleteView)

    fun contains(view: View): Boolean = allViews().contains(view)
}
