/*
 * Handles user actions on a vote card. Image and feed clicks go to handleFeedClick. A vote
 * submission logs an event, requires login, runs VoteUseCase and reports every outcome through the
 * onResult callback given at construction. Sharing opens ShareToHJActivity with a prepared
 * ShareHJBean. For some error codes the feed is fetched again, so the callback can also receive
 * the current options and people values.
 */
package com.bralefen.main.feed.linear.impl

import android.app.Activity
import android.content.Intent
import android.view.View
import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ForwardFeed
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.VoteFeed
import com.bralefen.bean.feed.VoteParam
import com.bralefen.bean.feed.VoteResult
import com.bralefen.feeds.vote.VoteCoverView
import com.bralefen.fansgroup.charge.MessageFailure
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.GetFeedInfoUseCase
import com.bralefen.main.feed.linear.handleFeedClick
import com.bralefen.main.feed.vote.FeedServiceImpl
import com.bralefen.main.feed.vote.VoteServiceImpl
import com.bralefen.main.feed.vote.VoteUseCase
import com.bralefen.manager.EventBusManager
import com.bralefen.share.ShareToHJActivity
import com.bralefen.share.bean.ShareHJBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils

class VoteCoverImpl(val onResult: (Either<Failure, VoteResult>) -> Unit) : VoteCoverView.Listener {
    /**
     * Intent extra names used by onSharePriority for the share bean, the multi-image flag and the
     * vote-share flag.
     */
    private val shareExtraKey = "share_hj_extra"
    private val multiImageKey = "multi_image"
    private val voteShareKey = "is_vote_share"
    /**
     * Built once per instance and reused for every submission.
     */
    private val voteUseCase = VoteUseCase(VoteServiceImpl, FeedServiceImpl)
    /**
     * Reloads the feed for param and, when it holds a VoteFeed, reports a VoteResult with
     * param.feedId as voteid plus the fresh options and people. A failure is reported only when it
     * is an ErrorFailure, and a feed that is not a vote produces no callback at all.
     */
    private fun refreshVote(param:VoteParam, function: (Either<Failure, VoteResult>) -> Unit) {
        GetFeedInfoUseCase().execute(param) { result: Either<Failure, BaseFocusFeed> ->
            result.fold({ failure ->
                if (failure is ErrorFailure) {
                    function(Either.Left(MessageFailure(failure.errmsg.orEmpty())))
                }
            },{ feed ->
                val voteFeed = feed.realFeed as? VoteFeed
                if (voteFeed != null){
                    val voteResult = VoteResult()
                    voteResult.voteid = param.feedId
                    voteResult.options = voteFeed.options
                    voteResult.people = voteFeed.people
                    function(Either.Right(voteResult))
                }
            })
        }
    }

    /**
     * The click is ignored unless both arguments are non-null.
     */
    override fun onImageClick(feed: BaseFocusFeed?, view: View?) {
        if (feed != null && view != null) {
            handleFeedClick(feed, view)
        }
    }

    override fun onFeedClick(focusFeed: BaseFocusFeed, v: View) {
        handleFeedClick(focusFeed, v)
    }

    override fun onVoteSubmit(v: View, voteid: String, options: String, feedId: String) {
        val map: HashMap<String, String> = HashMap()
        // Counts the chosen options by comma-separated parts, e.g. "3,7" gives "2"; an empty
        // string still gives "1".
        val number = options.split(",").size.toString()
        map.put("type", number)
        // Logged before the login check, so the click is recorded even when the user is then sent
        // to login.
        EventAgentWrapper.onEvent(v.context, "vote_btn_click", map)
        if (!UserUtilsLite.isLoggedIn()) {
            ActivityJumpUtils.jumpLoginActivity(v.context as Activity)
            return
        }
        val voteParam = VoteParam(voteid, options, feedId)
        voteUseCase.execute(voteParam) { either ->
            either.fold({ failure ->
                val code = (failure as? ErrorFailure)?.code
                // For 2600 and 2603 onResult can be called twice: first with the server message,
                // then with the refetched vote state if one arrives.
                if (code == 2600 || code == 2603) {
                    onResult(Either.Left(Failure.MsgFailure((failure as ErrorFailure).errmsg)))
                    refreshVote(voteParam, onResult)
                } else if (code == 2602) {
                    onResult(Either.Left(Failure.MsgFailure((failure as ErrorFailure).errmsg)))
                } else {
                    // Any other failure, including one that is not an ErrorFailure, gets a fixed
                    // fallback message.
                    onResult(Either.Left(Failure.MsgFailure("服务端无响应")))
                }
            }, { result ->
                onResult(Either.Right(result))
                // A success is broadcast on the default event bus after the local callback.
                EventBusManager.getInstance().getDefault().post(result)
            })
        }
    }

    /**
     * True only for an image feed, or a forward whose origin is an image feed, that has a non-null
     * list of at least two images; one image or a null list gives false.
     */
    fun hasMultipleImages(feed: BaseFocusFeed?): Boolean {
        if (feed is ImageFeed) {
            return feed.images != null && feed.images!!.size >= 2
        }
        if (feed is ForwardFeed) {
            if (feed.origin !is ImageFeed) {
                return false
            }

            return (feed.origin as ImageFeed).images != null && (feed.origin as ImageFeed).images!!.size >= 2
        }
        return false
    }

    /**
     * The bean gets a fixed picture, the relate id of the real feed and a text that embeds
     * voteContent. The multi-image check runs on focusFeed itself, and that flag is put only when
     * it is true.
     */
    override fun onSharePriority(focusFeed: BaseFocusFeed, v: View, voteContent: String) {
        val feed = focusFeed.realFeed
        val itemData = ShareHJBean()
        val picPath1: String = "https://image.media.example/07cf2133cc541d8e61228316605a3dc2.jpg"
        val picPath = passThrough(picPath1)
        itemData.picPath = picPath
        itemData.relateId = feed.relateid
        itemData.content = "我投给了${voteContent}你也快来投票吧！"
        val intent = Intent()
        intent.setClass(v.context, ShareToHJActivity::class.java)
        intent.putExtra(shareExtraKey, itemData)
        intent.putExtra(voteShareKey, true)
        if (hasMultipleImages(focusFeed)) {
            intent.putExtra(multiImageKey, true)
        }
        v.context.startActivity(intent)
    }

    private fun passThrough(s: String): String {
        return s
    }

}
