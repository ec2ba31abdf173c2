/*
 * Shows one hot-feeds list whose rows come either from a cached HotFeedsSection or from
 * HotFeedsDataLoader paging. onAttach must run before onCreate: onAttach picks up the host's
 * FragmentListener, and onCreate reads the four argument strings and asks that listener for the
 * section matching which. onViewCreated builds the adapter, the loader (seeded with the section's
 * offset) and the scroll and recycle hooks, then stores the list wrapper last. onResume fills an
 * empty adapter from the section or reloads the first page. Row clicks go through the anonymous
 * linearFeedListener; delete callbacks and event-bus events toggle the empty view or push data
 * into the wrapper.
 */
package com.bralefen.main.hotfeedslist

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseApplication
import com.bralefen.base.BaseFragment
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.DeleteFocusInfo
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.TextFeed
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.bean.feed.VoiceFeed
import com.bralefen.bean.feed.VoteFeed
import com.bralefen.bean.feed.VoteResult
import com.bralefen.bean.feed.WebDynamicFeed
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.LinearFeedStateManager
import com.bralefen.main.feed.FeedMorePopupMenu
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.linear.LinearFeedListenerImpl
import com.bralefen.main.feed.linear.component.VideoAutoPlayController
import com.bralefen.main.home.view.VideoDeletePopupMenu
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.share.ContentShareMenu
import com.bralefen.share.ShareToHJActivity
import com.bralefen.share.bean.ShareHJBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video.download.DownloadVideoDialog
import com.bralefen.video.utils.VideoUtil
import com.bralefen.video.widget.FeedActivityListener
import com.bralefen.video.widget.FeedCommentDialogFragment
import com.bralefen.video.widget.OnBottomSheetDialogFragmentListener
import com.bralefen.views.recyclerview.LinearDividerDecoration
import com.bralefen.voice.VoicePlayViewCloseEvent
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the delete listener of FeedMorePopupMenu, so deletions started from the popup report
 * start, success and failure back to this fragment.
 */
class HotFeedsFragment : BaseFragment(), VideoDeletePopupMenu.DeleteVideoListener {
    /**
     * Set in onAttach only when the host context implements FragmentListener, cleared in onDetach,
     * and read once in onCreate.
     */
    private var fragmentListener: FragmentListener? = null

    /**
     * Assigned at the very end of onViewCreated; until then every call made through it with ?.
     * does nothing.
     */
    private var recyclerWrapper: RecyclerListViewWrapper<List<BaseFeed>, List<BaseFeed>>? = null

    /**
     * When non-null, onResume shows this section's feeds instead of loading, and its offset seeds
     * the data loader.
     */
    private var section: HotFeedsSection? = null

    var adapter: HotFeedsAdapter? = null
        private set

    /**
     * Created on the first comment click and reused afterwards, with its arguments replaced for
     * each new feed.
     */
    var commentDialog: FeedCommentDialogFragment? = null

    var layoutManager: LinearLayoutManager? = null
        private set

    var recyclerView: RecyclerView? = null
        private set

    private var morePopupMenu: FeedMorePopupMenu? = null

    private var emptyView: View? = null

    private var activityListener: FeedActivityListener? = null

    private var title: String = ""

    /**
     * which, name and tab stay empty unless onCreate finds an arguments bundle.
     */
    var which: String = ""

    var name: String = ""

    var tab: String = ""

    /**
     * Concatenation with no separator, e.g. name "hot" and tab "2" give "hot2"; passed to the
     * adapter as its key.
     */
    val sectionKey: String
        get() = name + tab

    /**
     * Its offset is handed to the video list in onVideoClick.
     */
    var dataLoader: HotFeedsDataLoader? = null
        private set

    /**
     * Implemented by the host context; returns null when no section matches which.
     */
    interface FragmentListener {
        fun findSection(which: String): HotFeedsSection?
    }

    /**
     * Returns early when the fragment is invalid; before onViewCreated emptyView is null, so calls
     * are no-ops then too.
     */
    private fun setEmptyViewVisible(visible: Boolean) {
        if (isFragmentInvalid()) {
            return
        }
        if (visible) {
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    /**
     * Receives every row interaction from HotFeedsAdapter, which gets this object in
     * onViewCreated; it reads and writes the fragment's fields directly.
     */
    private val linearFeedListener: LinearFeedListenerImpl = object : LinearFeedListenerImpl() {
        // Created lazily in shareFeed; downloadVideo does nothing until it exists.
        private var shareMenu: ContentShareMenu? = null
        private var downloadDialog: DownloadVideoDialog? = null
        // Logs the download click, then downloads whatever feed the share menu currently holds.
        private val downloadListener = ContentShareMenu.DownloadVideoListener {
            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "video_download")
            downloadVideo()
        }

        // The dialog is built once from the share menu's context; only a VideoFeed is downloaded,
        // and other feed types are ignored.
        private fun downloadVideo() {
            if (shareMenu != null) {
                if (downloadDialog == null) {
                    downloadDialog = DownloadVideoDialog(shareMenu!!.context)
                }
                val baseFeedRelateFeed = shareMenu!!.feed
                if (baseFeedRelateFeed is VideoFeed) {
                    downloadDialog!!.download(baseFeedRelateFeed)
                }
            }
        }

        // The menu is created once with this fragment as delete listener, but the share action and
        // data are reset on every click so the menu always acts on the feed just tapped.
        public override fun onMoreClick(feed: BaseFocusFeed?, view: View?) {
            val focusFeed = feed ?: return
            val v = view ?: return
            if (morePopupMenu == null) {
                morePopupMenu = FeedMorePopupMenu()
                morePopupMenu?.setDeleteListener(this@HotFeedsFragment)
            }
            morePopupMenu?.setShareAction { shareFeed(focusFeed, v) }
            // True when the feed belongs to the logged-in user, letting the menu choose its
            // options.
            val his = focusFeed.isHis(UserUtilsLite.getUid())
            morePopupMenu?.setData(focusFeed.relateid, focusFeed, his, focusFeed.getRealFeed().type)
            morePopupMenu?.show(activity)
        }

        // Forwarded only when the hosting activity implements FeedActivityListener; otherwise the
        // click is dropped.
        public override fun onItemClick(focusFeed: BaseFocusFeed, view: View?) {
            if (activityListener != null) {
                activityListener!!.onFeedClick(focusFeed, view)
            }
        }

        /**
         * 关注
         */
        public override fun onFocusClick(feed: BaseFocusFeed?, view: View?) {
            if (view == null || feed == null || feed.author == null || feed.author.uid == null) {
                return
            }
            // Checked before the login check, so an offline user gets a toast even when logged
            // out.
            if (!HttpUtilsLite.isNetworkConnected(BaseApplication.getContext())) {
                ToastUtils.showToast(BaseApplication.getContext(), "无网络连接，请检查后重试")
                return
            }
            if (UserUtilsLite.isLogin()) {
                val uid = feed.author.uid
                // Records the row before the request is sent; onAuthorFollowed later receives the
                // same feed and recyclerView.
                adapter?.rememberFocusFeed(recyclerView!!, view, feed)
                UserNetHelper.followUserCheckedWithCallback(uid, "", "",
                        object : ModelRequestListener<BaseBean> {
                            override fun onAsyncResponse(response: BaseBean) {
                                // The adapter update is posted to the UI thread, while the event
                                // is logged directly from the callback.
                                ThreadUtils.runOnUiThread(Runnable { adapter?.onAuthorFollowed(feed, recyclerView!!) })
                                EventAgentWrapper.onEvent(view.context, "focuse_event", "from",
                                        fromName)
                            }

                            override fun onFailure(e: HttpError, i: Int, msg: String,
                                                   response: BaseBean) {
                                ToastUtils.showToastRes(BaseApplication.getContext(), R.string.crk)
                            }

                            // Left empty; the follow result is handled in onAsyncResponse.
                            override fun onResponse(response: BaseBean) {}
                        })
            } else {
                // A logged-out user is sent to login and the follow is not retried.
                ActivityJumpUtils.jumpLoginActivity(activity)
            }
        }

        // Handles the click specially only when the clicked author equals the feed's author. A
        // living value of 0 counts as not live and falls through to super. Any other value for a
        // Video, Image, Vote, Text or WebDynamic feed opens that author's live room with the value
        // as a string, e.g. living 5 sends "5". Every other case falls through to super.
        override fun onAuthorClick(baseFeed: BaseFocusFeed?, authorBean: AuchorBean?, view: View?) {
            if (authorBean == baseFeed?.author) {
                var endedLiving = false
                if (baseFeed != null) {
                    val bean = baseFeed.author
                    if (bean != null && bean.living == 0L) {
                        endedLiving = true
                    }
                }
                if (!endedLiving) {
                    if (baseFeed is VideoFeed || baseFeed is ImageFeed || baseFeed is VoteFeed
                            || baseFeed is TextFeed || baseFeed is WebDynamicFeed) {
                        // A null view or context returns without reaching super, so no fallback
                        // handling happens.
                        view ?: return
                        val context = view.context ?: return
                        ActivityJumpCenter.jumpToWatchLive(context, baseFeed!!.author.uid,
                                baseFeed!!.author.living.toString(), "HOT_DYNAMIC")
                        EventAgentWrapper.onEvent(context, "living_watch_time_event",
                                "tag", fromName)
                        return
                    }
                }
            }
            super.onAuthorClick(baseFeed, authorBean, view)
        }

        // Passes the adapter's whole list, the tapped position and the loader's offset, so the
        // video screen can keep paging from where this list stopped; the offset is empty before
        // the loader exists.
        override fun onVideoClick(feed: BaseFocusFeed?, view: View?, position: Int) {
            val context = view?.context ?: return
            val list = adapter?.getFeeds() ?: return
            val from: String = name
            val tab: String = this@HotFeedsFragment.tab
            val offset: String = dataLoader?.offset ?: ""
            VideoUtil.startVideoList(context, from, tab, feed, list, position, offset)
        }

        // Nothing happens without a feed or before layoutManager is set in onViewCreated.
        override fun onCommentClick(feed: BaseFocusFeed?, view: View?, position: Int) {
            if (feed == null) {
                return
            }
            val manager = layoutManager ?: return
            // The first click builds the dialog; later clicks only swap in the new feed's
            // relateid, type and author uid.
            if (commentDialog == null) {
                commentDialog = FeedCommentDialogFragment.newInstance(feed.relateid,
                        feed.type.toString(), 0, feed.author.uid, "follow")
            } else {
                if (commentDialog != null) {
                    commentDialog!!.setFeedArguments(feed.relateid, feed.type.toString(),
                            feed.author.uid, "follow")
                }
            }
            // Any exception is swallowed, including a null fragmentManager or a null item top
            // hitting !!.
            try {
                if (null != commentDialog) {
                    // scroll the clicked item into place only when the dialog reports false
                    if (!commentDialog!!.showIfNotShown(fragmentManager!!)) {
                        // An item at or above the first visible row is jumped to directly. An item
                        // further down is smooth-scrolled by its top offset, e.g. top 300 scrolls
                        // by 300, and dismissing the dialog scrolls back by -300.
                        val firstVisibleItem = manager.findFirstVisibleItemPosition()
                        val locationView = manager.findViewByPosition(position)
                        // Null when the clicked row has no laid-out view; the !! uses below then
                        // throw into the catch.
                        val locations = locationView?.top
                        if (position <= firstVisibleItem) {
                            recyclerView?.scrollToPosition(position)
                        } else {
                            if (recyclerView != null) {
                                recyclerView?.smoothScrollBy(0, locations!!)
                            }
                        }
                        commentDialog?.setBottomSheetListener(object : OnBottomSheetDialogFragmentListener {
                            override fun onDismiss() {
                                recyclerView?.smoothScrollBy(0, -locations!!)
                            }
                        })
                    }
                }
            } catch (e: Exception) {
            }
        }

        // WebDynamicFeed is shared through ShareToHJActivity with its image and relateId. Other
        // types go through one ContentShareMenu, created on first use. It keeps the first view's
        // context, and shareSource or fromPage as it was then.
        private fun shareFeed(feed: BaseFocusFeed?, view: View?) {
            if (feed != null && view != null) {
                // Shares the feed returned by getRealFeed; nothing happens when it or its author
                // is null.
                val relateFeed = feed.getRealFeed()
                if (relateFeed != null && relateFeed.author != null) {
                    if (relateFeed is WebDynamicFeed) {
                        val bean = ShareHJBean()
                        val info = relateFeed.h5Info
                        if (info != null) {
                            bean.picPath = info.image
                        }
                        bean.relateId = relateFeed.relateid
                        ShareToHJActivity.start(view.context, bean)
                    } else {
                        if (shareMenu == null) {
                            shareMenu = ContentShareMenu(view.context,
                                    if (TextUtils.isEmpty(shareSource)) fromPage else shareSource)
                        }
                        // Refilled on every share, so the reused menu and the download path both
                        // see the current feed.
                        shareMenu!!.prepareShareFromHJ(relateFeed.type, relateFeed, relateFeed.author.uid,
                                relateFeed.author.verifiedName, relateFeed.author,
                                feed.isForwardMultiImage)
                        // The share click is logged only when shareSource is set.
                        if (!TextUtils.isEmpty(shareSource)) {
                            EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(),
                                    shareSource)
                        }
                        // The same download listener is set on each share.
                        shareMenu!!.setDownloadListener(downloadListener)
                        shareMenu!!.show6()
                    }
                }
            }
        }

        // super decides whether the row was dismissed; only voice feeds report that dismissal to
        // the activity, and the result is returned unchanged.
        public override fun onLongClick(focusFeed: BaseFocusFeed, view: View?): Boolean {
            val isDismiss = super.onLongClick(focusFeed, view)
            val relateFeed = focusFeed.getRealFeed()
            if (relateFeed is VoiceFeed) {
                if (isDismiss && activityListener != null) {
                    activityListener!!.onFeedDismiss(focusFeed)
                }
            }
            return isDismiss
        }
    }

    /**
     * Hides the empty view again and passes the object reported by the popup to the wrapper's
     * addData.
     */
    public override fun onDeleteSuccess(o: Any?) {
        setEmptyViewVisible(false)
        recyclerWrapper?.addData(o)
    }

    /**
     * Does nothing before onViewCreated has set both the wrapper and the layout manager.
     */
    fun scrollToTop() {
        if (recyclerWrapper != null && layoutManager != null) {
            layoutManager!!.scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * The empty view stays visible from delete start until success or failure hides it.
     */
    public override fun onDeleteStart() {
        setEmptyViewVisible(true)
    }

    /**
     * Reloads the first page through the wrapper and posts VoicePlayViewCloseEvent on the bus.
     */
    fun stopPlayback() {
        recyclerWrapper?.reloadFirstPage()
        EventBusManager.getInstance().getBus().post(VoicePlayViewCloseEvent())
    }

    override fun getTitle(): String {
        return title
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stays null when the activity does not implement FeedActivityListener, which disables
        // item-click and dismiss forwarding.
        if (activity is FeedActivityListener) {
            activityListener = activity as FeedActivityListener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast: a host without FragmentListener leaves it null, so section stays null as
        // well.
        fragmentListener = context as? FragmentListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arg = arguments
        if (arg != null) {
            // Each read uses !!, so a bundle missing any key throws; newInstance always puts all
            // four.
            title = arg.getString(KEY_TITLE)!!
            which = arg.getString(KEY_WHICH)!!
            name = arg.getString(KEY_NAME)!!
            tab = arg.getString(KEY_TAB)!!
        }
        // Relies on onAttach having already set fragmentListener.
        section = fragmentListener?.findSection(which)
        // Guarded to avoid registering twice; the matching unregister happens in onDetach.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.u_, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        fragmentListener = null
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(toDelete: DeleteFocusInfo?) {
        if (toDelete != null && toDelete.getFeed() != null) {
            val feed = toDelete.getFeed()
            recyclerWrapper?.addData(feed)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only when the adapter is empty, so a list that already has rows is kept. A null
        // adapter compares unequal to 0 and skips everything.
        if (adapter?.getDataCount() == 0) {
            val section = this.section
            if (section != null) {
                // State 1 is set on the wrapper before the section's feeds and its isMore flag are
                // applied.
                recyclerWrapper?.setState(1)
                adapter?.updateFeeds(section.feeds, true, section.isMore)
            } else {
                // Without a cached section, the first page is loaded through stopPlayback.
                stopPlayback()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = view.findViewById<RecyclerListViewWrapper<List<BaseFeed>, List<BaseFeed>>>(R.id.d3g)
        // Created by the wrapper instance, so this layout manager belongs to that list.
        layoutManager = listView.CleverLoadingLinearLayoutManager(context)
        val stateManager = LinearFeedStateManager()
        // context!! throws if the fragment is not attached.
        adapter = HotFeedsAdapter(listView, context!!, linearFeedListener, sectionKey, stateManager)
        // Starts paging after the cached section's content; empty when there is no section.
        val offset = section?.offset ?: ""
        dataLoader = HotFeedsDataLoader(name, tab, which, offset)
        listView.setUpList(layoutManager, adapter, dataLoader, LinearDividerDecoration())
        listView.swipeLayout.setBackgroundColor(resources.getColor(com.qihoo.qchat.R.color.color_gray_F6F8F9))
        val autoPlayController = VideoAutoPlayController()
        recyclerView = listView.recyclerView
        // The autoplay controller watches scrolling and is also told about recycled rows below.
        recyclerView?.addOnScrollListener(autoPlayController)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scroll deltas are forwarded only when the host is HotFeedsActivity.
                if (activity is HotFeedsActivity) {
                    (activity as HotFeedsActivity).onFeedsScrolled(recyclerView, dx, dy)
                }
            }
        })
        // Both the state manager and the autoplay controller are told about each recycled holder,
        // so neither keeps working with a reused row.
        recyclerView?.setRecyclerListener { holder ->
            stateManager.onViewRecycled(holder)
            autoPlayController.onViewRecycled(holder)
        }
        listView.setRefreshCallBack(object : RecyclerListViewWrapper.OnRefreshCallBack<List<BaseFeed>, List<BaseFeed>> {
            // A refreshed first page notifies HotFeedsActivity; footer loads are ignored.
            override fun onHeaderLoaded(data: List<BaseFeed>?, firstRes: Boolean, hasMore: Boolean) {
                if (activity is HotFeedsActivity) {
                    (activity as HotFeedsActivity).onFeedsRefreshed()
                }
            }

            override fun onFooterLoaded(data: List<BaseFeed>?, firstRes: Boolean, hasMore: Boolean) {}
        })
        // Set last, so delete and event callbacks arriving before this point see a null wrapper.
        recyclerWrapper = listView
        emptyView = view.findViewById(R.id.cwt)
    }

    public override fun onDeleteFailed(code: Int, msg: String?) {
        setEmptyViewVisible(false)
        // Code 1099 with a non-empty message shows that message; any other failure shows the
        // generic delete-failure toast.
        if (code == 1099 && !TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(activity, msg)
        } else {
            ToastUtils.showToastRes(activity, com.qihoo.qchatkit.R.string.toast_delete_failure)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(voteResult: VoteResult) {
        // Vote results posted on the bus are applied through the adapter on the main thread.
        adapter?.updateVoteResult(voteResult)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(voiceFeed: BaseFocusFeed) {
        // Any BaseFocusFeed posted on the bus is handed to the adapter as a changed voice feed.
        adapter?.notifyVoiceFeedChanged(voiceFeed)
    }

    companion object {
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_WHICH = "KEY_WHICH"
        private const val KEY_NAME = "KEY_NAME"
        private const val KEY_TAB = "KEY_TAB"

        /**
         * Always stores all four strings, which keeps onCreate's !! reads from throwing.
         */
        fun newInstance(title: String, which: String,
                        name: String, tab: String): HotFeedsFragment {
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_WHICH, which)
            args.putString(KEY_NAME, name)
            args.putString(KEY_TAB, tab)
            val fragment = HotFeedsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
