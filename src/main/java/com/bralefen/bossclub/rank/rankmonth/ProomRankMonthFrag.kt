/*
 * Hosts the monthly room rank list in a refreshable list screen. The base fragment drives it
 * through the create hooks, which supply a ViewModel scoped to this fragment, the adapter with rlw
 * as its loading listener, a vertical linear layout and a divider decoration. onViewCreated clears
 * the swipe layout background once the base setup has run, and onDestroyView empties the views
 * cache.
 */
package com.bralefen.bossclub.rank.rankmonth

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
import java.util.LinkedHashMap

class ProomRankMonthFrag : MvvmRlwFragment<SealedProomRankMonth, ProomRankMonthAdapter, LinearLayoutManager, ProomRankMonthViewModel>() {
    companion object {
        @JvmStatic
        fun newInstance(): ProomRankMonthFrag {
            return ProomRankMonthFrag()
        }
    }

    /**
     * This file never adds entries to this cache; clearViews empties it when the view is
     * destroyed.
     */
    val views = LinkedHashMap<Int, View>()

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        // These sizes are converted from dp once, when the decoration is created, rather than on
        // each draw.
        val margin = Resource.dpToPx(18)
        val size = Resource.dpToPx(15)
        val paint = Paint().apply {
            color = ResourcesCompat.getColor(resources, R.color.proom_rank_divider, null)
            strokeWidth = 2F
        }
        val startOffset = Resource.dpToPx(80)
        return object : RecyclerView.ItemDecoration() {
            // Draws a 2px line along the bottom edge of each visible child, starting 80dp in from
            // the child's left edge and running to the list's right edge. Because onDrawOver is
            // used, the line is painted on top of the children.
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(c, parent, state)
                for (index in 0 until parent.childCount) {
                    val view = parent.getChildAt(index)
                    val left = view.left + startOffset
                    val top = view.bottom
                    val right = parent.right
                    // no divider under the first (tip) item
                    if (parent.getChildAdapterPosition(view) != 0) {
                        c.drawLine(left.toFloat(), top.toFloat(), right.toFloat(), top.toFloat(), paint)
                    }
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_proom_rank_month
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the swipe layout's background lets whatever lies behind the list show through.
        rlw.swipeLayout.background = null
    }

    override fun createViewModel(): ProomRankMonthViewModel {
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so its items and
        // offset outlive a configuration change.
        return ViewModelProviders.of(this).get(ProomRankMonthViewModel::class.java)
    }

    override fun createAdapter(): ProomRankMonthAdapter {
        // context!! throws if the fragment is not attached when the adapter is created.
        return ProomRankMonthAdapter(rlw, context!!)
    }

    override fun createLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun getTitle(): String {
        return "月榜"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    fun clearViews() {
        views.clear()
    }
}
