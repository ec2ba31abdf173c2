/*
 * Keeps the comment list of a refreshable RecyclerView in step with local actions. A posted
 * comment goes to the top, or into its parent's replies, and a like flips a count. A delete drops
 * a row. Changes to the total are posted as a CommentTotalNumberUpdate delta on the event bus. The
 * list wrapper's state switches when the list fills or empties. Partial rebinds use payload 0 for
 * replies and payload 1 for likes, which onBindViewHolder routes to the matching view method.
 */
package com.bralefen.video.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.manager.EventBusManager
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.video.view.CommentListener
import com.bralefen.video.view.FeedCommentView
import java.util.HashMap

class FeedCommentAdapter(style: Int, loadingClickListener: AdapterLoadingView.Listener?, context: Context?, commentListener: CommentListener) : RecyclerListViewWrapper.RefreshAdapter<List<FeedCommentItem>, List<FeedCommentItem>>(loadingClickListener, context) {

    private var feedStyle: Int = style
    /**
     * The loading listener must itself be the RecyclerListViewWrapper: the cast throws on null or
     * any other class, and recyclerView below is read from it.
     */
    private val listWrapper: RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>> = loadingClickListener as RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>>
    private var loadingListener: AdapterLoadingView.Listener? = loadingClickListener

    private var hostContext: Context? = context
    private var commentListener: CommentListener = commentListener
    private val recyclerView: RecyclerView = listWrapper.recyclerView
    private val comments: ArrayList<FeedCommentItem> = ArrayList()
    /**
     * Null until setRelateId. It is passed to every bound view and added to exposure events.
     */
    private var relateId: String? = null

    /**
     * 增加一条比较新的评论。
     */
    fun addComment(item: FeedCommentItem?) {
        if (item == null) {
            return
        }

        // 更新评论总数
        EventBusManager.getInstance().getEventBus().post(CommentTotalNumberUpdate(1))

        // 如果类型是二级评论，直接找到对应的二级评论添加。
        comments.forEachIndexed { index, commentItem ->
            if (TextUtils.equals(commentItem.comment_id, item.first_id)) {
                // A reply whose first_id matches a top-level comment_id raises that comment's
                // total and becomes its first reply. Only the replies are rebound, and the list
                // does not scroll.
                commentItem.total++
                val replies = commentItem.comments_second ?: ArrayList()
                (replies as ArrayList).add(0, item)
                // Writing back matters when comments_second was null, so the freshly created list
                // is kept.
                commentItem.comments_second = replies
                notifyItemChanged(index, 0)
                return
            }
        }

        // Checked before inserting: an empty list means the wrapper is still showing its empty
        // state.
        if (comments.size == 0) {
            // 如果列表目前是空状态状态，马上切换到有评论状态
            listWrapper.setState(1)
        }

        recyclerView.scrollToPosition(0)

        // A comment matching no parent becomes a new top-level entry at index 0.
        comments.add(0, item)
        notifyDataSetChanged()
    }

    /**
     * 点赞评论后对数据进行更新、刷新评论列表
     *
     * @param commentId
     */
    fun toggleFavorite(commentId: String?) {
        // Every entry with this id flips. For example, favorite 5 while liked becomes 4 and
        // unliked.
        comments.forEachIndexed { index, commentItem ->
            if (TextUtils.equals(commentItem.comment_id, commentId)) {
                // 执行评论点赞和取消赞操作
                commentItem.isfavorite = if (commentItem.isfavorite) {
                    commentItem.favorite--
                    false
                } else {
                    commentItem.favorite++
                    true
                }
                notifyItemChanged(index, 1)
            }
        }
    }

    fun removeComment(commentId: String?) {
        if (TextUtils.isEmpty(commentId)) {
            return
        }

        comments.forEach {
            if (!TextUtils.equals(it.comment_id, commentId)) {
                return@forEach
            }
            val index = comments.indexOf(it)
            // The comment and all its counted replies leave the total. For example, total 3 posts
            // a delta of -4.
            val number = it.total + 1
            // Removing during forEach is only tolerable because the return below ends the loop at
            // once.
            comments.remove(it)
            notifyItemRangeRemoved(index, 1)

            if (comments.size == 0) {
                // State 2 marks the emptied list, while addComment sets 1 on the first insert.
                listWrapper.setState(2)
            }

            EventBusManager.getInstance().getEventBus().post(CommentTotalNumberUpdate(-number))
            return
        }
    }

    override fun onBindViewHolder(holder: FeedViewHolder, i: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, i)
        } else {
            val payload = payloads[0]
            // Only the first payload is read. Values other than 0 and 1 rebind nothing.
            if (payload == 0) {
                val itemView = holder.itemView as FeedCommentView
                itemView.bindReplies(comments[i])
            } else if (payload == 1) {
                val itemView = holder.itemView as FeedCommentView
                itemView.bindFavorite(comments[i])
            }
        }
    }

    /**
     * Applies a comment's state as edited elsewhere: it either removes the comment or overwrites
     * its replies, total and like state. An id not in the list changes nothing, and no total event
     * is posted here.
     */
    fun refreshComment(isRemove: Boolean, commentSecond: List<FeedCommentItem>, commentId: String, total: Int, favorite: Long, state: Boolean) {
        val index = comments.indexOfFirst { item -> item.comment_id == commentId }
        if (index >= 0 && index < comments.size) {
            if (isRemove) {
                comments.removeAt(index)
                if (comments.size == 0) {
                    listWrapper.setState(2)
                }
                notifyItemRemoved(index)
            } else {
                comments[index].let {
                    it.comments_second = commentSecond
                    it.total = total
                    it.favorite = favorite
                    it.isfavorite = state
                }
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Matches by equals and returns -1 when the item is absent.
     */
    fun indexOfComment(feedCommentItem: FeedCommentItem): Int {
        var index: Int
        index = 0
        for (item in comments) {
            if (item == feedCommentItem) {
                return index
            }
            index++
        }
        index = -1
        return index
    }

    override fun getItemType(i: Int): Int {
        // Every row uses the same view type.
        return 0
    }

    override fun appendFooterData(list: List<FeedCommentItem>?) {
        if (list == null) {
            return
        }
        val realList = mergeUniqueComments(comments, list)
        val size = comments.size
        comments.addAll(realList)
        // Only the growth counts, so if nothing is added, nothing is notified.
        val count = comments.size - size
        if (count > 0) {
            notifyItemRangeInserted(size, count)
        }
    }

    override fun prependHeaderData(list: List<FeedCommentItem>?) {
        if (list == null) {
            return
        }
        // A refresh replaces the whole list rather than merging it.
        comments.clear()
        comments.addAll(list)
        notifyDataSetChanged()
    }

    override fun getDataCount(): Int {
        return comments.size
    }

    override fun bindItem(holder: FeedViewHolder?, i: Int) {
        val item = comments[i]
        val view = holder?.itemView as FeedCommentView
        view.setReplyClickListener(commentListener)
        // Requires the adapter to have been built with an Activity context.
        view.bind(hostContext as Activity, item, relateId)
        view.setClickListener(commentListener)
    }

    override fun createItemHolder(group: ViewGroup?, i: Int): FeedViewHolder {
        val commentView = FeedCommentView(group?.context, feedStyle)
        return FeedViewHolder(commentView)
    }

    fun getRelateId(): String? {
        return relateId
    }

    fun setRelateId(relateId: String?) {
        this.relateId = relateId
    }

    fun updateFavorite(favoriteInfo: CommentFavoriteUpdate) {
        Log.e("FeedComment", "updateFavorite")
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        val count = comments.size
        // Logs exposure only for the first 50 rows. Position 49 logs, 50 does not, and an unbound
        // -1 is excluded. It fires on every attach, so scrolling back logs again.
        if (position >= 0 && position < count && position < 50) {
            val event = HashMap<String, String>()
            event["position"] = position.toString()
            event["relate_id"] = getRelateId() ?: ""
            EventAgentWrapper.onEvent(context, "Commentlist_Top50_Exposure", event)
        }
    }
}
