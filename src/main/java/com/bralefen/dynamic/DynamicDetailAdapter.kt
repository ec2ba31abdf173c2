/*
 * Shows a single feed followed by its comment list in one RecyclerView, keeping the rows in sync
 * as comments change. The `items` list holds the focus feed at position 0, a shared title row at
 * position 1, and top-level comments from position 2 on. `commentList` mirrors those comments in
 * the same order, so comment index i maps to adapter position i + 2. `prependHeaderData` rebuilds
 * both lists and must run before `addComment` can insert a comment row; `appendFooterData` adds
 * further pages. The other mutators refresh single rows with integer payloads that
 * `onBindViewHolder` turns into partial rebinds.
 */
package com.bralefen.dynamic

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.bean.comment.FeedCommentItemList
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ForwardFeed
import com.bralefen.bean.feed.TitleFeed
import com.bralefen.bean.feed.VoiceFeed
import com.bralefen.bean.feed.VoteFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.feeds.FeedsAdapterUtils
import com.bralefen.feeds.LinearFeedListenerWrapper
import com.bralefen.feeds.LinearFeedStateManager
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.feeds.voice.LinearVoiceView
import com.bralefen.feeds.vote.LinearVoteView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.linear.LinearTitleView
import com.bralefen.main.feed.stagged.component.FeedGridView
import com.bralefen.manager.EventBusManager
import com.bralefen.video.view.CommentListener
import com.bralefen.video.view.FeedCommentView
import com.bralefen.video.widget.CommentDataChange
import com.bralefen.video.widget.CommentTotalNumberUpdate

class DynamicDetailAdapter(
    loadingClickListener: AdapterLoadingView.Listener?,
    context: Context?,
    private val linearFeedStateManager: LinearFeedStateManager,
    private val commentListener: CommentListener,
    private val linearFeedListener: DynamicLinearFeedListener
) : RecyclerListViewWrapper.RefreshAdapter<DynamicDetailBean, FeedCommentItemList>(loadingClickListener, context) {

    private var loadingListener: AdapterLoadingView.Listener? = loadingClickListener
    private var activityContext: Context? = context
    /**
     * The loading listener passed in must be the list wrapper itself, because this cast runs at
     * construction and a different listener type fails here.
     */
    private val listWrapper =
        loadingClickListener as RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>>
    private val recyclerView = listWrapper.recyclerView
    private val items: MutableList<Any> = mutableListOf()
    private var commentSource: String? = null
    private var commentCount = 0
    /**
     * One title object is reused across refreshes, and its text is rewritten in place whenever the
     * count changes.
     */
    private var titleFeed = TitleFeed("评论 0")
    private val commentList: MutableList<FeedCommentItem> = mutableListOf()

    /**
     * Returns the entries of `second` whose `comment_id` is not already in `first`, keeping their
     * order, in one pass over each list. For example, if first has ids {a, b} and second has [b,
     * c], the result is [c]. Duplicates within `second` itself are all kept.
     */
    private fun filterNewComments(
        first: MutableList<FeedCommentItem>,
        second: List<FeedCommentItem>
    ): List<FeedCommentItem> {
        val hashSet = HashMap<String, Unit>()
        for (i in first) {
            hashSet[i.comment_id] = Unit
        }
        val arrayList = ArrayList<FeedCommentItem>()
        for (i in second) {
            if (!hashSet.containsKey(i.comment_id)) {
                arrayList.add(i)
            }
        }
        return arrayList
    }

    /**
     * Adds `count` to the running total and rebinds only the title row at position 1.
     */
    fun addCommentCount(count: Int) {
        commentCount += count
        titleFeed.title = "评论 $commentCount"
        notifyItemChanged(1)
    }

    fun addComment(item: FeedCommentItem?) {
        if (item == null) {
            return
        }
        // Every accepted comment, whether a reply or a top-level comment, raises the shared total
        // by one.
        EventBusManager.getInstance().getBus().post(CommentTotalNumberUpdate(1))
        for (i in 0 until commentList.size) {
            val ii = commentList[i]
            // A comment whose `first_id` equals an existing top-level id is a reply, so it is
            // nested under that comment instead of getting its own row.
            if (TextUtils.equals(ii.comment_id, item.first_id)) {
                ii.total++
                val list = ii.comments_second ?: ArrayList<FeedCommentItem>()
                // The newest reply goes first, and a missing reply list is created on demand.
                list.add(0, item)
                ii.comments_second = list
                notifyItemChanged(1)
                // comments start at position 2, after the feed and the title
                notifyItemChanged(i + 2, 0)
                return
            }
        }
        // A new top-level comment goes to the head of both lists, shown right under the title row.
        recyclerView.scrollToPosition(2)
        commentList.add(0, item)
        // The row is inserted into `items` only when the feed and title rows are already present,
        // so that position 2 is valid.
        if (items.size > 1) {
            items.add(2, item)
        }
        notifyDataSetChanged()
    }

    /**
     * Flips the liked state and adjusts the favorite count by one, then rebinds with payload 1.
     * The loop does not stop at the first match, so every comment with this id is toggled.
     */
    fun toggleFavorite(commentId: String?) {
        for (i in 0 until commentList.size) {
            val it = commentList[i]
            if (TextUtils.equals(it.comment_id, commentId)) {
                if (it.isfavorite) {
                    it.isfavorite = false
                    it.favorite -= 1L
                } else {
                    it.isfavorite = true
                    it.favorite += 1L
                }
                notifyItemChanged(i + 2, 1)
            }
        }
    }

    fun removeComment(commentId: String?) {
        if (TextUtils.isEmpty(commentId)) {
            return
        }
        val iterator = commentList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (!TextUtils.equals(next.comment_id, commentId)) {
                continue
            }
            // The index is taken before the iterator removes the entry, so it still gives the
            // row's adapter position as index + 2.
            val index = commentList.indexOf(next)
            // The removed amount covers the comment and its replies. For example, a comment with
            // total 3 posts -4.
            val count = next.total + 1
            iterator.remove()
            items.remove(next)
            notifyItemRangeRemoved(index + 2, 1)
            EventBusManager.getInstance().getBus().post(CommentTotalNumberUpdate(-count))
            break
        }
    }

    /**
     * Only the first payload is used. Payload 0 rebinds replies and 1 rebinds the favorite state
     * of a comment row. Payload 3 updates a vote view, 4 a voice cover and 5 a voice footer. No
     * payload falls back to a full bind.
     */
    override fun onBindViewHolder(holder: FeedViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val payload = payloads[0]
            if (payload == 0) {
                (holder.itemView as FeedCommentView).bindReplies(items[position] as FeedCommentItem)
            } else if (payload == 1) {
                (holder.itemView as FeedCommentView).bindFavorite(items[position] as FeedCommentItem)
            } else {
                if (payload == 3) {
                    val commentItem = holder.itemView
                    if (commentItem is LinearVoteView) {
                        var item = items[position]
                        // A forwarded feed carries its vote in `realFeed`, so it is unwrapped
                        // before the type check.
                        if (item is ForwardFeed) {
                            item = item.realFeed
                        }
                        if (item is VoteFeed) {
                            commentItem.setVote(item)
                        }
                    }
                } else if (payload == 4) {
                    if (items[position] is BaseFocusFeed) {
                        val hView = holder.itemView
                        if (hView is LinearVoiceView) {
                            hView.updateCover(items[position] as BaseFocusFeed)
                        }
                    }
                } else if (payload == 5 && items[position] is BaseFocusFeed) {
                    val mView = holder.itemView
                    if (mView is LinearVoiceView) {
                        mView.updateFooter(items[position] as BaseFocusFeed)
                    }
                }
            }
        }
    }

    /**
     * Finds the comment with this id. It then either deletes its row or copies over its replies,
     * reply total and favorite fields and does a full rebind. An unknown id changes nothing.
     */
    fun updateComment(info: CommentDataChange) {
        val commentId = info.commentId
        var foundIndex = -1
        for ((i, it) in commentList.withIndex()) {
            if (it.comment_id == commentId) {
                foundIndex = i
                break
            }
        }
        if (foundIndex >= 0 && foundIndex < commentList.size) {
            if (info.delete) {
                commentList.removeAt(foundIndex)
                items.removeAt(foundIndex + 2)
                notifyItemRemoved(foundIndex + 2)
            } else {
                val get = commentList[foundIndex]
                get.comments_second = info.commentSecond
                get.total = info.total
                get.favorite = info.totalFavorit
                get.isfavorite = info.isFavorite
                notifyItemChanged(foundIndex + 2)
            }
        }
    }

    /**
     * Matches rows by `relateid`. A voice whose first entry has `changeState` 3 gets a footer
     * refresh (payload 5), and any other state gets a cover refresh (payload 4). Every matching
     * row is notified.
     */
    fun refreshVoiceFeed(baseVoiceFeed: BaseFocusFeed) {
        for (i in 0 until getDataCount()) {
            val feed = items[i]
            if (feed is BaseFeed && TextUtils.equals(baseVoiceFeed.relateid, feed.relateid)) {
                var voiceFeed = if (feed is ForwardFeed) {
                    // For a forwarded row, the voice data is taken from the argument's `realFeed`.
                    baseVoiceFeed.realFeed
                } else {
                    baseVoiceFeed
                }
                if (voiceFeed is VoiceFeed) {
                    if (voiceFeed.voiceList[0].changeState == 3) {
                        notifyItemChanged(i, 5)
                    } else {
                        notifyItemChanged(i, 4)
                    }
                }
            }
        }
    }

    /**
     * Copies the vote options and participant count into the first matching feed, unwrapped from a
     * forward if needed. It blocks further voting, then refreshes that row with payload 3.
     */
    fun updateVoteResult(voteResult: VoteResult) {
        for (i in 0 until getDataCount()) {
            val it = items[i]
            if (it is BaseFeed && TextUtils.equals(voteResult.voteid, it.relateid)) {
                var voteFeed = if (it is ForwardFeed) {
                    it.realFeed
                } else {
                    it
                }
                (voteFeed as VoteFeed).apply {
                    options = voteResult.options
                    people = voteResult.people
                    canvote = false
                }
                notifyItemChanged(i, 3)
                break
            }
        }
    }

    /**
     * A null page or a null comment list adds nothing. Otherwise, comments not already shown are
     * appended at the end of both lists.
     */
    override fun appendFooterData(item: FeedCommentItemList?) {
        val comments = item?.comments_first ?: return
        val newComments = filterNewComments(commentList, comments)
        val prevSize = items.size
        items.addAll(newComments)
        commentList.addAll(newComments)
        val toAdd = items.size - prevSize
        if (toAdd > 0) {
            notifyItemRangeInserted(prevSize, toAdd)
        }
    }

    /**
     * A bean without a focus feed is ignored. Otherwise both lists are rebuilt from scratch as
     * feed, title and then comments, and the whole adapter is refreshed.
     */
    override fun prependHeaderData(bean: DynamicDetailBean?) {
        val focusBean = bean?.focusBean ?: return
        commentCount = bean.total
        titleFeed.title = "评论 $commentCount"

        items.clear()
        commentList.clear()

        items.add(focusBean)
        items.add(titleFeed)

        val comments = bean.commentItems
        if (comments != null) {
            items.addAll(comments)
            commentList.addAll(comments)
        }

        notifyDataSetChanged()

        // The listener is told after the rows have been replaced.
        linearFeedListener.onFocusFeedBound(focusBean)
    }

    fun setCommentSource(source: String?) {
        commentSource = source
    }

    override fun addItem(item: Any?) {
        super.addItem(item)
    }

    override fun getDataCount(): Int {
        return items.size
    }

    /**
     * The title row is -2, comment rows are -10, and anything else is 7. A forwarded feed ORs
     * 0xff00000 (267386880) into its resolved type, so it can be told apart in `createItemHolder`.
     */
    override fun getItemType(position: Int): Int {
        val item = items[position]
        return if (item is BaseFeed) {
            val type = if (item is TitleFeed) -2 else FeedsAdapterUtils.resolveViewType(item)
            if (item is ForwardFeed) {
                // high bits flag a forwarded feed
                type or 0xff00000
            } else {
                type
            }
        } else if (item is FeedCommentItem) {
            -10
        } else {
            7
        }
    }

    override fun bindItem(holder: FeedViewHolder?, position: Int) {
        val itemView = holder?.itemView
        val item = items[position]
        val itemType = getItemType(position)
        if (item is BaseFeed) {
            if (itemType == -2) {
                (itemView as LinearTitleView).setText((item as TitleFeed).title)
            } else if (itemType == 0) {
                // The click handler reads `items[position]` when the click happens, not when the
                // row is bound.
                itemView?.setOnClickListener {
                    linearFeedListener.onFeedClick(items[position] as BaseFocusFeed, itemView)
                }
                (itemView as FeedGridView).bindFeed(item as BaseFocusFeed)
            } else {
                val feedState =
                    linearFeedStateManager.getState(position)
                FeedsAdapterUtils.bindFeed(
                    item,
                    holder!!,
                    position,
                    feedState,
                    LinearShowConfig.DETAIL
                )
            }
        } else if (item is FeedCommentItem) {
            val commentItem = itemView as FeedCommentView
            commentItem.setReplyClickListener(commentListener)
            // The context given to the adapter must be an Activity, or this cast fails.
            commentItem.bind(activityContext as Activity, item, commentSource)
            commentItem.setClickListener(commentListener)
        }
    }

    override fun createItemHolder(parent: ViewGroup?, itemType: Int): FeedViewHolder {
        var itemType2 = itemType
        // For example, a forwarded feed whose base type is 0 arrives as 267386880. It has the flag
        // stripped back to 0 and is built by `FeedsAdapterUtils`, not by this grid-view branch.
        if (itemType2 == 0) {
            val itemView = FeedGridView(context)
            itemView.setDetailMode(true)
            return FeedViewHolder(itemView)
        } else if (itemType2 >= 267386880) {
            // strip the forwarded-feed flag
            itemType2 -= 267386880
        } else {
            if (itemType2 == -10) {
                return FeedViewHolder(
                    FeedCommentView(
                        parent?.context,
                        0
                    )
                )
            } else if (itemType2 == -2) {
                val titleView = LinearTitleView(context)
                return FeedViewHolder(titleView)
            }
        }
        // The same feed listener fills every callback slot of the wrapper. If no holder can be
        // created, an empty View stands in.
        val l = linearFeedListener
        return FeedsAdapterUtils.createViewHolder(
            context,
            parent!!,
            itemType2,
            LinearFeedListenerWrapper(l, l, l, l, l, l, l, l, l, l)
        ) ?: FeedViewHolder(View(context))
    }
}
