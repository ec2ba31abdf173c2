/*
 * Handles the footer actions of a linear feed item: greeting the author, the more menu, comments,
 * forwarding and sharing, favoriting and playback. The more menu, comment dialog, share menu and
 * download dialog are created on first use and kept in fields, so later taps on any feed reuse the
 * same instance and refill its data. Greeting and favoriting need a logged-in user and otherwise
 * open the login screen. Forwarding waits for an asynchronous protection check. It then opens
 * either the in-app share page or the share menu, and the menu's download entry comes back here to
 * download through the stored dialog.
 */
package com.bralefen.main.feed.linear.impl

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ForwardFeed
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.bean.feed.VoiceFeed
import com.bralefen.bean.feed.WebDynamicFeed
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.helper.OneProtectionHelper
import com.bralefen.feeds.mvvm.FeedStatisticInfo
import com.bralefen.main.feed.FeedMorePopupMenu
import com.bralefen.main.home.view.VideoDeletePopupMenu
import com.bralefen.manager.EventBusManager
import com.bralefen.newimchat.newsyahello.SayHelloDialogManager
import com.bralefen.share.ContentShareMenu
import com.bralefen.share.ShareToHJActivity
import com.bralefen.share.bean.ShareHJBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserHttpManager
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video.download.DownloadVideoDialog
import com.bralefen.video.utils.VideoUtil
import com.bralefen.video.widget.FeedCommentDialogFragment
import com.bralefen.video.widget.OnBottomSheetDialogFragmentListener
import com.bralefen.voice.VoicePlayViewCloseEvent
import com.kailintv.xiaotuailiao.R
import java.util.HashMap

/**
 * recyclerView may be null. The comment scroll adjustment is then skipped, and the forward failure
 * toast gets a null context.
 */
class LinearFooterListenerImpl(
    private val fragmentManager: FragmentManager,
    val recyclerView: RecyclerView?,
    private val statisticInfo: FeedStatisticInfo,
    private val deleteListener: VideoDeletePopupMenu.DeleteVideoListener,
    private val onPraiseClick: (BaseFocusFeed) -> Unit
    ) :
    LinearFooterView.Listener {
    /**
     * Does nothing if either argument is null. The view's context is cast to Activity for both the
     * login jump and the dialog, so the view must sit in an Activity or the cast throws.
     */
    override fun onSayHelloClick(feed: BaseFocusFeed?, view: View?) {
        if (view != null && feed != null) {
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(view.context as Activity)
                return
            }
            // Posts a close event for voice playback before the greeting dialog for the feed
            // author's uid opens.
            EventBusManager.getInstance().getDefaultBus().post(VoicePlayViewCloseEvent());
            val manager = SayHelloDialogManager(
                view.context as Activity,
                feed.author.uid
            )
            manager.show()
        }
    }

    /**
     * These four holders start as null and are filled on first use, then kept for the life of this
     * listener across every feed it handles.
     */
    private var moreMenu: FeedMorePopupMenu? = null
    private var commentDialog: FeedCommentDialogFragment? = null
    private var shareMenu: ContentShareMenu? = null
    private var downloadDialog: DownloadVideoDialog? = null
    override fun onMoreClick(feed: BaseFocusFeed?, view: View?) {
        if (view == null || feed == null) {
            return
        }
        // The delete listener is attached only when the menu is created. The share action and data
        // are set again on every tap because they capture the current feed and view.
        if (moreMenu == null) {
            val _m = FeedMorePopupMenu()
            moreMenu = _m
            _m.setDeleteListener(deleteListener)
        }
        moreMenu?.setShareAction {
            onForwardClick(feed, view)
        }

        // self is true when the feed belongs to the logged-in user. The menu gets the type of
        // getRealFeed() rather than the type of the wrapper feed.
        val self = feed.isHis(UserUtilsLite.getUserId())
        moreMenu?.setData(feed.relateid, feed, self, feed.getRealFeed().type)
        moreMenu?.show(view.context)
    }

    /**
     * The first call creates the dialog with newInstance. Later calls rewrite the arguments of the
     * same fragment, so one fragment instance serves every feed, and a null feed is ignored.
     */
    override fun onCommentClick(feed: BaseFocusFeed?, view: View?, position: Int) {
        if (feed == null) {
            return
        }
        try {
            if (commentDialog == null) {
                commentDialog = FeedCommentDialogFragment.newInstance(
                    feed.relateid,
                    feed.type.toString(), 0, feed.author.uid, "me"
                )
            } else {
                commentDialog?.setFeedArguments(
                    feed.relateid,
                    feed.type.toString(), feed.author.uid, "me"
                )
            }
            // The tapped item's current top offset is read if its view is laid out, and stays 0
            // otherwise. If the item is at or above the first visible position, the list jumps to
            // it. Otherwise the list scrolls by that offset. For example, with item 5 below first
            // visible item 3 and a top of 600px, the list scrolls by 600.
            commentDialog?.show(fragmentManager, FeedCommentDialogFragment.getFragmentTag())
            val lm = (recyclerView?.layoutManager as? LinearLayoutManager)
            var scrollOffset = 0
            // 将评论的条目滚动到可见位置，弹窗关闭后再滚回
            lm?.let {
                val pos = it.findFirstVisibleItemPosition()
                val vi = it.findViewByPosition(position)
                if (vi != null) {
                    scrollOffset = vi.top
                }
                if (position <= pos) {
                    recyclerView?.scrollToPosition(position)
                } else {
                    recyclerView?.smoothScrollBy(0, scrollOffset)
                }
            }
            // The dismiss listener is set again on each show so that it captures this call's
            // offset. In the example above, dismissing scrolls by -600, and an offset of 0 leaves
            // the list where it is.
            commentDialog?.setBottomSheetListener(object : OnBottomSheetDialogFragmentListener {
                override fun onDismiss() {
                    recyclerView?.smoothScrollBy(0, -scrollOffset)
                }
            })
        } catch (e: Exception) {
            // Any exception from creating, showing or scrolling is logged and not rethrown.
            Log.e("LinearFooterListener", "comment dialog failed", e)

        }
    }

    /**
     * Returns early when the real feed or its author is missing. The protection status is
     * requested with the wrapper feed's author uid and relateid, not the real feed's. Sharing
     * opens only when the callback reports success; otherwise errorMsg is shown as a toast.
     */
    override fun onForwardClick(feed: BaseFocusFeed?, view: View?) {
        if (feed == null || view == null) {
            return
        }
        val realFeed = feed.getRealFeed()
        if(realFeed == null || realFeed.author == null) return

        val onListener =
            OneProtectionHelper.OnGetProtectionListener { success, errorMsg ->
                if (success) {
                    // Web dynamic feeds go to the in-app share page with their relate id, and with
                    // the H5 image when H5 info exists. Every other type goes to the share menu.
                    if (realFeed is WebDynamicFeed) {
                        val item: ShareHJBean = ShareHJBean()
                        val linkFeed = realFeed as WebDynamicFeed
                        if (linkFeed.h5Info != null) {
                            item.picPath = linkFeed.h5Info.image
                        }
                        item.relateId = realFeed.relateid
                        ShareToHJActivity.start(view.context, item)
                    } else {
                        // Destructuring keeps only the second component of statisticInfo, and the
                        // share menu is built with it.
                        val (_, statisticsInfo, _, _) = statisticInfo
                        // The share menu is built once with the first view's context and that
                        // statistics value. Later forwards reuse it and only call
                        // prepareShareFromHJ again.
                        if (shareMenu == null) {
                            shareMenu =
                                ContentShareMenu(view.context, statisticsInfo)
                        }
                        shareMenu?.prepareShareFromHJ(
                            realFeed.type,
                            realFeed,
                            realFeed.author.getUid(),
                        realFeed.author.getVerifiedName(),
                            realFeed.author,
                            feed.isForwardMultiImage()
                        )
                        // Routes the share menu's download entry back to onShareDownloadClick.
                        shareMenu?.setDownloadListener(downloadListener)
                        shareMenu?.show6()
                    }
                } else {
                    ToastUtils.showToast(recyclerView?.context, errorMsg)
                }
            }
        OneProtectionHelper.getOneProtectionStatus(feed.author.uid, feed.relateid, "dynamic", onListener)
    }

    private val downloadListener =
        ContentShareMenu.DownloadVideoListener { onShareDownloadClick() }

    /***
     * 点击下载视频
     */
    private fun onShareDownloadClick() {
        // Records the share button click as a video download event, then starts the download.
        EventAgentWrapper.onShareButtonClick(
            AppEnvLite.getContext(),
            "video_download"
        )
        downloadVideo()
    }

    /**
     * Turns feed type codes into analytics names, for example 4 becomes "video". Any other code
     * gives null, and no favorite event is then sent.
     */
    private fun getFeedTypeName(feed: BaseFocusFeed): String? {
        return when (feed.type) {
            4 -> "video"
            3 -> "image"
            16 -> "vote"
            17 -> "text"
            else -> null
        }
    }

    /**
     * Reads context and feed from the share menu, so it does nothing until a share menu exists.
     * When the menu's feed is not a VideoFeed, the dialog receives null.
     */
    private fun downloadVideo() {
        shareMenu?.apply {
            if (downloadDialog == null) {
                downloadDialog = DownloadVideoDialog(context)
            }
            val videoFeed = feed as? VideoFeed
            downloadDialog!!.download(videoFeed)
        }
    }


    /**
     * Returns true when the tap was handled. It returns false when an argument is null or the user
     * is not logged in. The current favorited flag chooses between the two upload calls, and the
     * flag itself is not changed here.
     */
    override fun onFavoriteClick(feed: BaseFocusFeed?, view: View?): Boolean {
        if (view != null && feed != null) {
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(view.context as Activity)
                return false
            }
            var forwardRelateId: String? = null
            val relateId = feed.relateid
            if (feed is ForwardFeed) {
                val forward = feed as ForwardFeed
                // For a forwarded feed, the origin's relateid is sent along with the wrapper's.
                // The cast assumes the origin is a BaseFeed, and throws otherwise.
                forwardRelateId = (forward.origin as BaseFeed).relateid
            }
            if (!feed.favorited) {
                UserHttpManager.getInstance().uploadRelateIdQuiet(relateId, forwardRelateId)
                val type = getFeedTypeName(feed)
                if (type != null) {
                    val stringStringHashMap = HashMap<String, String>()
                    stringStringHashMap["type"] = type
                    // A missing from value is stored as an empty string so the map holds only
                    // non-null strings.
                    stringStringHashMap["from"] = statisticInfo.from ?: ""
                    stringStringHashMap["relateid"] = feed.relateid
                    EventAgentWrapper.onEvent(view.context, "feed_favorite", stringStringHashMap)
                }
            } else {
                UserHttpManager.getInstance().uploadRelateIdAltQuiet(relateId, forwardRelateId)
                // The toast is shown only on this branch, the one taken when the feed is already
                // favorited.
                ToastUtils.showToast(view.context, StringUtils.getString(R.string.adf))
            }
            // For voice feeds the praise callback also runs, after either upload call.
            if (feed.getRealFeed() is VoiceFeed) {
                onPraiseClick.invoke(feed)
            }
            return true
        }
        return false
    }

    override fun onPlayClick(feed: BaseFocusFeed?, view: View?) {
        // Has no null check of its own, so a null view or feed reaches openVideo as a null
        // argument.
        VideoUtil.openVideo(view?.context, feed, null, 0);
    }
}
