/*
 * Hosts a web page for one feed item and adds a native bar for praise, comment, share and reply.
 * The feed comes from the intent extra "parcelable" in onCreate, which then binds the bar views,
 * routes their clicks to this activity and fills in the counts. onClick sends each tap to
 * favoriteFeed, showCommentDialog or shareFeed. For praise, onClick changes the local count and
 * selection only after favoriteFeed returns true. The lifecycle overrides wrap each super call in
 * ActivityAgent.onTrace calls, with true before it and false after it.
 */
package com.bralefen.web.dynamic

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ForwardFeed
import com.bralefen.bean.feed.WebDynamicFeed
import com.bralefen.dispatch.ActivityH5Inner
import com.bralefen.share.ShareToHJActivity
import com.bralefen.share.bean.ShareHJBean
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserHttpManager
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video.widget.FeedCommentDialogFragment
import com.kailintv.xiaotuailiao.R

@Route(path = "/activity/webdynamic")
class WebDynamicActivity : ActivityH5Inner() {

    /**
     * Null when the intent carries no "parcelable" extra; the praise, comment and reply branches
     * then do nothing.
     */
    private var feed: BaseFocusFeed? = null
    private var praiseView: TextView? = null
    private var favoriteView: RelativeLayout? = null
    private var replyView: TextView? = null

    /**
     * Created on the first comment or reply tap and reused after that, with new arguments set on
     * each later call.
     */
    private var commentDialog: FeedCommentDialogFragment? = null
    private val fromTag = "web_dynamic";

    /**
     * Gives the analytics name for a numeric feed type, for example type 3 gives "image". For any
     * other type it returns null, and favoriteFeed then sends no event.
     */
    private fun getFeedTypeName(feed: BaseFocusFeed): String? {
        return when (feed.type) {
            16 -> "vote"
            17 -> "text"
            3 -> "image"
            4 -> "video"
            else -> null
        }
    }

    /**
     * 分享feed
     */
    private fun shareFeed(feed: BaseFocusFeed?, view: View) {
        // The picture path is the web info image, or empty when that image is null; with a null
        // feed, both the picture and relateId stay unset or null.
        val bean = ShareHJBean()
        if (feed != null) {
            var realfeed = feed.realFeed as WebDynamicFeed
            var h5Info = realfeed.h5Info
            if (h5Info != null) {
                bean.picPath = h5Info.image ?: ""
            }
        }
        bean.relateId = feed?.relateid
        ShareToHJActivity.start(this, bean)
    }

    /**
     * 赞feed
     */
    fun favoriteFeed(focusFeed: BaseFocusFeed, v: View): Boolean {
        if (!UserUtilsLite.isUserLogin()) {
            ActivityJumpUtils.jumpLoginActivity(v.getContext() as Activity)
            return false
        }

        val feedId = focusFeed.relateid
        // Only a ForwardFeed gives an origin id; every other feed sends null.
        val originFeedId = if (focusFeed is ForwardFeed) {
            (focusFeed.origin as BaseFeed).relateid
        } else {
            null
        }

        if (!focusFeed.favorited) {
            UserHttpManager.getInstance().uploadRelateIdQuiet(feedId, originFeedId)
            var typeName = getFeedTypeName(focusFeed)
            if (typeName != null) {
                var map = HashMap<String, String>()
                map.put("type", typeName)
                map.put("from", fromTag)
                map.put("relateid", focusFeed.relateid)
                EventAgentWrapper.onEvent(v.getContext(), "feed_favorite", map)
            }
        } else {
            UserHttpManager.getInstance().uploadRelateIdAltQuiet(feedId, originFeedId)
            ToastUtils.showToast(v.getContext(), StringUtils.getString(R.string.adf))
        }
        return true
    }

    /**
     * Passes showComment to the dialog, so one dialog serves both the comment tap (false) and the
     * reply tap (true). Any exception while building or showing it is caught and ignored.
     */
    fun showCommentDialog(feed: BaseFocusFeed, from: String, showComment: Boolean) {
        try {
            if (commentDialog == null) {
                commentDialog = FeedCommentDialogFragment.newInstance(feed.relateid,
                        feed.type.toString(), 0, feed.author.uid, from)
            } else {
                commentDialog?.setFeedArguments(feed.relateid, feed.type.toString(), feed.author.uid, from)
            }
            commentDialog?.setShowCommentFlag(showComment)
            commentDialog?.showIfNotShown(getSupportFragmentManager())
        } catch (e: Exception) {
        }
    }

    protected override fun getLayoutId(): Int {
        return R.layout.g9
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id
        when (id) {
        //点赞
            R.id.da_ -> {
                feed?.let {
                    // Worked example: with praises 5 and favorited true, praises becomes 4 and
                    // shows "4". With praises 1 it becomes 0 and the text is cleared. With
                    // favorited false, 5 becomes 6.
                    if (favoriteFeed(feed!!, v!!)) {
                        val favorited = feed!!.favorited
                        feed!!.favorited = !feed!!.favorited
                        if (favorited) {
                            feed!!.praises--
                            if (feed!!.praises > 0) {
                                praiseView?.text = NumberUtils.formatCount(feed!!.praises)
                            } else {
                                praiseView?.text = ""
                            }
                        } else {
                            // The increment sits inside praiseView?.run, so when praiseView is
                            // null the count does not go up, while the decrement above always
                            // runs.
                            praiseView?.run {
                                feed!!.praises++
                                text = NumberUtils.formatCount(feed!!.praises)
                            }
                        }
                        // The selection follows the new state, which is the opposite of the value
                        // saved before the flip.
                        favoriteView?.isSelected = !favorited
                    }
                }
            }
        //评论
            R.id.a8y -> {
                feed?.let {
                    showCommentDialog(feed!!, fromTag, false)
                }
            }

        //分享
            R.id.atg -> {
                shareFeed(feed, v!!)
            }
        //写回复
            R.id.ea4 -> {
                feed?.let {
                    showCommentDialog(it, fromTag, true)
                }
            }
        }
    }

    override fun onRestart() {
        ActivityAgent.onTrace("com.bralefen.web.dynamic.WebDynamicActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.bralefen.web.dynamic.WebDynamicActivity", "onRestart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.bralefen.web.dynamic.WebDynamicActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bralefen.web.dynamic.WebDynamicActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.bralefen.web.dynamic.WebDynamicActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bralefen.web.dynamic.WebDynamicActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.bralefen.web.dynamic.WebDynamicActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.bralefen.web.dynamic.WebDynamicActivity", "onCreate", true)
        // A missing extra leaves feed null, and the count setup below is then skipped.
        feed = intent.extras?.getParcelable("parcelable")
        super.onCreate(savedInstanceState)

        // These lookups come after super.onCreate. Clicks on all four ids go to onClick.
        praiseView = findViewById(R.id.bw0);
        favoriteView = findViewById(R.id.da_);
        favoriteView?.setOnClickListener(this)

        replyView = findViewById(R.id.a8y)
        replyView!!.setOnClickListener(this)
        findViewById<TextView>(R.id.atg).setOnClickListener(this)
        findViewById<TextView>(R.id.ea4).setOnClickListener(this)

        // A zero count shows an empty label rather than "0", the same rule onClick uses after a
        // praise is taken back.
        feed?.let {
            favoriteView?.isSelected = feed!!.favorited
            praiseView!!.text = if (feed!!.praises > 0) {
                NumberUtils.formatCount(feed!!.praises)
            } else {
                ""
            }
            replyView!!.text = if (feed!!.replies > 0) {
                NumberUtils.formatCount(feed!!.replies)
            } else {
                ""
            }
        }
        ActivityAgent.onTrace("com.bralefen.web.dynamic.WebDynamicActivity", "onCreate", false)
    }
}
