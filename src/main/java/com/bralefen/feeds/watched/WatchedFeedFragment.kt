/*
 * Shared base for the three watched lists. It builds the layout manager and adapter from
 * listWrapper, which also receives the adapter's loading clicks. Between onCreate and onDestroy it
 * stays registered on the event bus. While registered, it removes deleted feeds through the view
 * model and pushes vote results and the current voice feed into the adapter.
 */
package com.bralefen.feeds.watched

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.bean.DeleteFocusInfo
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.feeds.mvvm.LinearFeedFragment
import com.bralefen.manager.EventBusManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class WatchedFeedFragment : LinearFeedFragment<WatchedFeedItem, WatchedFeedAdapter, LinearLayoutManager, WatchedFeedViewModel>() {

    override fun createLayoutManager(): LinearLayoutManager = listWrapper.CleverLoadingLinearLayoutManager(activity)

    override fun createAdapter(): WatchedFeedAdapter {
        // Needs the fragment attached, since a null activity throws here.
        return WatchedFeedAdapter(listWrapper, activity!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: DeleteFocusInfo?) {
        // Events without a feed are ignored.
        if (event == null || event.getFeed() == null) {
            return
        }
        val feed: BaseFocusFeed = event.getFeed()!!
        // Removal goes through the view model so its stored items stay in step with the list.
        viewModel.removeFeed(feed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(pkResult: VoteResult?) {
        if (pkResult != null) {
            adapter.updateVoteResult(pkResult)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(currentVoiceFeed: BaseFocusFeed) {
        adapter.updateVoiceFeed(currentVoiceFeed)
    }

}
