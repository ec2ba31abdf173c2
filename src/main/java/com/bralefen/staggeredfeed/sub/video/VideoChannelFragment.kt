/*
 * Shows one video sub-channel as a two-column vertical staggered grid, built on MvvmRlwFragment
 * with ChannelVideoViewModel holding the loaded items, channelId, offset and hasMore. newInstance
 * packs the launch values into the arguments Bundle. onCreate moves the tag name into
 * viewModel.channelId and stores the top padding, which onRecyclerViewCreated applies later. It
 * also looks up an AppBarOffsetAware on the grandparent fragment, which onViewCreated uses to
 * decide whether pull-to-refresh is allowed. A click on an item hands the clicked feed, together
 * with every loaded video feed and the paging state, to a listener obtained from InjectHelper.
 */
package com.bralefen.staggeredfeed.sub.video

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.main.feed.rlw.StaggeredGridItemDecoration
import com.bralefen.staggeredfeed.BaseStaggeredFragment
import com.bralefen.staggeredfeed.InjectHelper
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.sub.FragmentShowListener
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware

class VideoChannelFragment : MvvmRlwFragment<AbstractChannelVideo, VideoChannelAdapter, StaggeredGridLayoutManager,
        ChannelVideoViewModel>(), BaseStaggeredFragment, FragmentShowListener {

    /**
     * Top padding in pixels read from arguments; 0 means the RecyclerView's own padding is left
     * untouched.
     */
    private var paddingTop = 0
    /**
     * Resolved in onCreate and cleared in onDestroy; null when the grandparent is missing or does
     * not implement the interface.
     */
    private var appBarAware: AppBarOffsetAware? = null

    companion object {
        /**
         * 视频二级频道
         * @param firstButtonName String?
         * @param secondSource String?
         * @param tagName String
         * @param paddingTop Int
         * @param show Boolean 是否可见
         * @return VideoChannelFragment
         */
        @JvmStatic
        fun newInstance(firstButtonName: String?, secondSource: String?, tagName: String, paddingTop: Int, show: Boolean)
                : VideoChannelFragment = VideoChannelFragment().apply {
            arguments = Bundle().apply {
                putString("key_firstbuttonname", firstButtonName)
                putString("key_secondsource", secondSource)
                putString("key_tag_name", tagName)
                putInt("key_rv_padding_top", paddingTop) //RecyclerView顶部的空间
                putInt("key_rv_padding_top", paddingTop)
                putBoolean("key_show", show)
            }
        }
    }

    /**
     * Keeps only ChannelVideo entries of viewModel.items and passes their feeds, in order, as the
     * list. A null channelId or offset is sent as "". Nothing happens when listenerFactory or the
     * listener it creates is null.
     */
    private val adapterListener = object : VideoChannelAdapter.Listener {
        override fun onItemClick(view: View, position: Int, video: ChannelVideo) {
            InjectHelper.listenerFactory?.createListener(view.context)
                    ?.onFocusFeedClick(view.context, video.videoFeed, viewModel.channelId ?: "", viewModel.offset
                            ?: "",
                            viewModel.items.asSequence().filterIsInstance<ChannelVideo>().map { it.videoFeed }.toList(),
                            "sub", viewModel.hasMore)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val firstButtonName = arguments?.getString("key_firstbuttonname")
        val secondSource = arguments?.getString("key_secondsource")

        viewModel.channelId = arguments?.getString("key_tag_name")
        // Falls back to 0 both when the key is absent and when there are no arguments.
        paddingTop = arguments?.getInt("key_rv_padding_top", 0) ?: 0
        val show = arguments?.getBoolean("key_show", false) ?: false
        // The safe cast yields null instead of throwing when the grandparent is of another type.
        appBarAware = parentFragment?.parentFragment as? AppBarOffsetAware
    }

    override fun onDestroy() {
        super.onDestroy()
        appBarAware = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rlw.swipeLayout?.let {
            // Supplies isAppBarAtTop as the swipe layout's refresh-enabled check.
            it.setRefreshEnabledChecker {
                isAppBarAtTop()
            }
        }
    }

    /**
     * True only at offset 0, so for example an offset of -120 blocks refresh; true when no
     * AppBarOffsetAware was found.
     */
    private fun isAppBarAtTop(): Boolean = appBarAware?.let {
        it.getAppBarOffset() == 0
    } ?: true

    override fun refresh() {
        // Skips the refresh when the fragment is not attached; otherwise it scrolls to item 0
        // first, so the reloaded list is shown from the top.
        if (!isAdded) return
        layoutManager.scrollToPositionWithOffset(0, 0)
        rlw.refresh()
    }

    override fun getRecyclerView2(): RecyclerView? {
        // Returns null rather than touching rlw while the fragment is detached.
        return if (isAdded) rlw.recyclerView else null
    }

    override fun onRecyclerViewCreated(recyclerView: RecyclerView) {
        super.onRecyclerViewCreated(recyclerView)
        // Only the top edge changes; the existing left, right and bottom padding are kept.
        if (paddingTop != 0) {
            recyclerView.setPadding(recyclerView.paddingLeft, paddingTop, recyclerView.paddingRight, recyclerView.paddingBottom)
        }
    }

    override fun createViewModel(): ChannelVideoViewModel {
        return ViewModelProviders.of(this).get(ChannelVideoViewModel::class.java)
    }

    override fun createAdapter(): VideoChannelAdapter {
        // activity!! throws if this is called before the fragment is attached.
        return VideoChannelAdapter(adapterListener, rlw, activity!!)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        val res = activity!!.resources
        val verticalSpacing = res.getDimensionPixelOffset(R.dimen.d)
        val headerFooterMargin = res.getDimensionPixelOffset(R.dimen.c)
        val headerFooterHeight = res.getDimensionPixelOffset(R.dimen.b)
        val spanCount = res.getDimensionPixelOffset(R.dimen.e)
        return StaggeredGridItemDecoration(spanCount, verticalSpacing, headerFooterMargin,
                headerFooterHeight)
    }

    override fun createLayoutManager(): StaggeredGridLayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun getCount(): Int {
        // Reports 0 while detached instead of reading the ViewModel.
        return if (isAdded) viewModel.videoCount else 0
    }

    override fun onShowChanged(isShow: Boolean) {
    }
}
