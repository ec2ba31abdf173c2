/*
 * Backs a RecyclerView of hot feeds whose rows live in feeds, replaced wholesale on header data
 * and extended with duplicate-filtered pages on footer data, while AdapterUtils creates and binds
 * the row views. Vote results and voice playback changes go to notifyItemChanged as small integer
 * payloads, so only the vote, cover or footer of a matching row is redrawn. focusFeeds maps
 * positions recorded by rememberFocusFeed to feeds, so onAuthorFollowed can later find the row,
 * mark its author followed and animate it.
 */
package com.bralefen.main.hotfeedslist

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ForwardFeed
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.TextFeed
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.bean.feed.VoiceFeed
import com.bralefen.bean.feed.VoteFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.bean.feed.WebDynamicFeed
import com.bralefen.feeds.LinearFeedListener
import com.bralefen.feeds.LinearFeedStateManager
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.feeds.voice.LinearVoiceView
import com.bralefen.feeds.vote.LinearVoteView
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedBeanHelper
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.linear.AdapterUtils
import com.kailintv.xiaotuailiao.R

class HotFeedsAdapter(adapterLoadingListener: AdapterLoadingView.Listener,
                      context: Context,
                      private val linearFeedListener: LinearFeedListener,
                      private val tag: String,
                      private val linearFeedStateManager: LinearFeedStateManager)
    : RecyclerListViewWrapper.RefreshAdapter<List<BaseFeed>, List<BaseFeed>>(adapterLoadingListener, context) {
    // partial-update payloads for notifyItemChanged
    private var payloadVote = 0
    private val payloadVoiceState = 1
    private val payloadVoiceProgress = 2
    private var feeds: List<BaseFeed> = emptyList()
    /**
     * Adapter positions mapped to focus feeds recorded by rememberFocusFeed; an entry is removed
     * once onAuthorFollowed handles it.
     */
    private val focusFeeds = SparseArray<BaseFocusFeed>()

    fun getFeeds(): List<BaseFeed> {
        return feeds
    }

    fun updateFeeds(feeds: List<BaseFeed>, hasNextPage: Boolean, hasPrevPage: Boolean) {
        super.addHeader(feeds, hasNextPage, hasPrevPage)
    }

    override fun onBindViewHolder(holder: FeedViewHolder, i: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, i)
        } else {
            // Only the first payload is applied; an empty payload list falls back to a full bind.
            val payload: Any = payloads[0]
            var feed = feeds[i]
            when(payload) {
                payloadVote -> {
                    // A forwarded vote keeps its vote data in realFeed, so it is unwrapped before
                    // setVote.
                    if (feed is ForwardFeed) feed = feed.realFeed
                    (holder.itemView as LinearVoteView).setVote(feed as VoteFeed)
                }
                payloadVoiceState -> {
                    if (feed is BaseFocusFeed && holder.itemView is LinearVoiceView) {
                        (holder.itemView as LinearVoiceView).updateCover(feed)
                    }
                }
                payloadVoiceProgress -> {
                    if (feed is BaseFocusFeed && holder.itemView is LinearVoiceView) {
                        (holder.itemView as LinearVoiceView).updateFooter(feed)
                    }
                }
            }
        }
    }

    /**
     * A later call for the same position overwrites the earlier entry.
     */
    fun rememberFocusFeed(recyclerView: RecyclerView, v: View, baseFocusFeed: BaseFocusFeed) {
        val vh = recyclerView.findContainingViewHolder(v)!!
        val position = vh.adapterPosition
        focusFeeds.put(position, baseFocusFeed)
    }

    fun onAuthorFollowed(focusFeed: BaseFocusFeed, recyclerView: RecyclerView) {
        // Matches by identity, not equality; removing the entry and breaking at once keeps the
        // index loop from running on after the removal.
        for (i in 0 until focusFeeds.size()) {
            val position = focusFeeds.keyAt(i)
            val feed = focusFeeds.get(position)
            val found = feed != null && feed === focusFeed
            if (found) {
                feed.author?.apply {
                    followed = true
                }
                // The holder is null when the row is not laid out, and then only the follow flag
                // changes.
                val holder = recyclerView.findViewHolderForAdapterPosition(position)
                if (holder != null) {
                    val ask = holder.itemView.findViewById<View>(R.id.ask)
                    if (ask is LottieAnimationView) ask.playAnimation()
                }
                focusFeeds.remove(position)
                break
            }
        }
    }

    /**
     * Every row whose relateid equals the feed's is refreshed, not just the first;
     * TextUtils.equals also treats two null ids as equal.
     */
    fun notifyVoiceFeedChanged(baseVoiceFeed: BaseFocusFeed) {
        for (i in 0 until getDataCount()) {
            val item: BaseFeed = feeds[i] as? BaseFeed ?: continue
            if (TextUtils.equals(baseVoiceFeed.relateid, item.relateid)) {
                val feed = if (item is ForwardFeed) baseVoiceFeed.realFeed else baseVoiceFeed
                if (feed is VoiceFeed) {
                    // Only the first voice's changeState picks the payload: 3 sends a footer
                    // update, any other value a cover update.
                    if (feed.voiceList[0].changeState == 3) {
                        notifyItemChanged(i, payloadVoiceProgress)
                    } else {
                        notifyItemChanged(i, payloadVoiceState)
                    }
                }
            }
        }
    }

    /**
     * Stops at the first row whose relateid equals the result's voteid, copies the new options and
     * people into it and sets canvote to false.
     */
    fun updateVoteResult(voteResult: VoteResult) {
        for (i in 0 until getDataCount()) {
            var base = feeds[i]
            val equals = TextUtils.equals(voteResult.voteid, base.relateid)
            if (equals) {
                base = if (base is ForwardFeed) base.realFeed else base
                base as VoteFeed
                base.apply {
                    options = voteResult.options
                    people = voteResult.people
                    canvote = false
                }
                // The vote payload makes onBindViewHolder call setVote instead of rebinding the
                // whole row.
                notifyItemChanged(i, payloadVote)
                break
            }
        }
    }

    override fun appendFooterData(list: List<BaseFeed>?) {
        if (list != null && list.isNotEmpty()) {
            val oldList = ArrayList(feeds)
            val newList = ArrayList(list)
            FeedBeanHelper.removeDuplicates(oldList, newList)
            // start and count are read after FeedBeanHelper.removeDuplicates, so with 10 rows and
            // 3 feeds left in newList, rows 10 to 12 are announced through
            // notifyItemRangeInserted(10, 3).
            val start = oldList.size
            val count = newList.size
            if (count > 0) {
                oldList.addAll(newList)
                feeds = oldList
                notifyItemRangeInserted(start, count)
            }
        }
        // The pager manager receives the current list under tag even when nothing was appended.
        WatchesPagerManager.getInstance().setFeeds(tag, feeds)
    }

    /**
     * A non-null list replaces all rows rather than being prepended, followed by a full refresh;
     * null leaves the rows as they were.
     */
    override fun prependHeaderData(list: List<BaseFeed>?) {
        if (list != null) {
            feeds = list
            notifyDataSetChanged()
        }
    }

    override fun addItem(item: Any?) {
        super.addItem(item)
        // Builds a new list without any element equal to item, notifying each removal at its index
        // in the old list.
        val list = ArrayList<BaseFeed>()
        for (i in feeds.indices) {
            if (feeds[i] == item) {
                notifyItemRemoved(i)
            } else {
                list.add(feeds[i])
            }
        }
        feeds = list
    }

    override fun getDataCount(): Int {
        return feeds.size
    }

    override fun getItemType(i: Int): Int {
        return AdapterUtils.getItemViewType(feeds[i])
    }

    override fun bindItem(holder: FeedViewHolder?, i: Int) {
        val feed = feeds[i]
        // Video, image, vote, web and text feeds use the CONTENT display; all other feed types use
        // DEFAULT.
        val showConfig = when(feed) {
            is VideoFeed,
            is ImageFeed,
            is VoteFeed,
            is WebDynamicFeed,
            is TextFeed -> LinearShowConfig.CONTENT
            else -> LinearShowConfig.DEFAULT
        }
        AdapterUtils.onBindDataViewHolder(feed, holder, linearFeedStateManager.getState(i), showConfig)
    }

    override fun createItemHolder(group: ViewGroup?, i: Int): FeedViewHolder {
        return AdapterUtils.onCreateDataViewHolder(context, group, i, linearFeedListener)
    }
}
