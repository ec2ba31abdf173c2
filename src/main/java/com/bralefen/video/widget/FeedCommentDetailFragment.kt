/*
 * Either newInstance stores its values in the arguments, and onCreate reads them into fields.
 * onViewCreated builds the reply list with a CommentDetailAdapter and starts the first refresh,
 * which reloads the comment from offset zero. loadMore calls the same detail case without
 * resetting its offset. The comment kept in review is shared by every path: refresh replaces it, a
 * sent or deleted reply changes its total and the title, and notifyHost reads it for the host.
 * Replies are written in a KeyboardDialog that showKeyboard opens after recording in replyTarget
 * whom onSendComment will answer. setComment may run before the view exists, when the adapter gets
 * the comment as it is built, or after, when the list reloads at once.
 */
package com.bralefen.video.widget

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.base.BaseFragment
import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.keybroaddialog.CommentKeyBroadCallBack
import com.bralefen.main.keybroaddialog.KeyboardDialog
import com.bralefen.network.HttpUtilsLite
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video.view.FeedCommentView
import com.kailintv.xiaotuailiao.R

/**
 * The page of one comment: the comment itself on top (the review) and its replies below, paged
 * from the server by GetCommentDetailCase. Replies, likes and deletes go through the comment use
 * cases; after each change the host (a CommentDetailChangeAware parent fragment or activity) hears
 * the comment's new state, so the comment list shows it too. The back arrow asks the host to go
 * back to the list (OnToCommentListener).
 */
class FeedCommentDetailFragment : BaseFragment(), FeedCommentView.OnFeedCommentClickListener,
    CommentKeyBroadCallBack,
    RecyclerListViewWrapper.RefreshListener<List<FeedCommentItem>, List<FeedCommentItem>> {

    /**
     * The host of the page. A host that shows the comment list beside the page (a sheet) switches
     * back to it in showCommentList; a host that only holds this page (an activity) closes in
     * toComment, which showCommentList calls unless the host answers it itself.
     */
    interface OnToCommentListener {
        /**
         * By default this just calls toComment(false), so a host that answers only toComment still
         * handles the back arrow and a deleted comment.
         */
        fun showCommentList(anim: Boolean) {
            toComment(false)
        }

        fun toComment(isReview: Boolean) {}
    }

    companion object {
        /**
         * The argument keys updateArguments fills, paired by position with its values: the seventh
         * takes a Long, the eighth a Boolean, and all the others Strings.
         */
        private val REPORT_KEYS = arrayOf(
            "from", "rpt_relateId", "rpt_traceId", "rpt_cct", "inpackage", "groupFrom", "audit_enter_time",
            "isMonitor", "monitor_parentid", "feed_author_id", "monitor_commentid", "monitor_replyid"
        )

        /** The page of a comment given by id (reviewId); the comment itself is loaded with its replies. */
        @JvmStatic
        fun newInstance(
            style: Int, feedId: String?, feedType: String?, reviewId: String?, feedAuthorId: String,
            from: String, scrollCommentId: String
        ): FeedCommentDetailFragment {
            return FeedCommentDetailFragment().apply {
                // Only this form stores review_id_key, which onCreate reads into reviewId unless
                // setComment set it first.
                arguments = Bundle().apply {
                    putInt("style", style)
                    putString("feed_id_key", feedId)
                    putString("feed_type", feedType)
                    putString("review_id_key", reviewId)
                    putString("feed_author_id", feedAuthorId)
                    putString("from", from)
                    putString("scroll_comment_id", scrollCommentId)
                }
            }
        }

        /** The page of a comment that the caller hands in with setComment. */
        @JvmStatic
        fun newInstance(
            style: Int, feedId: String, feedType: String, from: String?, rptRelateId: String?,
            rptTraceId: String?, rptCct: String?, inpackage: String?, groupFrom: String?, auditEnterTime: Long,
            isMonitor: Boolean, monitorParentId: String?, feedAuthorId: String, monitorCommentId: String?,
            monitorReplyId: String?
        ): FeedCommentDetailFragment {
            return FeedCommentDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("style", style)
                    putString("feed_id_key", feedId)
                    putString("feed_type", feedType)
                }
                // Runs on the new fragment after its arguments are set, so the report values land
                // in the same Bundle; no review id is stored here, so the comment comes from
                // setComment.
                updateArguments(
                    from, rptRelateId, rptTraceId, rptCct, inpackage, groupFrom, auditEnterTime, isMonitor,
                    monitorParentId, feedAuthorId, monitorCommentId, monitorReplyId
                )
            }
        }
    }

    private var style = 0
    private var feedId: String? = null
    private var feedType: String? = null
    private var reviewId: String? = null
    private var feedAuthorId: String? = null
    private var scrollCommentId: String? = null
    /**
     * The comment shown on top; null until setComment or a successful refresh, and while null
     * onSendComment refuses and notifyHost does nothing.
     */
    private var review: FeedCommentItem? = null
    /**
     * Kept so that a value set before the view exists is applied in onViewCreated.
     */
    private var fitsSystemWindows = false

    private var toCommentListener: OnToCommentListener? = null
    private var listWrapper: RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>>? = null
    private var adapter: CommentDetailAdapter? = null
    private var titleView: TextView? = null
    private var inputText: TextView? = null
    private var keyboardDialog: KeyboardDialog? = null
    /**
     * The reply being answered; null means the reply goes to the review itself.
     */
    private var replyTarget: FeedCommentItem? = null

    /**
     * The paging offset lives in this case: refresh sets it to zero, and loadMore leaves it as it
     * is.
     */
    private val detailCase = GetCommentDetailCase()
    private val addCommentCase = AddCommentCase()
    private val deleteCommentCase = DeletaCommentCase()
    private val favoriteCommentCase = FavoriteCommentCase()
    private val unFavoriteCommentCase = UnFavoriteCommentCase()

    fun setToCommentListener(listener: OnToCommentListener?) {
        toCommentListener = listener
    }

    /**
     * Sets the same field as setToCommentListener; whichever call comes last decides the host.
     */
    fun setToCommentClickListener(listener: OnToCommentListener?) {
        toCommentListener = listener
    }

    /** When true the page keeps clear of the status bar (a page of its own, not a sheet). */
    fun changeSystemFitsWindows(fits: Boolean) {
        fitsSystemWindows = fits
        // Before onCreateView the view is null, so only the field keeps the value.
        view?.fitsSystemWindows = fits
    }

    /** The values a comment list hands on with a comment (kept in the arguments). */
    fun updateArguments(
        from: String?, rptRelateId: String?, rptTraceId: String?, rptCct: String?, inpackage: String?,
        groupFrom: String?, auditEnterTime: Long, isMonitor: Boolean, monitorParentId: String?,
        feedAuthorId: String?, monitorCommentId: String?, monitorReplyId: String?
    ) {
        // Reuses the arguments Bundle when there is one, so the keys newInstance set are kept.
        val args = arguments ?: Bundle().also { arguments = it }
        val values = arrayOf<Any?>(
            from, rptRelateId, rptTraceId, rptCct, inpackage, groupFrom, auditEnterTime, isMonitor,
            monitorParentId, feedAuthorId, monitorCommentId, monitorReplyId
        )
        // For example auditEnterTime, a Long, goes through putLong; a null String goes through
        // putString, since null is neither a Long nor a Boolean.
        for (i in REPORT_KEYS.indices) {
            when (val value = values[i]) {
                is Long -> args.putLong(REPORT_KEYS[i], value)
                is Boolean -> args.putBoolean(REPORT_KEYS[i], value)
                else -> args.putString(REPORT_KEYS[i], value as String?)
            }
        }
        // Also set directly, since onCreate, which reads it from the arguments, may already have
        // run.
        this.feedAuthorId = feedAuthorId
    }

    /** Shows this comment and loads its replies from the first page. */
    fun setComment(comment: FeedCommentItem) {
        review = comment
        reviewId = comment.comment_id
        // The old reply target belongs to the previous comment, so replies go to the new comment
        // until another reply is tapped.
        replyTarget = null
        // Without an adapter the view isn't built yet; onViewCreated hands review to the adapter
        // and refreshes then.
        adapter?.let {
            it.setReview(comment)
            it.notifyDataSetChanged()
            listWrapper?.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            style = getInt("style", 0)
            feedId = getString("feed_id_key")
            feedType = getString("feed_type")
            feedAuthorId = getString("feed_author_id")
            scrollCommentId = getString("scroll_comment_id")
            // An id set by setComment wins over the one in the arguments.
            if (reviewId == null) {
                reviewId = getString("review_id_key")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feed_comment_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.fitsSystemWindows = fitsSystemWindows
        titleView = view.findViewById(R.id.comment_detail_title)
        view.findViewById<View>(R.id.comment_detail_back).setOnClickListener {
            toCommentListener?.showCommentList(true)
        }
        inputText = view.findViewById<TextView>(R.id.comment_detail_input).apply {
            // A tap on the bar answers the comment itself (a null target).
            setOnClickListener { showKeyboard(null) }
        }
        listWrapper = view.findViewById<RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>>>(
            R.id.comment_detail_list
        ).apply {
            // Inside apply, this and context belong to the list wrapper; the fragment is passed as
            // the adapter's click listener.
            val detailAdapter = CommentDetailAdapter(style, this, context, feedId, this@FeedCommentDetailFragment)
            detailAdapter.setLoadingText(StringUtils.getString(R.string.se))
            // A comment given by setComment before the view existed shows at once, before the
            // first load answers.
            review?.let { detailAdapter.setReview(it) }
            adapter = detailAdapter
            // The fragment is passed as the list's RefreshListener.
            setUpList(
                CleverLoadingLinearLayoutManager(context), detailAdapter, this@FeedCommentDetailFragment,
                CommentDetailItemDecoration(context, style)
            )
            showLoadingState()
            refresh()
        }
    }

    override fun refresh(
        callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?,
        isManuallyRefresh: Boolean
    ) {
        // Zeroing the offset restarts paging from the beginning.
        detailCase.setOffset(0)
        detailCase.execute(CommentDetailRequestParam(feedId, reviewId)) {
            it.fold({
                // A failure reports null data with both flags false.
                callback?.onHeaderResult(null, false, false)
            }, { comment ->
                // The loaded comment is the review itself, carrying the first page of its replies.
                review = comment
                adapter?.setReview(comment)
                showTotal(comment)
                val replies = comment.comments_second ?: emptyList()
                // The last flag is true while fewer replies came than total: total 25 with 10 in
                // the first page gives true; total 3 with all 3 loaded gives false.
                callback?.onHeaderResult(replies, true, replies.size < comment.total)
                // Runs after the first page is handed over, so the target reply can be among the
                // adapter's items.
                scrollToComment()
            })
        }
    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?) {
        detailCase.execute(CommentDetailRequestParam(feedId, reviewId)) {
            it.fold({
                callback?.onFooterResult(null, false, false)
            }, { comment ->
                val replies = comment.comments_second ?: emptyList()
                // Counts what the adapter holds plus this page: 20 held and 5 new against total 25
                // gives 25, so the flag turns false; an empty page also turns it false, however
                // short the count.
                val loaded = (adapter?.getDataSize ?: 0) + replies.size
                callback?.onFooterResult(replies, true, replies.isNotEmpty() && loaded < comment.total)
            })
        }
    }

    /** Brings the reply the page was opened for (scroll_comment_id) into view, once. */
    private fun scrollToComment() {
        val id = scrollCommentId
        if (TextUtils.isEmpty(id)) return
        // Cleared before the lookup, so a reply not found in the first page is not searched for
        // again later.
        scrollCommentId = null
        val items = adapter?.getItems ?: return
        val index = items.indexOfFirst { TextUtils.equals(it.comment_id, id) }
        if (index >= 0) {
            // The item index is shifted by the rows the review takes above the replies: index 3
            // with 1 review row scrolls to position 4, which is then refreshed.
            val position = index + (adapter?.getReviewSize2() ?: 0)
            listWrapper?.recyclerView?.scrollToPosition(position)
            adapter?.refreshItem(position)
        }
    }

    override fun onCommentLongPress(feedCommentItem: FeedCommentItem, relateId: String?): Boolean {
        // Long presses are left unhandled.
        return false
    }

    /** A tap answers the comment, or offers to delete it when it may be removed by this user. */
    override fun onCommentClick(feedCommentItem: FeedCommentItem) {
        val uid = feedCommentItem.user_first?.uid
        // When the user is signed in and matchesAny accepts the author's uid with the user's id
        // and feedAuthorId, the tap deletes; otherwise it opens the reply input.
        if (UserUtilsLite.isUserLogin() && matchesAny(uid, UserUtilsLite.getUserId(), feedAuthorId)) {
            deleteComment(feedCommentItem)
        } else {
            // Tapping the review itself answers it with a null target, so no reply id is sent.
            showKeyboard(if (feedCommentItem == review) null else feedCommentItem)
        }
    }

    override fun onFavoriteChanged(feedCommentItem: FeedCommentItem, favorite: Boolean) {
        // Offline, the row is switched back at once and no request goes out.
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(activity, com.qihoo.qchat.R.string.network_disabled)
            adapter?.toggleCommentFavorite(feedCommentItem)
            return
        }
        val param = CommentFavoriteParam(feedId, feedCommentItem.comment_id, feedCommentItem.favorite)
        // The row has already switched: favorite is the new state, which a failure switches back.
        val case = if (favorite) favoriteCommentCase else unFavoriteCommentCase
        case.execute(param) {
            it.fold({ failure ->
                showFailure(failure)
                // The same toggle undoes the row's switch after the toast.
                adapter?.toggleCommentFavorite(feedCommentItem)
            }, {
                // The host is told only after the server accepts the change.
                notifyHost(false)
            })
        }
    }

    private fun deleteComment(comment: FeedCommentItem) {
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(activity, com.qihoo.qchat.R.string.network_disabled)
            // Offline, nothing is removed and the row stays.
            return
        }
        deleteCommentCase.execute(DeleteCommentRequestParam(feedId, comment.comment_id)) {
            it.fold({ failure -> showFailure(failure) }, {
                if (comment == review) {
                    // The comment itself is gone: the host drops it and the page closes.
                    notifyHost(true)
                    toCommentListener?.showCommentList(true)
                } else {
                    adapter?.removeComment(comment)
                    // The count never drops below zero: total 1 becomes 0, and a total already at
                    // 0 stays 0.
                    review?.let { r -> r.total = maxOf(0, r.total - 1); showTotal(r) }
                    notifyHost(false)
                }
            })
        }
    }

    /** The title counts the comment's replies. */
    private fun showTotal(comment: FeedCommentItem) {
        // The string takes the count as its argument, so the title follows every change to total.
        titleView?.text = StringUtils.getString(R.string.comment_detail_title, comment.total)
    }

    /** Tells the host (the sheet or screen holding the comment list) the comment's new state. */
    private fun notifyHost(deleted: Boolean) {
        // Nothing is sent before a comment is loaded or set.
        val r = review ?: return
        // A parent fragment that listens is preferred over the activity; with neither, the change
        // is not reported.
        val host = (parentFragment as? CommentDetailChangeAware) ?: (activity as? CommentDetailChangeAware) ?: return
        // The host gets a copy of the adapter's current items, the id (empty when null), the reply
        // total and both favorite fields.
        host.onCommentDataChanged(
            deleted, ArrayList(adapter?.getItems ?: emptyList<FeedCommentItem>()), r.comment_id ?: "", r.total,
            r.favorite, r.isfavorite
        )
    }

    private fun showFailure(failure: Failure) {
        // Only an ErrorFailure with a non-empty message shows a toast; other failures pass
        // silently.
        if (failure is ErrorFailure && !TextUtils.isEmpty(failure.errorMsg)) {
            ToastUtils.showToast(activity, failure.errorMsg)
        }
    }

    /** Opens the input bar answering target, or the comment itself when target is null. */
    private fun showKeyboard(target: FeedCommentItem?) {
        // Without an activity there is nothing to show the dialog on.
        val host = activity ?: return
        if (!UserUtilsLite.isUserLogin()) {
            // Signed out, the login screen opens and the reply target is left as it was.
            com.bralefen.utils.ActivityJumpUtils.jumpLoginActivity(host)
            return
        }
        // Set before the dialog opens, since onSendComment reads it to pick whom the reply
        // answers.
        replyTarget = target
        // Made once, on first use, and reused on every later open.
        val dialog = keyboardDialog ?: KeyboardDialog(host, style).also { keyboardDialog = it }
        dialog.prepare()
        // The fragment takes the dialog's callbacks: showInputText, onSendComment and the ones
        // left empty below.
        dialog.setCallBack(this)
        // The hint names the target's author, or the review's when the target is null; with no
        // nickname the hint is left as the dialog has it.
        val name = (target ?: review)?.user_first?.nickname
        if (name != null) {
            dialog.setReplyHint(StringUtils.getString(R.string.sp, name))
        }
        // A draft kept in the bar is copied into the dialog, trimmed; an empty or blank one is
        // not.
        val draft = inputText?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(draft)) {
            dialog.setContent(draft!!)
        }
        dialog.showDialog(1)
    }

    override fun showInputText(content: String?) {
        // Mirrors the dialog's text into the bar, which is how the draft outlives the dialog.
        inputText?.text = content
    }

    override fun onSendComment(content: String?): Boolean {
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(activity, com.qihoo.qchat.R.string.network_disabled)
            // Returns false when offline or with no comment loaded; no request is sent.
            return false
        }
        val r = review ?: return false
        // Answering the review sends a null reply id and the review's type; answering a reply
        // sends its id and type.
        val param = AddCommentRequestParam(
            feedId, r.comment_id, replyTarget?.comment_id, (replyTarget ?: r).type, "", content, feedType
        )
        addCommentCase.execute(param) {
            it.fold({ failure -> showFailure(failure) }, { added ->
                inputText?.text = ""
                adapter?.insertCommentAtTop(added)
                // With total 4, a sent reply makes it 5, both in the title and in what the host
                // hears.
                r.total = r.total + 1
                showTotal(r)
                notifyHost(false)
            })
        }
        // Returns true as soon as the request is sent; the reply shows up only when the server
        // answers.
        return true
    }

    /**
     * The dialog's keyboard state, clicks and text changes are not used here.
     */
    override fun onKeyboardStateChanged(isShowing: Boolean, keyboardHeight: Int) {
    }

    override fun keyBroadOnClick(v: View?) {
    }

    override fun onInputTextChanged(text: String?) {
    }

    override fun onStop() {
        super.onStop()
        // The dialog is closed when the page stops but kept for the next showKeyboard.
        keyboardDialog?.dismiss()
    }
}
