package com.bralefen.vote

import android.view.View
import android.widget.EditText

/**
 * The views of one vote option row on the publish screen: its background, its input and its
 * delete button.
 */
class VoteItemViewHolder(val bgView: View, val editText: EditText, val deleteView: View) {
    fun allViews(): List<View> = listOf(bgView, editText, deleteView)

    fun contains(view: View): Boolean = allViews().contains(view)
}
