/*
 * Shows one feed's comments in a list with a count header and an input bar, and passes user
 * actions to a presenter. The arguments set by newInstance are read in onCreate. onViewCreated
 * then builds the list and adapter, colours the views for style 0 or 1, attaches a
 * FeedCommentPresenter and asks it for comments. The presenter reports back through the
 * FeedCommentContract.View overrides, which update totalCount and the adapter. EventBus events,
 * received between registration in onViewCreated and removal in onDestroyView, also change
 * favorites and the total. Writing goes through one reused KeyboardDialog whose send callback
 * posts a comment aimed at replyTarget.
 */
package com.bralefen.video.widget

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.base.BaseFragment
import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.bean.comment.FeedCommentItemList
import com.bralefen.cloudcontrolblock.dialog.CloudControlBlockDialog
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.face.facehelper.EmojiHelper
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.keybroaddialog.CommentKeyBroadCallBack
import com.bralefen.main.keybroaddialog.KeyboardDialog
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpUtilsLite
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video.menu.VideoCommentMenu
import com.bralefen.video.utils.VideoUtil
import com.bralefen.video.view.CommentListener
import com.bralefen.video.view.FeedCommentViewClickHandler
import com.kailintv.xiaotuailiao.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * Acts as the presenter's view, the adapter's CommentListener and the keyboard callback, so
 * results, list taps and sends all arrive on this one object.
 */
class FeedCommentFragment : BaseFragment(), FeedCommentContract.View, CommentListener,
    CommentKeyBroadCallBack, CommentDetailChangeAware {
    companion object {
        /**
         * 新实例化
         */
        @JvmStatic
        fun newInstance(
            feedId: String,
            feedType: String,
            style: Int,
            feedAuthorId: String,
            showKeyboard: Boolean
        ): FeedCommentFragment {
            // The bundle keys written here must match the ones onCreate reads, or the fields keep
            // their defaults.
            return FeedCommentFragment().apply {
                arguments = Bundle().apply {
                    putString("feed_id_key", feedId)
                    putString("feed_type", feedType)
                    putInt("style", style)
                    putBoolean("show_keyboard", showKeyboard)
                    putString("feed_author_id", feedAuthorId)
                }
            }
        }
    }

    /**
     * Stays empty until onCreate reads the arguments; it is the relate id for the adapter, the
     * load calls and the favorite, delete and add parameters.
     */
    private var feedId = ""
    private var feedType = ""

    /**
     * 样式
     */
    private var style = 0

    /**
     * 显示键盘
     */
    private var showKeyboardOnLoad = false

    private var feedAuthorId = ""

    /**
     * Created in onViewCreated, so calls made through presenter?. before then do nothing.
     */
    private var presenter: FeedCommentContract.Presenter? = null
    private var loginIcon: ImageView? = null
    private var inputText: TextView? = null
    private var headerView: View? = null
    private var commentCountView: TextView? = null  //评论数
    private var containerView: ViewGroup? = null
    private var listWrapper: RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>>? = null
    private var inputLayout: LinearLayout? = null
    private var adapter: FeedCommentAdapter? = null
    private var clickHandler: FeedCommentViewClickHandler? = null

    /**
     * 评论总数
     */
    private var totalCount: Int = 0

    /**
     * Receives totalCount on every refreshCommentCount call, whether the total came from a load or
     * an EventBus delta.
     */
    private var totalChangeListener: OnCommentTotalChangeListener? = null
    private var detailListener: OnToCommentDetailListener? = null
    fun setTotalChangeListener(listener: OnCommentTotalChangeListener) {
        this.totalChangeListener = listener
    }

    fun setDetailListener(listener: OnToCommentDetailListener) {
        this.detailListener = listener
    }

    fun getPresenter(): FeedCommentContract.Presenter? {
        return presenter
    }

    fun getFeedId(): String {
        return feedId
    }

    fun getStyle(): Int {
        return style
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle the fields keep "", 0 and false.
        arguments?.run {
            feedId = getString("feed_id_key", "")
            feedType = getString("feed_type", "")
            style = getInt("style", 0)
            showKeyboardOnLoad = getBoolean("show_keyboard", false)
            feedAuthorId = getString("feed_author_id", "")
        }
        // The !! throws if the fragment is not attached; onCreate runs after attach, so context is
        // present here.
        clickHandler = FeedCommentViewClickHandler(context!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.ana, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The isRegistered check stops a second registration when the view is recreated while this
        // instance stays registered.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
        // A new presenter is made each time the view is created, and the same instance is handed
        // to setUpList below.
        val commentPresenter = FeedCommentPresenter()
        presenter = commentPresenter

        commentCountView = view.findViewById(R.id.a8t)
        containerView = view.findViewById(R.id.a8s)
        headerView = view.findViewById(R.id.bxe)
        loginIcon = view.findViewById(R.id.aj1)
        inputText = view.findViewById(R.id.ea3)

        listWrapper =
            view.findViewById<RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>>>(
                R.id.d38)
        // The loading state and refresh spinner show until the presenter's first result reaches
        // deliverLoadMoreResult.
        listWrapper?.run {
            showLoadingState()
            swipeLayout?.showRefreshing()
            val layoutManager = CleverLoadingLinearLayoutManager(this@FeedCommentFragment.context)
            // The adapter gets the style, this wrapper, the context and the fragment, which is its
            // CommentListener.
            this@FeedCommentFragment.adapter = FeedCommentAdapter(
                getStyle(), this, this@FeedCommentFragment.context, this@FeedCommentFragment)
            this@FeedCommentFragment.adapter?.setLoadingText(StringUtils.getString(R.string.cdq))
            this@FeedCommentFragment.adapter?.setRelateId(getFeedId())
            setUpList(
                layoutManager,
                this@FeedCommentFragment.adapter,
                commentPresenter,
                CommentItemDecoration(this@FeedCommentFragment.context, getStyle())
            )
            emptyView?.setEmptyText(StringUtils.getString(R.string.bu3))
            setListener(object : RecyclerListViewWrapper.Listener {
                override fun onErrorViewRefreshClick(v: View?) {
                    // The error view's retry repeats the same loadComments call that onViewCreated
                    // makes.
                    getPresenter()?.loadComments(getFeedId(), true)
                }

                override fun onEmptyViewJumpClick(v: View?) {}
            })
        }

        inputLayout = view.findViewById(R.id.c4i)

        // Runs after every findViewById above, because applyStyle colours those fields and skips
        // any that are still null.
        applyStyle()

        // attachView comes before loadComments so the presenter's callbacks can reach this
        // fragment.
        presenter?.run {
            attachView(this@FeedCommentFragment)

            loadComments(feedId, true)
        }
        // Both handlers pass this fragment explicitly as the bottomSheet argument.
        loginIcon?.setOnClickListener { v -> onLoginIconClick(this, v) }
        inputLayout?.setOnClickListener { v -> onInputAreaClick(this, v) }
    }

    override fun onDestroyView() {
        // Matches the registration in onViewCreated, so events stop once the views they touch are
        // gone.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(info: CommentFavoriteUpdate) {
        updateFavorite(info)
    }

    /**
     * The event carries a delta, not a total: with totalCount 10 and count 1 the header shows 11.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(info: CommentTotalNumberUpdate) {
        totalCount += info.count
        refreshCommentCount()
    }

    private fun updateFavorite(update: CommentFavoriteUpdate) {
        adapter?.updateFavorite(update)
    }

    /**
     * The loaded total replaces any deltas added by earlier events.
     */
    override fun onCommentsLoaded(it: FeedCommentItemList) {
        // 更新评论总数
        totalCount = it.total
        refreshCommentCount()
    }

    private fun refreshCommentCount() {
        // The keyboard request from newInstance is used once: on the first count refresh it opens
        // the dialog or the login screen, then the flag is cleared so later refreshes do not
        // reopen it.
        if (showKeyboardOnLoad) {
            if (!UserUtilsLite.isUserLogin()) {
                ActivityJumpUtils.jumpLoginActivity(activity)
            } else {
                showKeyboard(null, 1)
            }

            showKeyboardOnLoad = false
        }
        totalChangeListener?.run {
            onCommentTotalChanged(totalCount)
        }
        // The total is formatted by NumberUtils and put into string s2 for the header.
        commentCountView?.text = StringUtils.getString(R.string.s2, NumberUtils.formatNumber(totalCount))
    }

    /**
     * Only ErrorFailure is shown: code 1200 goes to VideoUtil.handleRestrictedError and any other
     * code shows its message in a toast. Other Failure types are ignored.
     */
    override fun onRequestFailed(failure: Failure) {
        if (failure is ErrorFailure) {
            if (failure.errorCode == 1200) {
                VideoUtil.handleRestrictedError(context)
            } else {
                ToastUtils.showToast(activity, failure.errorMsg)
            }
        }
    }

    override fun onCommentsRefreshed(
        list: List<FeedCommentItem>?,
        hasMore: Boolean,
        isFirstPage: Boolean,
    ) {
        // Each page goes straight to the wrapper, which uses hasMore and isFirstPage to replace or
        // extend the list.
        listWrapper?.deliverLoadMoreResult(list, hasMore, isFirstPage)
    }

    override fun onFavoriteUpdated(update: CommentFavoriteUpdate) {
        updateFavorite(update)
    }

    override fun onCommentAdded(item: FeedCommentItem?) {
        adapter?.addComment(item)
    }

    override fun dispatchToCommentDetail(
        comment: FeedCommentItem,
        relateId: String?,
        firstId: String?,
        secondId: String?,
        commentType: String?,
        extend: String?,
        content: String?,
        time: Long,
        flag: Boolean,
        feedId: String?,
        feedType: String?,
        feedAuthorId: String?,
    ) {
        detailListener?.run {
            onCommentDetailRequested(
                comment,
                relateId,
                firstId,
                secondId,
                commentType,
                extend,
                content,
                time,
                flag,
                feedId,
                feedType,
                feedAuthorId
            )
        }
    }

    /**
     * Returns true only when clickHandler exists and its onCommentLongPress returns true; a null
     * handler gives false.
     */
    override fun handleCommentClick(feedCommentItem: FeedCommentItem, feedId: String?): Boolean {
        return clickHandler?.onCommentLongPress(feedCommentItem, feedId) == true
    }

    override fun onLikeClick(feedCommentItem: FeedCommentItem, isLiked: Boolean) {
        // Without a network the method shows a toast, calls toggleFavorite for this comment id and
        // returns before any analytics or request.
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(activity, com.qihoo.qchat.R.string.network_disabled)
            adapter?.toggleFavorite(feedCommentItem.comment_id)
            return
        }

        val map = HashMap<String, String>()
        // If adapter is null the toString of the null index stores the text "null" as position.
        map["position"] = (adapter?.indexOfComment(feedCommentItem)).toString()
        map["relate_id"] = getFeedId()
        EventAgentWrapper.onEvent(
            activity,
            "Commentlist_Top50_LikeAction", map
        )

        // The analytics event is sent before the login check, so taps by logged-out users are
        // counted too; they then get the login screen and the same toggleFavorite call.
        if (!UserUtilsLite.isUserLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity)
            adapter?.toggleFavorite(feedCommentItem.comment_id)
            return
        }

        // The parameter carries the item's current favorite value; isLiked picks unfavorite when
        // true and favorite when false.
        val favoriteParam =
            CommentFavoriteParam(feedId, feedCommentItem.comment_id, feedCommentItem.favorite)
        if (isLiked) {
            presenter?.unfavorite(favoriteParam)
        } else {
            presenter?.favorite(favoriteParam)
        }
    }

    override fun onCommentDataChanged(
        first: Boolean,
        comments: List<FeedCommentItem>,
        relateId: String,
        secondId: Int,
        time: Long,
        flag: Boolean,
    ) {
        adapter?.run {
            refreshComment(first, comments, relateId, secondId, time, flag)
        }
    }

    /**
     * A toast appears only for ErrorFailure, but toggleFavorite runs for every failure type.
     */
    override fun onFavoriteFailed(failure: Failure, comment: CommentFavoriteParam) {
        if (failure is ErrorFailure) {
            ToastUtils.showToast(activity, failure.errorMsg)
        }
        adapter?.toggleFavorite(comment.comment_id)
    }

    /**
     * The comment is removed by id; a null item passes a null id.
     */
    override fun onCommentDeleted(item: FeedCommentItem?) {
        adapter?.removeComment(item?.comment_id)
    }

    /**
     * Only styles 1 and 0 have colours; any other value leaves the layout's own colours.
     */
    fun applyStyle() {
        when (style) {
            1 -> {
                headerView?.setBackgroundColor(resources.getColor(R.color.a07))

                commentCountView?.setBackgroundColor(resources.getColor(R.color.a0c))
                commentCountView?.setTextColor(resources.getColor(R.color.a06))

                containerView?.setBackgroundColor(resources.getColor(R.color.a05))

                listWrapper?.emptyView?.setBackgroundColor(resources.getColor(android.R.color.transparent))
                listWrapper?.errorView?.setBackgroundColor(resources.getColor(R.color.a0c))
                listWrapper?.recyclerView?.setBackgroundColor(resources.getColor(android.R.color.transparent))
                listWrapper?.swipeLayout?.setBackgroundColor(resources.getColor(R.color.a0c))

                inputLayout?.setBackgroundColor(resources.getColor(R.color.a0e))

                loginIcon?.setImageDrawable(resources.getDrawable(R.drawable.b39))
                inputText?.setTextColor(resources.getColor(R.color.a06))
            }
            0 -> {
                headerView?.setBackgroundColor(resources.getColor(R.color.a0j))

                commentCountView?.setBackgroundColor(resources.getColor(R.color.a0h))
                commentCountView?.setTextColor(resources.getColor(R.color.a0i))

                containerView?.setBackgroundColor(resources.getColor(R.color.a0h))

                listWrapper?.emptyView?.setBackgroundColor(resources.getColor(com.qihoo.qchatkit.R.color.empty_error_bg))
                listWrapper?.errorView?.setBackgroundColor(resources.getColor(com.qihoo.qchatkit.R.color.empty_error_bg))
                listWrapper?.recyclerView?.setBackgroundColor(resources.getColor(android.R.color.white))
                listWrapper?.swipeLayout?.setBackgroundColor(resources.getColor(com.qihoo.qchatkit.R.color.setting_bg_color))

                inputLayout?.setBackgroundColor(resources.getColor(android.R.color.white))

                loginIcon?.setImageDrawable(resources.getDrawable(R.drawable.b3j))
                inputText?.setTextColor(resources.getColor(R.color.a0i))
            }
        }
    }

    /**
     * The login icon opens the keyboard in mode 0, while the input area opens it in mode 1.
     */
    private fun onLoginIconClick(bottomSheet: FeedCommentFragment, view: View) {
        if (!UserUtilsLite.isUserLogin()) {
            ActivityJumpUtils.jumpLoginActivity(bottomSheet.activity)
        } else {
            bottomSheet.showKeyboard(null, 0)
        }
    }

    private fun onInputAreaClick(bottomSheet: FeedCommentFragment, view: View) {
        if (!UserUtilsLite.isUserLogin()) {
            ActivityJumpUtils.jumpLoginActivity(bottomSheet.activity)
        } else {
            bottomSheet.showKeyboard(null, 1)
        }
    }

    /**
     * If parseEmoji returns null the current input text stays as it is.
     */
    override fun showInputText(content: String?) {
        val charSequence = EmojiHelper.getInstance().parseEmoji(content) ?: return
        inputText?.run {
            text = charSequence
        }
    }

    /**
     * The comment being answered: set on each showKeyboard call, with null meaning a top-level
     * comment, and read by onSendComment.
     */
    private var replyTarget: FeedCommentItem? = null
    private var keyboardDialog: KeyboardDialog? = null
    fun showKeyboard(item: FeedCommentItem?, mode: Int) {
        // With no activity the method returns before replyTarget changes, so an earlier target
        // stays.
        activity ?: return
        replyTarget = item
        // The dialog is made once with the style at that moment; prepare and setCallBack run on
        // every call.
        if (null == keyboardDialog) {
            keyboardDialog = KeyboardDialog(activity!!, style)
        }
        keyboardDialog?.prepare()
        keyboardDialog?.setCallBack(this)
        // Text already in the input bar counts as a draft. If it is non-empty it is loaded into
        // the dialog. If it is empty, a reply to an item with user_first gets a hint with that
        // nickname, and a null item gets the generic hint. A non-null item without user_first gets
        // no hint, because run returns Unit and the elvis branch is skipped.
        val editText = inputText?.text.toString().trim()

        if (TextUtils.isEmpty(editText)) {
            item?.run {
                if (user_first != null) {
                    val replay =
                        StringUtils.getString(R.string.sp, user_first?.nickname);
                    keyboardDialog?.setReplyHint(replay)
                }
            } ?: let {
                keyboardDialog?.setHint(resources.getString(R.string.a9w), false)
            }
        } else {
            keyboardDialog?.setContent(editText)
        }
        keyboardDialog?.showDialog(mode)
    }

    /**
     * 菜单处理
     */
    private var commentMenu: VideoCommentMenu? = null
    /**
     * The menu is made once; show runs first and the listener is then replaced, so its actions
     * capture the comment passed on this call.
     */
    fun showCommentMenu(comment: FeedCommentItem?) {
        comment ?: return
        if (null == commentMenu) {
            commentMenu = VideoCommentMenu()
        }
        commentMenu?.show(context)
        commentMenu?.setListener(object : VideoCommentMenu.CommentActionListener {
            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onReply(dialog: Dialog) {
                dialog.dismiss()
                showKeyboard(comment, 1)
            }

            // The dialog closes before the network check, so a delete with no network only shows a
            // toast.
            override fun onDelete(dialog: Dialog) {
                dialog.dismiss()
                if (!HttpUtilsLite.isNetworkAvailable(activity)) {
                    ToastUtils.showToastRes(activity, com.qihoo.qchat.R.string.network_disabled)
                } else {
                    var param: DeleteCommentRequestParam =
                        DeleteCommentRequestParam(getFeedId(), comment.comment_id)
                    getPresenter()?.deleteComment(param)
                }
            }
        })
    }

    /**
     * Returns true on every path: no network, blocked and sent alike.
     */
    override fun onSendComment(content: String?): Boolean {
        if (!HttpUtilsLite.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(activity, com.qihoo.qchat.R.string.network_disabled)
        } else {
            // The parent's reportFeedReply runs before the block check, so it is called even when
            // the send is then blocked.
            if (parentFragment is FeedCommentDialogFragment) {
                val parent = parentFragment as FeedCommentDialogFragment
                parent.reportFeedReply()
            }
            // When the high-risk block is active a block dialog is shown for that tab and nothing
            // is sent.
            if (CloudControlBlockManager.instance.isBlocked(CloudControlBlockManager.getHighRiskE())) {
                context?.let {
                    CloudControlBlockDialog(it).showForTab(
                        CloudControlBlockManager.getHighRiskE())
                }
            } else {
                // Both the reply id and type come from replyTarget, so with no target both are
                // null.
                val param: AddCommentRequestParam = AddCommentRequestParam(
                    feedId,
                    replyTarget?.comment_id,
                    null,
                    replyTarget?.type,
                    "",
                    content,
                    feedType)
                presenter?.addComment(param)

            }
        }
        return true
    }

    /**
     * A fun interface, so callers can pass a lambda for onCommentDetailRequested.
     */
    fun interface OnToCommentDetailListener {
        /**
         * 评论详情
         */
        fun onCommentDetailRequested(
            comment: FeedCommentItem,
            relateId: String?,
            firstId: String?,
            secondId: String?,
            commentType: String?,
            extend: String?,
            content: String?,
            time: Long,
            flag: Boolean,
            feedId: String?,
            feedType: String?,
            feedAuthorId: String?,
        )
    }

    /**
     * This callback and the two after it are kept empty; only onSendComment does work for the
     * keyboard.
     */
    override fun onKeyboardStateChanged(isShowing: Boolean, keyboardHeight: Int) {
    }

    override fun keyBroadOnClick(v: View?) {
    }

    override fun onInputTextChanged(text: String?) {
    }

    /**
     * Nothing happens if the comment has no user_first. When matchesAny accepts its uid against
     * the current user id and feedAuthorId, the menu opens; otherwise a reply keyboard opens.
     */
    override fun onCommentReply(feedCommentItem: FeedCommentItem) {
        feedCommentItem.user_first?.run {
            if (matchesAny(uid, UserUtilsLite.getUserId(), feedAuthorId)) {
                showCommentMenu(feedCommentItem)
            } else {
                showKeyboard(feedCommentItem, 1)
            }
        }
    }

    /**
     * The dialog is dismissed when the fragment stops, but the instance is kept for reuse by
     * showKeyboard.
     */
    override fun onStop() {
        super.onStop()
        keyboardDialog?.run {
            dismiss()
        }
    }
}
