/*
 * Shows the daily room ranking as a refreshable list screen. The base fragment asks it for a
 * layout, view model, adapter, layout manager and item decoration, and the adapter reports loading
 * state back through the rlw widget. Rows get thin inset dividers, except under the tip header.
 */
package com.bralefen.bossclub.rank.rankday

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bossclub.R
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.resources.utils.Resource

class ProomRankDayFrag :
    MvvmRlwFragment<SealedProomRankDay, ProomRankDayAdapter, LinearLayoutManager, ProomRankDayViewModel>() {

    override fun getLayoutResId(): Int = R.layout.fragment_proom_rank_day

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the swipe layout's own background so the background of the fragment layout shows
        // through.
        rlw.swipeLayout.background = null
    }

    override fun createViewModel(): ProomRankDayViewModel {
        // The model is scoped to this fragment, so it and its loaded items outlive configuration
        // changes of the view.
        return ViewModelProviders.of(this).get(ProomRankDayViewModel::class.java)
    }

    override fun createAdapter(): ProomRankDayAdapter {
        // context!! throws if the fragment is not attached when the base class creates the
        // adapter.
        return ProomRankDayAdapter(rlw, context!!)
    }

    override fun createLayoutManager(): LinearLayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    companion object {
        @JvmStatic
        fun newInstance(): ProomRankDayFrag =
            ProomRankDayFrag()
    }

    override fun getTitle(): String = "日榜"

    override fun createItemDecoration(): RecyclerView.ItemDecoration {

        val mHalfPadding = Resource.dpToPx(18)
        val mPadding = Resource.dpToPx(15)
        val mPaint = Paint()
        mPaint.color = ResourcesCompat.getColor(resources, R.color.proom_rank_divider, null)
        mPaint.strokeWidth = 2f
        val offsetLeft = Resource.dpToPx(80)
        return object : RecyclerView.ItemDecoration() {

            // This runs after the children are drawn, once per visible child. It draws a
            // 2px-stroke line along the child's bottom edge, from 80dp past the child's left edge
            // to the RecyclerView's right edge.
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(c, parent, state)
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val left = child.left + offsetLeft
                    val top = child.bottom
                    val right = parent.right
                    // No divider under the tip header at position 0
                    if (parent.getChildAdapterPosition(child) != 0)
                        c.drawLine(left.toFloat(), top.toFloat(), right.toFloat(), top.toFloat(), mPaint)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
