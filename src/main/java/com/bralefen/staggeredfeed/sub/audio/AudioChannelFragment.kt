package com.bralefen.staggeredfeed.sub.audio

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.reportBannerExposure
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.staggeredfeed.BaseStaggeredFragment
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.InjectHelper
import com.bralefen.staggeredfeed.sub.FragmentShowListener
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

/**
 * The audio ("mod") channel of the square: party rooms, pal rooms, the bandstand and lives of the
 * channel's modular feed, in two columns where the full-row cards span both. Arguments are set in
 * newInstance and read back in onCreate under the same keys; a saved page younger than
 * validateTime is shown again instead of loading. The rank name, tag position, banner flag, show
 * config and not-like flag of the feed fragments are taken for the same call but not used here.
 */
class AudioChannelFragment : MvvmRlwFragment<BaseFeed, AudioChannelAdapter, StaggeredGridLayoutManager,
        ChannelAudioViewModel>(), BaseStaggeredFragment, FragmentShowListener {

    private var firstButtonName: String? = null
    private var secondSource: String? = null
    private var validateTime = 0L
    private var paddingTop = 0
    private var shown = false
    private var appBarAware: AppBarOffsetAware? = null

    companion object {
        @JvmStatic
        fun newInstance(
            firstButtonName: String?, secondSource: String?, rankName: String?, categoryName: String?,
            feedCategory: FeedCategory, tagPosition: Int, tagBanner: Boolean, validateTime: Long,
            showConfig: ShowConfig, showNotLike: Boolean, paddingTop: Int, show: Boolean
        ): AudioChannelFragment = AudioChannelFragment().apply {
            arguments = Bundle().apply {
                putString("key_firstbuttonname", firstButtonName)
                putString("key_secondsource", secondSource)
                putString("key_category_name", categoryName)
                putParcelable("key_feed_category", feedCategory)
                putLong("key_validate_time", validateTime)
                putInt("key_rv_padding_top", paddingTop)
                putBoolean("key_show", show)
            }
        }
    }

    /**
     * A live opens with the channel's lives loaded so far, so paging goes on over the same list.
     */
    private val adapterListener = object : AudioChannelAdapter.Listener {
        override fun onItemClick(view: View, position: Int, feed: LiveFeed, source: String?) {
            InjectHelper.listenerFactory?.createListener(view.context)
                ?.onFocusFeedClick(view.context, feed, source ?: secondSource ?: "", viewModel.channelId ?: "",
                    viewModel.getFeeds().filterIsInstance<LiveFeed>(), viewModel.getOffset2() ?: "", viewModel.getMore2())
        }

        /**
         * A banner in view is reported once per show-time window, and only while the channel shows.
         */
        override fun onBannerClick(item: BannerItem, position: Int) {
            if (shown && item.isShowTimeExpired()) {
                item.updateShowTime()
                item.reportBannerExposure(position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        firstButtonName = args?.getString("key_firstbuttonname")
        secondSource = args?.getString("key_secondsource")
        validateTime = args?.getLong("key_validate_time", 0L) ?: 0L
        paddingTop = args?.getInt("key_rv_padding_top", 0) ?: 0
        shown = args?.getBoolean("key_show", false) ?: false
        val category: FeedCategory? = args?.getParcelable("key_feed_category")
        viewModel.channelId = category?.requestTag
        viewModel.source = args?.getString("key_category_name")
        viewModel.restoreState(savedInstanceState, validateTime)
        appBarAware = parentFragment?.parentFragment as? AppBarOffsetAware
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (hasViewModel) {
            viewModel.saveState(outState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        appBarAware = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rlw.swipeLayout?.setRefreshEnabledChecker { isAppBarAtTop() }
        mAdapter.setUserVisible(shown)
    }

    private fun isAppBarAtTop(): Boolean = appBarAware?.let { it.getAppBarOffset() == 0 } ?: true

    override fun refresh() {
        if (!isAdded) return
        mLayoutManager.scrollToPositionWithOffset(0, 0)
        rlw.refresh()
    }

    override fun getRecyclerView2(): RecyclerView? = if (isAdded) rlw.recyclerView else null

    override fun onRecyclerViewCreated(recyclerView: RecyclerView) {
        super.onRecyclerViewCreated(recyclerView)
        if (paddingTop != 0) {
            recyclerView.setPadding(recyclerView.paddingLeft, paddingTop, recyclerView.paddingRight, recyclerView.paddingBottom)
        }
    }

    override fun createViewModel(): ChannelAudioViewModel =
        ViewModelProviders.of(this).get(ChannelAudioViewModel::class.java)

    override fun createAdapter(): AudioChannelAdapter =
        AudioChannelAdapter(adapterListener, rlw, requireActivity(), firstButtonName, this)

    override fun createLayoutManager(): StaggeredGridLayoutManager =
        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

    override fun getCount(): Int = if (isAdded && hasViewModel) viewModel.getFeedCount() else 0

    override fun onShowChanged(visible: Boolean) {
        shown = visible
        if (isAdded) {
            mAdapter.setUserVisible(visible)
        }
    }
}
