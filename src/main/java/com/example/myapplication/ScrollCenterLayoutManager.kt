/*
 * Linear layout manager whose smooth scrolling stops with the target item centered in the
 * RecyclerView instead of aligned to an edge. smoothScrollToPosition ignores the state argument
 * and starts a CenterSmoothScroller aimed at the requested position. A null RecyclerView does
 * nothing.
 */
package com.example.myapplication

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ScrollCenterLayoutManager protected constructor() : LinearLayoutManager(null) {
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        if (recyclerView != null) {
            val context = recyclerView.getContext()
            val scroller: RecyclerView.SmoothScroller = CenterSmoothScroller(context)
            scroller.setTargetPosition(position)
            startSmoothScroll(scroller)
        }
    }

    inner class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        // Offset that moves the view's center onto the center of the parent.
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Example: box 0..1000 and view 100..300 give 500 - 200 = 300, moving the view center
            // from 200 to 500; snapPreference is ignored.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }
}
