/*
 * A vertical layout with a title above a horizontal list of recommended users, reporting an
 * exposure for each fully visible user. bind passes the listener to the adapter, sets the title
 * and data, and arms a one-shot report that the layout manager sends after the next real layout.
 * Further reports run when scrolling comes to rest and whenever setExposureEnabled is called. No
 * report runs while exposure is disabled.
 */
package com.bralefen.main.feed.linear

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.RecommendFollowFeed
import com.bralefen.bean.RecommendUser
import com.bralefen.bean.reportRecommendUserExposure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecommendFollowView : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Kotlin runs the property initializers below before any secondary constructor body, even
        // when there is no primary constructor. So layoutManager already exists here, and the null
        // defaults of recyclerView, titleView and adapter do not overwrite these assignments.
        val view = LayoutInflater.from(context)
            .inflate(com.kailintv.xiaotuailiao.R.layout.a43, this, true)
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        titleView = view.findViewById(com.bralefen.byteeffect.R.id.tv_title)
        recyclerView = view.findViewById(com.qihoo.qchatkit.R.id.rv)
        recyclerView?.layoutManager = layoutManager
        adapter = RecommendFollowAdapter()
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    processExposure()
                }
            }
        })
    }

    private var recyclerView: RecyclerView? = null
    private val layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            // Pre-layout passes are skipped so that positions come from the final layout. The flag
            // is cleared even while exposure is disabled; the report then waits for a scroll to
            // settle or for setExposureEnabled.
            if (needsExposure && !state.isPreLayout) {
                needsExposure = false
                processExposure()
            }
        }
    }
    private var titleView: TextView? = null
    private var adapter: RecommendFollowAdapter? = null
    private var needsExposure = true
    private var exposureEnabled = false

    fun getAdapter(): RecommendFollowAdapter {
        return adapter!!
    }

    fun setExposureEnabled(enabled: Boolean) {
        this.exposureEnabled = enabled
        processExposure()
    }

    private var listener: Listener? = null

    interface Listener {

        fun onUserClick(recommendUser: RecommendUser, view: View, rank: Int)

        fun onAvatarClick(uid: String?, view: View, feedName: String?, rank: Int)
    }

    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun bind(recommend: RecommendFollowFeed, pos: Int) {
        recommend.name
        adapter?.setListener(listener)
        // Re-arms the post-layout report so the new data is reported once it is laid out.
        needsExposure = true
        titleView?.text = recommend.name
        // The cast needs recommends to be an ArrayList at runtime.
        adapter?.setData(
            recommend.name,
            recommend.recommends as ArrayList<RecommendUser>,
            pos,
            recommend.followCount
        )
    }


    // Reports exposure for the items that are fully visible
    private fun processExposure() {
        if (!exposureEnabled) {
            return
        }
        // The work is posted to the main thread as its own task, so it runs after the current call
        // returns. Any exception raised while reading positions or the list is caught and dropped.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                getVisibleRange().forEach {
                    // The holder is found by layout position, but the list is indexed by its
                    // adapter position. Holders with no adapter position (NO_POSITION) are
                    // skipped.
                    recyclerView?.findViewHolderForLayoutPosition(it)?.let { holder ->
                        reportExposure(holder.adapterPosition.takeIf { p -> p != RecyclerView.NO_POSITION })
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun reportExposure(integer: Int?) {
        integer?.let { position ->
            getAdapter().getRecommends()[position]?.let { user ->
                if (user.isAllowReport) {
                    user.reportExposure()
                    user.reportRecommendUserExposure("live")
                }
            }
        }
    }

    /**
     * Covers only completely visible items. When none is completely visible, both ends are
     * NO_POSITION, so the range holds only -1.
     */
    private fun getVisibleRange(): IntRange {
        return layoutManager.run {
            IntRange(
                findFirstCompletelyVisibleItemPosition(),
                findLastCompletelyVisibleItemPosition()
            )
        }
    }
}
