/*
 * Backs a comment-detail RecyclerView in which an optional review comment sits at adapter position
 * 0 and the reply list follows. Every conversion between an adapter position and an items index
 * goes through getReviewSize2(), which is 1 when a review is set and 0 otherwise. Page loads
 * replace or extend items. Inserts, removals and favorite toggles update single rows with targeted
 * notifications. Favorite toggles send payload 0 and refreshItem sends payload 1, so
 * onBindViewHolder can update part of a row instead of rebinding it.
 */
package com.bralefen.video.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.StringUtils
import com.bralefen.video.view.FeedCommentView
import com.kailintv.xiaotuailiao.R

class CommentDetailAdapter(
    private val style: Int,
    loadingClickListener: AdapterLoadingView.Listener?,
    context: Context?,
    private val feedId: String?,
    private val commentListener: FeedCommentView.OnFeedCommentClickListener
) :
    RecyclerListViewWrapper.RefreshAdapter<List<FeedCommentItem>, List<FeedCommentItem>>(
        loadingClickListener,
        context
    ) {
    private val items = ArrayList<FeedCommentItem>()
    /**
     * The constructor requires loadingClickListener to be a RecyclerListViewWrapper; any other
     * value, null included, makes construction throw.
     */
    private val recyclerView: RecyclerView = (loadingClickListener as RecyclerListViewWrapper<*, *>)
        .recyclerView

    fun insertCommentAtTop(addComment: FeedCommentItem) {
        // Checked before the add because going from zero replies to one changes the loading text.
        val needSetLoading = items.size == 0
        recyclerView.scrollToPosition(0)
        items.add(0, addComment)
        // The new reply goes to items index 0, which is adapter position 1 when a review is shown
        // and 0 otherwise.
        notifyItemRangeInserted(getReviewSize2(), 1)
        if (needSetLoading) {
            setLoadingText(StringUtils.getString(R.string.se))
            notifyItemChanged(itemCount - 1)
        }
    }

    /**刷新评论点赞*/
    fun toggleCommentFavorite(cancelComment: FeedCommentItem) {
        val commentId = cancelComment.comment_id
        // The review is checked first. A match flips its flag and moves the count by one, so a
        // liked review with 5 favorites becomes unliked with 4, and only position 0 is rebound,
        // with payload 0.
        if (TextUtils.equals(commentId, review?.comment_id)) {
            if (review!!.isfavorite) {
                review!!.isfavorite = false
                review!!.favorite = review!!.favorite + -1
            } else {
                review!!.isfavorite = true
                review!!.favorite = review!!.favorite + 1
            }
            notifyItemChanged(0, 0)
            return
        }
        // Only the first reply with that id is toggled; payload 0 makes onBindViewHolder call
        // bindFavorite instead of doing a full bind.
        for (i in 0 until items.size) {
            if (TextUtils.equals(commentId, items[i].comment_id)) {
                val record = items[i]
                if (record.isfavorite) {
                    record.isfavorite = false
                    record.favorite = record.favorite + -1
                } else {
                    record.isfavorite = true
                    record.favorite = record.favorite + 1
                }
                notifyItemChanged(i + getReviewSize2(), 0)
                return
            }
        }
    }

    /**删除评论*/
    fun removeComment(item: FeedCommentItem?) {
        val commentId = item?.comment_id
        // A null or empty id leaves both the list and the loading text untouched.
        if (TextUtils.isEmpty(commentId)) {
            return
        }
        run {
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val record = iterator.next()
                if (TextUtils.equals(commentId, record.comment_id)) {
                    // The index is read before removal so the notified position matches; only the
                    // first matching reply is removed.
                    val index = items.indexOf(record)
                    iterator.remove()
                    notifyItemRangeRemoved(index+ getReviewSize2(), 1)
                    break
                }
            }
        }
        // The loading text and the last position are refreshed even when no reply matched.
        if (items.size == 0) {
            setLoadingText(StringUtils.getString(R.string.bu4))
        } else {
            setLoadingText(StringUtils.getString(R.string.se))
        }
        notifyItemChanged(itemCount - 1)
    }

    val getItems: ArrayList<FeedCommentItem>
        get() = items
    val getFeedId: String?
        get() = feedId

    private var review:FeedCommentItem? = null

    fun getReview(): FeedCommentItem? {
        return review
    }

    fun getReviewSize2():Int{
        return if(review != null) 1 else 0
    }

    fun refreshItem(position: Int) {
        notifyItemChanged(position, 1)
    }

    /**
     * payloads 是当使用这个局部刷新adapter的notify方法 可以把 一些信息放进去
     * 当前除了增加评论点赞的用户 还有就是 显示高亮
     */
    override fun onBindViewHolder(holder: FeedViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, this falls back to the two-argument onBindViewHolder for a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            //这里增加评论回复的点赞用户
            if(payloads[0] == 0){
                val commentView = holder.itemView as FeedCommentView
                if(position==0){
                    if(review!=null){
                        commentView.bindFavorite(review!!)
                        return
                    }
                }
                val data = items[position - getReviewSize2()]
                commentView.bindFavorite(data)
            }else if(payloads[0] == 1){
                //如果 payloads = 1 这个item 高亮显示
                val commentView = holder.itemView as FeedCommentView
                commentView.highlight()
            }
        }
    }

    fun indexOfComment(feedCommentItem: FeedCommentItem): Int {
        // Returns 0 for the review, the items index plus getReviewSize2() otherwise, and -1 when the
        // item is absent.
        if(feedCommentItem==review){
            return 0
        }
        var idx = items.indexOf(feedCommentItem)
        if (idx >= 0) {
            idx += getReviewSize2()
        }
        return idx
    }

    /**
     * Appends only what mergeUniqueComments returns. With a review and 10 replies, 3 new replies
     * are notified as inserted at position 11; nothing is notified when none are added.
     */
    override fun appendFooterData(data: List<FeedCommentItem>?) {
        if(data==null){
            return
        }
        val newData = mergeUniqueComments(items, data)
        val count = items.size
        items.addAll(newData)
        if(items.size-count>0){
            notifyItemRangeInserted(count+getReviewSize2(),items.size-count)
        }
    }

    /**
     * Replaces the whole reply list instead of adding to it; a null page keeps the current list.
     */
    override fun prependHeaderData(data: List<FeedCommentItem>?) {
        if(data==null){
            return
        }
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    val getDataSize: Int
        get() = items.size

    /**
     * Setting a review drops any replies loaded before it. When no replies are loaded, no
     * notification is sent.
     */
    fun setReview(review: FeedCommentItem) {
        this.review = review
        if(items.size>0){
            items.clear()
            notifyDataSetChanged()
        }
    }

    override fun getDataCount(): Int {
        return items.size+getReviewSize2()
    }

    override fun getItemType(position: Int): Int {
        if(review!=null && position==0){
            return 0
        }
        return 1
    }

    /**
     * The review is bound only at position 0 with item type 0, and refreshHighlight runs before
     * every full bind.
     */
    override fun bindItem(holder: FeedViewHolder?, position: Int) {
        val itemType = getItemType(position)
        val commentView = holder!!.itemView as FeedCommentView
        val data = if (itemType == 0 && position == 0 && review != null) {
            review!!
        } else {
            items[position - getReviewSize2()]
        }
        commentView.refreshHighlight()
        commentView.bind(commentView.context as Activity, data, feedId)
        commentView.setClickListener(commentListener)
    }

    override fun createItemHolder(group: ViewGroup?, position: Int): FeedViewHolder {
        // A view built with third argument 1 is replaced by one built with 0 when the position
        // argument is 0.
        var itemView = FeedCommentView(group?.context, style, 1,true)
        if (position == 0) {
            itemView = FeedCommentView(group?.context, style, 0,true)
        }
        return FeedViewHolder(itemView)
    }



    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Events are logged only for reply rows with list index 0 to 49. The review row gives -1
        // and rows past items are skipped, so adapter position 3 with a review logs position "2".
        val index = holder.adapterPosition - getReviewSize2()
        if (index >= 0 && index < items.size && index < 50) {
            val map = HashMap<String, String>()
            map["position"] = "$index"
            map["relate_id"] = getFeedId ?: ""
            EventAgentWrapper.onEvent(
                context,
                "Commentlist_Top50_Reply",
                map
            )
        }
    }
}
