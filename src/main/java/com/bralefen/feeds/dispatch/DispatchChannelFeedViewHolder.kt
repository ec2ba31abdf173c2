/*
 * Binds one channel to a title, a subtitle, a count-down indicator and a ViewPager2 fed by
 * DispatchAdapter, which loops without end when there are two or more feeds. Touch input is turned
 * off, so only AutoPlayHelper or setCurrentItem move pages. bind must run before selections are
 * reported: it stores the channel index and model that the page callback reads, then resets the
 * pager. Each selected position is reduced to a feed index and passed to Action.onPageChanged.
 */
package com.bralefen.feeds.dispatch

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import com.bralefen.feeds.R
import com.bralefen.feeds.dispatch.recyclers.DispatchAdapter
import com.bralefen.feeds.dispatch.recyclers.DispatchItem
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.LivingLog

// Channel header with a title, a subtitle, a count-down indicator and an
// auto-playing, endlessly looping pager of dispatch feeds.
class DispatchChannelFeedViewHolder(view: View, action: Action) {

    private val rootView = view
    private val viewPager = view.findViewById<ViewPager2>(R.id.dispatch_channel_view_pager2)
    private val titleView = view.findViewById<TextView>(R.id.title)
    private val subtitleView = view.findViewById<TextView>(R.id.subtitle)
    private val indicator = view.findViewById<CountDownViewPagerIndicator>(R.id.indicator)
    private var itemCount = 0
    private var channelIndex = 0
    private var model: DispatchChannelModel? = null

    init {
        indicator.dotRadius = Resource.dpToPx(2f)
        indicator.spacing = Resource.dpToPx(3f)
        indicator.expandedWidth = Resource.dpToPx(20f)
        indicator.animationDuration = 1800.0f
        indicator.dotColor = ResourcesCompat.getColor(indicator.resources, R.color.dispatch_indicator_color, null)
        indicator.baseColor = ResourcesCompat.getColor(indicator.resources, R.color.dispatch_indicator_color, null)
        indicator.highlightColor = Color.WHITE;
    }

    /**
     * Callbacks to the owner; the positions passed to both are already reduced to indexes in the
     * bound feed list.
     */
    interface Action {

        fun onFeedClick(view: View, dispatchFeed: DispatchItem.DispatchFeed, position: Int)

        fun onPageChanged(channelIndex: Int, pageIndex: Int, item: DispatchItem)

    }

    private val adapter = DispatchAdapter(object : DispatchAdapter.Listener {
        override fun onFeedClick(view: View, dispatchFeed: DispatchItem.DispatchFeed, position: Int) {
            action.onFeedClick(view, dispatchFeed, position)
        }
    })

    private fun resolveItem(index: Int): DispatchItem? {
        if (model?.feeds == null) {
            return null
        }
        return model?.feeds?.let {
            if (index in 0 until it.size) {
                it[index]
            } else {
                null
            }
        }
    }

    // Maps a position of the endlessly looping pager to an index in the feed list.
    private fun wrapIndex(index: Int): Int {
        // With 5 feeds, pager position 12 gives 12 % 5 = 2; without a model or with no feeds the
        // position passes through unchanged.
        return if (model != null && model!!.feeds.isNotEmpty()) {
            index % model!!.feeds.size
        } else {
            index
        }
    }

    private val autoPlayHelper = AutoPlayHelper(1800, 300)

    /**
     * This block runs after adapter and autoPlayHelper are set, because Kotlin runs property
     * initializers and init blocks in declaration order; moving it above those declarations would
     * use them before they exist.
     */
    init {
        viewPager.adapter = adapter
        viewPager.isUserInputEnabled = false
        indicator.attachToViewPager(viewPager, -1)
        autoPlayHelper.attachViewPager(viewPager)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val wrapIndex = wrapIndex(position)
                // A null item, from no model or no feed at that index, skips the callback.
                resolveItem(wrapIndex)?.let {
                    LivingLog.d(TAG, "轮播下一个")
                    action.onPageChanged(channelIndex, wrapIndex, it)
                }
            }
        })
    }

    fun setAutoPlayEnabled(enabled: Boolean) {
        autoPlayHelper.enabled = enabled
        if (!enabled) {
            indicator.startTime = 0
        }
    }

    fun bind(channelIndex: Int, model: DispatchChannelModel) {
        this.channelIndex = channelIndex
        this.model = model
        val title = model.title
        val subTitle = model.subTitle
        val duration = model.duration
        val feedItems = model.feeds
        this.itemCount = feedItems.size
        titleView.text = title
        subtitleView.text = subTitle
        indicator.dotCount = itemCount
        // The model duration is scaled by 1000 for both the indicator animation and the helper's
        // page duration, so 3 becomes 3000.
        indicator.animationDuration = (duration * 1000).toFloat()
        autoPlayHelper.pageDuration = duration * 1000L
        adapter.setItems(feedItems)
        // Auto-play is stopped and the pager returned to page 0 without animation after the new
        // items are set, so a reused holder does not stay on the old channel's page.
        autoPlayHelper.stop()
        viewPager.setCurrentItem(0, false)
    }

    companion object {
        private const val TAG = "devuser"
    }
}
