/*
 * Shows a titled, horizontally scrolling row of recommended users inside a vertical LinearLayout,
 * and reports exposure for items that are fully on screen. bindFeed sets the title, passes the
 * users to RecommendFollowAdapter and arms a one-shot exposure check. That check fires when the
 * layout manager finishes a real layout pass. Settling a scroll and calling setVisibleToUser also
 * run the check. Every check is gated by isVisibleToUser, which starts false, so nothing is
 * reported until the host passes true.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.RecommendFollowFeed
import com.bralefen.bean.RecommendUser
import com.bralefen.bean.reportRecommendUserExposure
import com.bralefen.main.feed.linear.RecommendFollowView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecommendProomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val layoutManager : LinearLayoutManager
    val adapter : RecommendFollowAdapter
    private var titleView: TextView? = null
    var recyclerView: RecyclerView? = null
        private set

    init {
        // onLayoutCompleted is overridden so that exposure runs once per bind, after the children
        // are actually laid out. Pre-layout passes are skipped because item positions there are
        // not final.
        layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                if (!isNeedsExposure || state.isPreLayout) return
                // The flag is cleared before processing so later layouts do not report again until
                // bindFeed re-arms it.
                isNeedsExposure = false
                processExposure()
            }
        }
        val view = LayoutInflater.from(context).inflate(com.kailintv.xiaotuailiao.R.layout.a43, this, true)
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        titleView = view.findViewById(com.bralefen.byteeffect.R.id.tv_title)
        recyclerView = view.findViewById(com.qihoo.qchatkit.R.id.rv)
        recyclerView?.layoutManager = layoutManager
        adapter = RecommendFollowAdapter()
        recyclerView?.adapter = adapter
        // Reporting runs again when a scroll settles, since a different set of items may now be
        // fully visible.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    processExposure()
                }
            }
        })
    }

    /**
     * Only completely visible items count: with items 0 to 4 where 0 and 4 are partly cut off, the
     * range is 1..3. When no item is fully visible, both finds return NO_POSITION (-1) and the
     * range holds just -1.
     */
    private fun computeVisibleRange(): IntRange {
        return layoutManager.run {
            val first = findFirstCompletelyVisibleItemPosition()
            val last = findLastCompletelyVisibleItemPosition()
            IntRange(first, last)
        } ?: IntRange.EMPTY
    }

    /**
     * Set to true by each bind, and consumed by the first completed layout after it.
     */
    private var isNeedsExposure: Boolean = true

    /**
     * Changed only by setVisibleToUser, and processExposure does nothing while it is false.
     */
    private var isVisibleToUser: Boolean = false

    // 对完整可见的条目上报曝光
    private fun processExposure() {
        if (!isVisibleToUser) return
        // The work is posted as a coroutine on the main thread, so the visible range is read after
        // the current call returns.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                computeVisibleRange().forEach {
                    val viewHolder = recyclerView?.findViewHolderForLayoutPosition(it)
                    // Layout positions are mapped to adapter positions through the view holder. A
                    // missing holder, or one with no position, yields null, which reportExposure
                    // ignores.
                    val position = viewHolder?.adapterPosition?.takeIf { p -> p != RecyclerView.NO_POSITION }
                    reportExposure(position)
                }
            } catch (e : Exception) {

            }

        }
    }

    /**
     * index is used directly as an index into adapter.getRecommends(). rankNum is 1-based, so
     * index 0 is sent as rank 1. Users whose isAllowReport is false are skipped.
     */
    fun reportExposure(index: Int?) {
        index ?: return
        adapter.getRecommends().let {
            val recommendUser = it[index]
            if (recommendUser != null && recommendUser.isAllowReport) {
                recommendUser.reportExposure()
                recommendUser.firstSource = "房间"
                recommendUser.secondSource = "精选房间"
                recommendUser.rankNum = index + 1
                recommendUser.reportRecommendUserExposure("public_room")
            }
        }

    }

    /**
     * Switching visibility on immediately reports whatever is fully visible at that moment.
     */
    fun setVisibleToUser(visibleToUser: Boolean) {
        isVisibleToUser = visibleToUser
        processExposure()
    }

    private var listener: RecommendFollowView.Listener? = null
    /**
     * The listener is only stored here and reaches the adapter on the next bindFeed.
     */
    fun setListener(listener: RecommendFollowView.Listener) {
        this.listener = listener
    }

    /**
     * Re-arms the layout-driven exposure so a rebound view reports its new items. position is
     * passed to the adapter unchanged.
     */
    fun bindFeed(recommend: RecommendFollowFeed, position: Int) {
        adapter.setListener(listener)
        isNeedsExposure = true
        titleView?.text = recommend.name
        adapter.updateRecommends(recommend.recommends as ArrayList<RecommendUser>, position, recommend.followCount)
    }
}
