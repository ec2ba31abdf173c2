package com.bralefen.staggeredfeed.sub.audio.partyroom

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.InjectHelper
import com.bralefen.staggeredfeed.toFeedItem

/**
 * One party-room list (the rooms of a rank name, or of one of its sub tabs) in two columns, paged
 * by PartyRoomViewModel. PartyRoomWithSubtabFragment holds it and tells it when it is shown.
 */
class PartyRoomFragment : MvvmRlwFragment<BaseFeed, PartyRoomAdapter, StaggeredGridLayoutManager, PartyRoomViewModel>() {

    private var title: String? = null
    private var subName: String? = null
    private var rankName: String = ""
    private var firstSource: String? = null
    private var secondSource: String? = null
    private var fragmentShow = false

    companion object {
        @JvmStatic
        fun newInstance(title: String?, subName: String?, rankName: String?, firstSource: String?,
                        secondSource: String?, fragmentShow: Boolean): PartyRoomFragment {
            return PartyRoomFragment().apply {
                arguments = Bundle().apply {
                    putString("key_title", title)
                    putString("key_sub_name", subName)
                    putString("key_rank_name", rankName)
                    putString("first_source", firstSource)
                    putString("second_source", secondSource)
                    putBoolean("fragment_show", fragmentShow)
                }
            }
        }
    }

    private val listener = object : PartyRoomAdapter.Listener {
        override fun onItemClick(view: View, position: Int, item: LiveFeed) {
            val feeds = viewModel.items.filterIsInstance<LiveFeed>()
            val category = FeedCategory(title ?: "", rankName, "", "")
            val params = GetStaggeredLivesUseCaseParams(GetLiveParams(rankName, viewModel.offset ?: ""), feeds.map { it.toFeedItem() })
            // the tag position is where the watch list opens (openStaggeredFeed hands it on as the list's position)
            val index = feeds.indexOf(item)
            InjectHelper.listenerFactory?.createListener(view.context)?.onFeedClick(
                firstSource, category, 0, index, feeds, item, viewModel.offset ?: "",
                rankName, index, view.context, false, params, viewModel.hasMore, secondSource
            )
        }

        override fun onBannerExposure(item: BannerItem, position: Int) {
            // the banners of the list report nothing of their own
        }
    }

    override fun getTitle(): String = title ?: ""

    override fun createViewModel(): PartyRoomViewModel =
        ViewModelProviders.of(this).get(PartyRoomViewModel::class.java)

    override fun createAdapter(): PartyRoomAdapter =
        PartyRoomAdapter(listener, rlw, requireContext(), subName, this)

    override fun createLayoutManager(): StaggeredGridLayoutManager =
        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("key_title")
            subName = it.getString("key_sub_name")
            rankName = it.getString("key_rank_name") ?: ""
            firstSource = it.getString("first_source")
            secondSource = it.getString("second_source")
            fragmentShow = it.getBoolean("fragment_show")
        }
        viewModel.roomId = rankName
        viewModel.filterTag = firstSource
        viewModel.filterSource = secondSource
    }

    /**
     * The holder shows or hides this list; the list's exposure statistics count only while it is
     * shown.
     */
    fun updateVisibility(show: Boolean) {
        fragmentShow = show
        // the adapter's manager: the router keeps one manager a tag
        DisplayStatisticRouter.getManager("tag_second_party").setSelected(show)
    }
}
