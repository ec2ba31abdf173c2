/*
 * Watched list of the user's reposted dynamics. The shared WatchedFeedViewModel is built with a
 * use case that reads the "/Feed/repostList" path.
 */
package com.bralefen.feeds.watched.repost

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bralefen.feeds.watched.GetWatchedFeedServiceImpl
import com.bralefen.feeds.watched.GetWatchedFeedUseCase
import com.bralefen.feeds.watched.WatchedFeedFragment
import com.bralefen.feeds.watched.WatchedFeedViewModel

/**
 * The dynamics the user reposted, from /Feed/repostList.
 */
class RepostFeedFragment : WatchedFeedFragment() {

    override fun createViewModel(): WatchedFeedViewModel {
        val app = requireActivity().application
        // A ViewModelProvider scoped to this fragment calls the factory only when no model is
        // stored yet, so the same model and its rows survive a configuration change.
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
                WatchedFeedViewModel(app, GetWatchedFeedUseCase(GetWatchedFeedServiceImpl("/Feed/repostList"))) as VM
        }).get(WatchedFeedViewModel::class.java)
    }

    companion object {
        @JvmStatic
        fun newInstance() = RepostFeedFragment()
    }
}
