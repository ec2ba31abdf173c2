/*
 * Runs on every scroll of a RecyclerView. The anchor callback picks a view, its bounds are mapped
 * into parentView coordinates, and the layout callback places the decoration against them.
 */
package com.bralefen.profile.me

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the decoration view beside an anchor view found in the RecyclerView, hiding it when there is none.
 */
class RecyclerViewTipHelper(private val parentView: ViewGroup,
                            val decoration: View,
                            private val getAnchorView: (RecyclerView) -> View?,
                            private val layoutView: (View, View, Rect) -> Unit)
    : RecyclerView.OnScrollListener() {

    /**
     * One Rect reused on each call, so scrolling creates no new objects.
     */
    private val drawingRect = Rect()

    fun showTip(anchorView: View) {
        decoration.visibility = View.VISIBLE
        anchorView.getDrawingRect(drawingRect)
        // The anchor must be a descendant of parentView. The rect changes from the anchor's local
        // coordinates to parentView's.
        parentView.offsetDescendantRectToMyCoords(anchorView, drawingRect)
        layoutView(decoration, anchorView, drawingRect)
    }

    fun updateTip(recyclerView: RecyclerView) {
        getAnchorView(recyclerView).let {
            if (it == null) {
                this.decoration.visibility = View.GONE
            } else {
                showTip(it)
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        updateTip(recyclerView)
    }
}
