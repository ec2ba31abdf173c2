/*
 * Shows one dynamic followed by its comment list. onCreate reads the relate id and origin from the
 * intent, finishes at once when there is no id, and otherwise wires the list wrapper, adapter and
 * DynamicDataLoader before starting the first refresh. The adapter's feed listener stores the
 * bound dynamic so that comment taps can pass its type and author uid to
 * DynamicCommentDetailActivity. The activity registers on the event bus in onCreate and
 * unregisters in onDestroy to receive vote results.
 */
package com.bralefen.dynamic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.feeds.LinearFeedStateManager
import com.bralefen.manager.EventBusManager
import com.bralefen.video.view.CommentListener
import com.bralefen.video.widget.CommentFavoriteParam
import com.kailintv.xiaotuailiao.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A dynamic's page: the dynamic on top, then its comments, paged by DynamicDataLoader. A comment's
 * replies open on their own page (DynamicCommentDetailActivity); likes go through
 * DynamicCommentUseCase. "more" is the page the link came from.
 */
class DynamicDetailActivity : BaseFragmentActivity(), DynamicLoadListener, CommentListener {

    private var relateId: String = ""
    private var from: String = ""
    /**
     * Null until the adapter binds the dynamic; until then openComment passes a null type and an
     * empty author uid.
     */
    private var focusFeed: BaseFocusFeed? = null
    private var listWrapper: DynamicDetailListWrapper? = null
    private var adapter: DynamicDetailAdapter? = null
    private val commentUseCase = DynamicCommentUseCase()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        relateId = intent?.getStringExtra(EXTRA_RELATE_ID) ?: ""
        from = intent?.getStringExtra(EXTRA_MORE) ?: ""
        // Finishing here skips setContentView and bus registration, so fields such as listWrapper
        // and adapter stay null.
        if (relateId.isEmpty()) {
            finish()
            return
        }
        setContentView(R.layout.activity_dynamic_detail)
        val wrapper = findViewById<DynamicDetailListWrapper>(R.id.dynamic_detail_list)
        listWrapper = wrapper
        val adapter = DynamicDetailAdapter(wrapper, this, LinearFeedStateManager(), this,
            object : DynamicLinearFeedListener() {
                override fun onFocusFeedBound(feed: BaseFocusFeed) {
                    focusFeed = feed
                }
            })
        adapter.setCommentSource(relateId)
        this.adapter = adapter
        wrapper.setUpList(LinearLayoutManager(this), adapter, DynamicDataLoader(relateId, this), DetailItemDecoration(this))
        wrapper.startRefresh(true, true)
        EventBusManager.getInstance().getBus().register(this)
    }

    override fun onDestroy() {
        // The isRegistered check covers the early-finish path, where register was never called.
        EventBusManager.getInstance().getBus().let { if (it.isRegistered(this)) it.unregister(this) }
        super.onDestroy()
    }

    /** A vote on the dynamic (its card's vote buttons) shows its counts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(voteResult: VoteResult) {
        adapter?.updateVoteResult(voteResult)
    }

    override fun onLoadMoreStart() {
    }

    /** The dynamic is deleted (errno 1506): the page says so, and the failed load that follows leaves it showing. */
    override fun onLoadMoreFinish() {
        // Turns off pull-to-refresh and replaces the list with the empty view showing the
        // deleted-dynamic text.
        listWrapper?.run {
            setRefreshEnabled(false)
            setEmptyText(getString(R.string.dynamic_deleted))
            showEmptyView()
        }
    }

    override fun onRefresh() {
    }

    /** The dynamic could not be loaded: the list shows its error state (the loader's failed result), with a retry. */
    override fun onLoadError() {
    }

    override fun handleCommentClick(feedCommentItem: FeedCommentItem, feedId: String?): Boolean = false

    override fun onLikeClick(feedCommentItem: FeedCommentItem, isLiked: Boolean) {
        // The param carries the comment's current favorite count; isLiked picks favorite or
        // unfavorite.
        val param = CommentFavoriteParam(relateId, feedCommentItem.comment_id, feedCommentItem.favorite)
        if (isLiked) {
            commentUseCase.favoriteComment(param)
        } else {
            commentUseCase.unFavoriteComment(param)
        }
    }

    override fun onCommentReply(feedCommentItem: FeedCommentItem) {
        openComment(feedCommentItem.comment_id)
    }

    override fun onReplyClick(
        commentOne: FeedCommentItem, commentId: String?, feedId: String?,
        targetUserId: String?, targetUserName: String?, newsTargetAvatar: String?, newsComment: String?,
        favorite: Long, isfavorite: Boolean, addtime: String?, commentType: String?, extend: String?
    ) {
        // Opens the page for the commentId argument, not commentOne's own id.
        openComment(commentId)
    }

    override fun dispatchToCommentDetail(
        comment: FeedCommentItem, relateId: String?, firstId: String?, secondId: String?, commentType: String?,
        extend: String?, content: String?, time: Long, flag: Boolean, feedId: String?, feedType: String?,
        feedAuthorId: String?,
    ) {
        // openComment uses the activity's relateId field, not this method's relateId parameter.
        openComment(comment.comment_id)
    }

    private fun openComment(commentId: String?) {
        // Request code 0; the dynamic's type is passed as text, or null before the dynamic is
        // bound.
        DynamicCommentDetailActivity.launchActivity(this, 0, relateId, focusFeed?.type?.toString(), commentId,
            focusFeed?.author?.uid ?: "", from)
    }

    companion object {
        private const val EXTRA_RELATE_ID = "relateid"
        private const val EXTRA_MORE = "more"

        @JvmStatic
        fun start(context: Context?, relateId: String?, more: String?) {
            // A null context starts nothing.
            context ?: return
            val intent = Intent(context, DynamicDetailActivity::class.java)
            intent.putExtra(EXTRA_RELATE_ID, relateId)
            intent.putExtra(EXTRA_MORE, more)
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
