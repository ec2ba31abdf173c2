/*
 * Handles the header actions of a linear feed item: opening the feed, following its author,
 * tapping the avatar and opening links. Follow outcomes go to onFollowResult as an Either. Right
 * holds the followed feed on success, and Left holds a message failure on error. An avatar tap
 * opens the author's live room when the living value is nonzero and the personal page otherwise,
 * with extra events for voice feeds. tag labels the follow event, and from and title go to the
 * live room.
 */
package com.bralefen.main.feed.linear.impl

import android.app.Activity
import android.view.View
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.VoiceFeed
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.feeds.header.LinearHeaderView
import com.bralefen.feeds.mvvm.LinearFollowResult
import com.bralefen.jump.JumpActivityUtils
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.linear.handleFeedClick
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.StringUtils
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean

class LinearHeaderImpl(
    val tag: String,
    val from: String,
    val onFollowResult: (Either<Failure, LinearFollowResult>) -> Unit,
    val title:String?
) : LinearHeaderView.Listener {
    override fun onFeedClick(focusFeed: BaseFocusFeed, v: View) {
        handleFeedClick(focusFeed, v)
    }

    /**
     * Needs a logged-in user. Otherwise it opens login with the host Activity, or with null when
     * the view's context is not an Activity.
     */
    override fun onFocusClick(feed: BaseFocusFeed?, view: View?) {
        if (feed != null && view != null) {
            if (UserUtilsLite.isLogin()) {
                val uid = feed.getAuthorId()
                UserNetHelper.followUserCheckedWithCallback(
                    uid,
                    "",
                    "",
                    object : ModelRequestListener<BaseBean> {
                        // Success is handled in onAsyncResponse. The Right result is posted
                        // through ThreadUtils.post, while the analytics event is sent straight
                        // away. onResponse does nothing.
                        override fun onAsyncResponse(response: BaseBean?) {
                            ThreadUtils.post {
                                onFollowResult.invoke(Either.Right(LinearFollowResult(feed)))
                            }
                            EventAgentWrapper.onEvent(view.context, "focuse_event", "from", tag)
                        }

                        override fun onResponse(response: BaseBean?) {

                        }

                        override fun onFailure(
                            e: HttpError,
                            errno: Int,
                            msg: String,
                            response: BaseBean?
                        ) {
                            // The failure reports a fixed string resource instead of the server's
                            // msg, and onFollowResult is called directly rather than posted.
                            val text = StringUtils.getString(R.string.crk)
                            val f = Failure.MsgFailure(text)
                            onFollowResult.invoke(Either.Left(f))
                        }

                    })
            } else {
                val context = view.context
                val host: Activity? = if (context is Activity) context else null
                ActivityJumpUtils.jumpLoginActivity(host)
            }
        }
    }

    override fun onAvatarClick(feed: BaseFocusFeed?, bean: AuchorBean?, view: View?) {
        // The personal page uses bean's uid, while the live room uses feed.author.uid.
        if (bean != null && feed != null && view != null) {
            var isLiving = false
            feed.author?.let { author ->
                val living = author.living
                living.let {
                    // Any nonzero living value counts as live, and its decimal string is passed to
                    // openLiveRoom after the uid. For example, living 123 passes "123".
                    if (it.toLong() != 0L) {
                        isLiving = true
                        ActivityJumpCenter.openLiveRoom(
                            view.context,
                            feed.author.uid,
                            it.toLong().toString(),
                            from,
                            title,
                            "",
                            -1,
                        )

                        if (feed.getRealFeed() is VoiceFeed) {
                            EventAgentWrapper.onEvent(
                                view.context,
                                "yuyindongtai_jinzhibojian"
                            )
                        }
                    }
                }
            }
            // Falls back to the personal page when the author is missing or living is 0.
            if (!isLiving) {
                ActivityJumpUtils.jumpPersonal(view.context, bean.getUid())
                if (feed.getRealFeed() is VoiceFeed) {
                    EventAgentWrapper.onEvent(view.context, "yuyindongtai_jingerenye")
                }
            }
        }
    }

    override fun onLinkClick(feed: BaseFocusFeed?, s: String?, view: View?) {
        // s is passed to the jump router unchanged, and nothing happens if any argument is null.
        if (feed != null && s != null && view != null) {
            JumpActivityUtils.jump(view.context, s);
        }
    }


}
