/*
 * RlwFragment builds the list from the three create methods, and a single SongSelectedDataLoader
 * both pages the grid and, on a tap, supplies the loaded feeds and next offset, so the detail
 * pager continues from where the grid stopped.
 */
package com.bralefen.songhigh.selected

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.RlwFragment
import com.bralefen.main.pengpeng.IDVideoPlayActivity
import com.bralefen.mytask.view.LinkStateGetter
import com.bralefen.profile.me.MeFragmentListener
import com.bralefen.video.VideoDetailActivity
import com.bralefen.video.VideoDetailDialogActivity
import com.bralefen.video.VideosPagerManager

/**
 * The selected tab of the song page: the selected song videos in two columns, paged by
 * SongSelectedDataLoader. A tap opens the video the way the rank tab does (its own player for mode
 * 4, else the detail pager over the videos loaded so far). The host scrolls it to the top through
 * MeFragmentListener and drives its pull through OutRefreshControll.
 */
class SongSelectedFragment : RlwFragment<AbstractSongVideo>(), MeFragmentListener {

    companion object {
        @JvmStatic
        fun newInstance(): SongSelectedFragment = SongSelectedFragment()
    }

    /**
     * Kept in a field because createDataLoader returns it and the click handler reads from it
     * again.
     */
    private val dataLoader = SongSelectedDataLoader()

    private val videoListener = object : SongVideoAdapter.Listener {
        override fun onSongVideoClick(view: View, position: Int, songVideo: SongVideo) {
            val item = songVideo.videoFeed
            // isFinishing is null when the fragment has no activity, and "!= false" treats that
            // the same as a finishing activity.
            if (activity?.isFinishing != false) {
                return
            }
            if (item.mode == 4) {
                IDVideoPlayActivity.start(item, view.context)
                return
            }
            // The copy is handed to VideosPagerManager, so pages the loader adds later do not
            // change it.
            val videos = ArrayList(dataLoader.getVideoFeedsList())
            VideosPagerManager.getInstance().setVideos(videos)
            // When LinkStateGetter reports something showing, the dialog-styled detail activity is
            // opened instead.
            val target = if (LinkStateGetter.isAnyShowing()) VideoDetailDialogActivity::class.java else VideoDetailActivity::class.java
            val intent = Intent(activity, target)
            intent.putExtra("relateid", item.relateid)
            // If no loaded video has the tapped relateid, indexOfFirst gives -1, which is coerced
            // to 0, so the pager starts at the first video.
            intent.putExtra("video_cur_pos", videos.indexOfFirst { it.relateid == item.relateid }.coerceAtLeast(0))
            // The next offset and hasMore let the detail pager fetch the pages that follow.
            intent.putExtra("videos_offset", dataLoader.getNextOffset())
            intent.putExtra("video_has_more", rlw.hasMore)
            intent.putExtra("from", "shenqulist")
            startActivity(intent)
        }
    }

    override fun createAdapter(): RecyclerListViewWrapper.RefreshAdapter<List<AbstractSongVideo>, List<AbstractSongVideo>> {
        // Clicks on the loading view are passed back to the wrapper.
        return SongVideoAdapter(videoListener, { view, loadingView, hasNext, hasPrev ->
            rlw.onLoadingViewClick(view, loadingView, hasNext, hasPrev)
        }, requireContext())
    }

    override fun createDataLoader(): RecyclerListViewWrapper.RefreshListener<List<AbstractSongVideo>, List<AbstractSongVideo>> {
        return dataLoader
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? SwipeToLoadLayout.OutRefreshControll)?.let { rlw.getSwipeLayout().setOutRefreshControll(it) }
    }

    override fun scrollToTop() {
        // Jumps without animation.
        recyclerView.scrollToPosition(0)
    }
}
