/*
 * Renders one feed comment row. The constructor inflates the layout and applies a colour scheme.
 * bind then fills in the avatar, name line, emoji-parsed text, optional gift icon, favourite
 * count, up to three replies and the time line, and wires the click, long-press and favourite
 * handlers. Events go out through two optional listeners, which are read only when each event
 * fires, so they can be set before or after bind. The style, variousBg and itemType given at
 * construction are kept so that highlight can swap the background for a while and then reapply the
 * same scheme.
 */
package com.bralefen.video.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.engine.utils.JSONUtils
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.bean.comment.Gift
import com.bralefen.face.facehelper.EmojiHelper
import com.bralefen.user.UserRemarkUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.TimeUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.emoji.EmojiconTextView
import com.kailintv.xiaotuailiao.R

class FeedCommentView : RelativeLayout {
    /**
     * Views found in the constructor. Each is nullable and each use goes through a safe call,
     * except giftImage, which bind dereferences with !! when a gift is shown.
     */
    private val itemContainer: RelativeLayout?
    private val avatarView: GoldBorderRoundedView?
    private val nameView: TextView?
    private val contentView: TextView?
    private val giftImage: ImageView?
    private val favoriteIcon: ImageView?
    private val favoriteCount: TextView?
    private val repliesLayout: LinearLayout?
    private val repliesContainer: RelativeLayout?
    private val timeView: TextView?
    private val divider: View?

    private var highlighted = false

    /**
     * Scheme inputs kept from construction so refreshHighlight can reapply them; style also picks
     * the reply and "more" text colours in bindReplies.
     */
    private var style = 0
    private var variousBg = false
    private var itemType = 0

    /**
     * Optional listeners; while null, clicks and favourite changes are reported to nobody, and a
     * logged-in long press returns false.
     */
    private var clickListener: OnFeedCommentClickListener? = null
    private var replyClickListener: OnFeedCommentReplyClickListener? = null

    /**
     * The layout is attached to this view, so findViewById searches its inflated children; the
     * scheme is applied last because it colours divider and contentView, which must already be
     * assigned for that to take effect.
     */
    constructor(context: Context?, style: Int = 0, itemType: Int = 0, isVariousBg: Boolean = false) : super(context) {
        this.style = style
        this.itemType = itemType
        this.variousBg = isVariousBg
        val view = LayoutInflater.from(context).inflate(R.layout.zk, this, true)
        itemContainer = view.findViewById(R.id.daq)
        avatarView = view.findViewById(R.id.d_1)
        nameView = view.findViewById(R.id.ee8)
        contentView = view.findViewById(com.bralefen.byteeffect.R.id.tv_content)
        giftImage = view.findViewById(R.id.bi6)
        favoriteIcon = view.findViewById(R.id.bkg)
        favoriteCount = view.findViewById(R.id.ebd)
        repliesContainer = view.findViewById(R.id.dap)
        repliesLayout = view.findViewById(R.id.c5e)
        timeView = view.findViewById(R.id.ek2)
        divider = view.findViewById(R.id.bxh)
        applyColorScheme(style, isVariousBg, itemType)
    }

    /**
     * Builds the prefix shown before a reply's text, preferring remarks over verified names.
     * Without a target, a sender name longer than 6 characters is cut to 5 plus "..." ("Alexandra"
     * becomes "Alexa...") and formatted with R.string.s0. With a target, both names longer than 3
     * are cut to 3 plus "...", so "Alexandra" replying to "Benjamin" passes "Ale..." and "Ben..."
     * to R.string.so. A null format result becomes an empty string.
     */
    fun formatNames(from: AuchorBean?, to: AuchorBean?): String {
        var toRemark = if (to == null) null else UserRemarkUtils.getRemark(to.uid)
        var fromName = if (from == null) null else UserRemarkUtils.getRemark(from.uid)
        if (TextUtils.isEmpty(fromName)) {
            fromName = from?.getVerifiedName()
        }
        var txt = StringUtils.getString(R.string.s0, fromName)
        if (fromName != null && fromName.length > 6) {
            txt = StringUtils.getString(R.string.s0, fromName.substring(0, 5) + "...")
        }
        if (to != null) {
            if (fromName != null && fromName.length > 3) {
                fromName = fromName.substring(0, 3) + "..."
            }
            if (TextUtils.isEmpty(toRemark)) {
                toRemark = to.getVerifiedName()
            }
            var toName = toRemark
            if (toName != null && toName.length > 3) {
                toName = toName.substring(0, 3) + "..."
            }
            txt = StringUtils.getString(R.string.so, fromName, toName)
        }
        return txt ?: ""
    }

    /**
     * Name line for the top-level comment. Without a target it returns the sender's remark or
     * verified name, uncut and unformatted, and this can be null. With a target, both names are
     * cut to maxLen characters plus "..." (with the default 5, "Alexandra" becomes "Alexa...") and
     * passed to R.string.so.
     */
    fun formatNamesTruncated(from: AuchorBean?, to: AuchorBean?, maxLen: Int = 5): String? {
        val toRemark = if (to == null) null else UserRemarkUtils.getRemark(to.uid)
        val fromRemark = if (from == null) null else UserRemarkUtils.getRemark(from.uid)
        var fromName: String?
        var txt: String? = if (!TextUtils.isEmpty(fromRemark)) fromRemark else from?.getVerifiedName()
        if (to != null) {
            fromName = fromRemark
            if (TextUtils.isEmpty(fromName)) {
                fromName = from?.getVerifiedName()
            }
            if (fromName != null && fromName.length > maxLen) {
                fromName = fromName.substring(0, maxLen) + "..."
            }
            var toName = if (TextUtils.isEmpty(toRemark)) to.getVerifiedName() else toRemark
            if (toName != null && toName.length > maxLen) {
                toName = toName.substring(0, maxLen) + "..."
            }
            txt = StringUtils.getString(R.string.so, fromName, toName)
        }
        return txt
    }


    // Shows the highlight colour briefly, then restores the normal scheme
    fun highlight() {
        highlighted = true
        setBackgroundResource(R.color.a04)
        // The no-argument Handler binds to the calling thread's looper, so highlight must run on a
        // looper thread. refreshHighlight runs before the flag is cleared because it only
        // reapplies the scheme while highlighted is true.
        Handler().postDelayed({
            refreshHighlight()
            highlighted = false
        }, 2000)
    }

    /**
     * When not logged in, this opens login and returns true so the press is consumed. When logged
     * in, it returns the listener's answer, or false if no listener is set.
     */
    fun handleLongPress(activity: Activity, feedCommentItem: FeedCommentItem, relateId: String?): Boolean {
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity)
            return true
        } else {
            clickListener?.also {
                return it.onCommentLongPress(feedCommentItem, relateId)
            }
            return false
        }
    }

    /**
     * Does nothing unless a highlight is active; the delayed task in highlight calls it to replace
     * the highlight background.
     */
    fun refreshHighlight() {
        if (highlighted) applyColorScheme(style, variousBg, itemType)
    }

    /**
     * For style 0 the background is white, or with variousBg a0f for itemType 0 and a0d otherwise.
     * Any other style is transparent, except variousBg with itemType 0, which uses a0e. Divider
     * and content colours depend only on style.
     */
    fun applyColorScheme(style: Int, variousBg: Boolean, itemType: Int) {
        if (style == 0) {
            if (variousBg) {
                if (itemType == 0) {
                    setBackgroundColor(resources.getColor(R.color.a0f))
                } else {
                    setBackgroundColor(resources.getColor(R.color.a0d))
                }
            } else {
                setBackgroundColor(resources.getColor(android.R.color.white))
            }
            divider?.setBackgroundColor(resources.getColor(R.color.a0j))
            contentView?.setTextColor(resources.getColor(R.color.a0i))
        } else {
            if (variousBg) {
                if (itemType == 0) {
                    setBackgroundColor(resources.getColor(R.color.a0e))
                } else {
                    setBackgroundColor(resources.getColor(android.R.color.transparent))
                }
            } else {
                setBackgroundColor(resources.getColor(android.R.color.transparent))
            }
            divider?.setBackgroundColor(resources.getColor(R.color.a07))
            contentView?.setTextColor(resources.getColor(R.color.a06))
        }
    }

    fun setClickListener(onFeedCommentClickListener: OnFeedCommentClickListener) {
        clickListener = onFeedCommentClickListener
    }

    fun setReplyClickListener(onFeedCommentReplyClickListener: OnFeedCommentReplyClickListener) {
        replyClickListener = onFeedCommentReplyClickListener
    }

    /**
     * Only mirrors the item's current state; the favourite click handler in bind changes the item
     * first and then calls this.
     */
    fun bindFavorite(feedCommentItem: FeedCommentItem) {
        favoriteIcon?.isSelected = feedCommentItem.isfavorite
        favoriteCount?.text = NumberUtils.formatCount(feedCommentItem.favorite)
    }

    /**
     * Shows at most three second-level replies, each prefixed by formatNames in colour a0g.
     * Replies without a sender are skipped but still use one of the three slots. With no replies,
     * the container is hidden instead.
     */
    fun bindReplies(feedCommentItem: FeedCommentItem) {
        val comments = mutableListOf<FeedCommentItem>()
        comments.addAll(feedCommentItem.comments_second ?: emptyList<FeedCommentItem>())
        if (!comments.isEmpty()) {
            // Cleared first because bind can run again on the same view; without this, rows from
            // earlier calls would stay and pile up.
            repliesLayout?.removeAllViews()

            repliesContainer?.visibility = View.VISIBLE
            val user1 = feedCommentItem.user_first
            val total = feedCommentItem.total
            for (i in 0 until Math.min(3, comments.size)) {
                val replyComment = comments[i]
                val fromUser = replyComment.user_first
                var toUser = replyComment.user_second
                if (fromUser != null) {
                    val commentView = EmojiconTextView(getContext())
                    if (style == 0) {
                        commentView.setTextColor(resources.getColor(R.color.a0i))
                    } else {
                        commentView.setTextColor(resources.getColor(R.color.a06))
                    }
                    val name = formatNames(fromUser, toUser)
                    val content = SpannableStringBuilder(name + replyComment.content)
                    // The span covers only the name prefix: with a 10-character prefix, characters
                    // 0 to 9 take a0g and the reply text keeps the row colour.
                    content.setSpan(ForegroundColorSpan(resources.getColor(R.color.a0g)), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    commentView.setText(content)
                    // Only rows after the first get an 8dp top margin, so the first reply adds no
                    // gap at the top.
                    if (i > 0) {
                        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        lp.topMargin = DisplayUtils.dip2px(8F)
                        commentView.layoutParams = lp
                    }

                    repliesLayout?.addView(commentView)
                }
            }
            // total, not the list size, decides the "more" row; for example, 2 loaded replies with
            // total 5 shows both replies plus a row formatted from R.string.sq with 5.
            if (total > 3) {
                // Inflating with attachToRoot true returns repliesLayout itself, so findViewById
                // searches it for the row just added.
                val view = LayoutInflater.from(context).inflate(R.layout.zj, repliesLayout, true)
                val moreView = view.findViewById<TextView>(R.id.ekp)
                moreView.text = StringUtils.getString(R.string.sq, total)
                if (style == 0) {
                    moreView.setTextColor(resources.getColor(R.color.a0i))
                } else {
                    moreView.setTextColor(resources.getColor(R.color.a06))
                }
            }
            // Tapping anywhere in the reply block forwards the parent comment's data; comment_id
            // is passed as both commentId and feedId.
            repliesLayout?.setOnClickListener {
                replyClickListener?.also {
                    it.onReplyClick(feedCommentItem, feedCommentItem.comment_id, feedCommentItem.comment_id,
                            user1?.uid, user1?.nickname, user1?.avatar, feedCommentItem.content,
                            feedCommentItem.favorite, feedCommentItem.isfavorite, feedCommentItem.addtime,
                            feedCommentItem.type, feedCommentItem.getExtend())
                }
            }
        } else {
            repliesContainer?.visibility = View.GONE
        }
    }

    /**
     * Fills every part of the row from feedCommentItem and replaces all click and long-press
     * handlers, so it can be called again on the same view for another item.
     */
    fun bind(activity: Activity, feedCommentItem: FeedCommentItem, relateId: String?) {
        avatarView?.showWithFlags(feedCommentItem.user_first, false, false)
        // A comment of type "1" with a non-empty extend is treated as a gift: extend is parsed as
        // Gift JSON, its icon is loaded, and the text width gives up a further 48dp. If dip2px
        // scales by 3, a 1080-pixel-wide screen gives 1080 − 192 − 144 − 168 = 576 pixels here,
        // and 720 without a gift.
        if (TextUtils.equals("1", feedCommentItem.getType()) && !TextUtils.isEmpty(feedCommentItem.getExtend())) {
            val width = DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(64F) - DisplayUtils.dip2px(48F) - DisplayUtils.dip2px(56F)
            contentView?.maxWidth = width
            // Visibility is set in both branches so the icon state left by an earlier bind does
            // not carry over.
            if (giftImage?.visibility == View.GONE) {
                giftImage?.visibility = View.VISIBLE
            }
            val gift = JSONUtils.fromJson(Gift::class.java, feedCommentItem.getExtend())
            val iGImageLoader = GlideImageLoader.getInstance()
            iGImageLoader.loadImage(gift?.gifticon, giftImage!!, placeholder = R.drawable.b3b)
        } else {
            val width = DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(64F) - DisplayUtils.dip2px(56F)
            contentView?.maxWidth = width
            if (giftImage?.visibility == View.VISIBLE) {
                giftImage?.visibility = View.GONE
            }
        }

        val user1 = feedCommentItem.user_first
        val user2 = feedCommentItem.user_second
        avatarView?.setOnClickListener {
            ActivityJumpUtils.jumpPersonal(activity, user1?.getUid())
        }

        val txt = formatNamesTruncated(user1, user2)
        nameView?.text = txt
        val commentTxt = EmojiHelper.getInstance().parseEmoji(feedCommentItem.content) ?: ""
        contentView?.text = commentTxt
        bindFavorite(feedCommentItem)

        // A toggle changes the item in place, moving favorite up or down by one. It then redraws
        // the count and only afterwards tells the listener the new selected state.
        favoriteIcon?.also { icon ->
            icon.setOnClickListener {
                if (icon.isSelected) {
                    icon.isSelected = false
                    feedCommentItem.favorite += -1L
                    feedCommentItem.setIsfavorite(false);
                } else {
                    icon.isSelected = true
                    feedCommentItem.favorite += 1L
                    feedCommentItem.setIsfavorite(true);
                }
                bindFavorite(feedCommentItem)
                clickListener?.onFavoriteChanged(feedCommentItem, icon.isSelected)
            }
        }

        // Plain taps require login; logged-out users are sent to login and the listener is not
        // called.
        itemContainer?.setOnClickListener {
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(activity);
                return@setOnClickListener
            }
            clickListener?.onCommentClick(feedCommentItem)
        }
        // The same long-press handling goes on the container, the replies block and the whole
        // view, so holding any of them gives the same result.
        itemContainer?.setOnLongClickListener {
            return@setOnLongClickListener handleLongPress(activity, feedCommentItem, relateId)
        }
        // bindReplies sets the replies click listener; the long-press listener on the same layout
        // is added right after it.
        bindReplies(feedCommentItem)
        repliesLayout?.setOnLongClickListener {
            return@setOnLongClickListener handleLongPress(activity, feedCommentItem, relateId)
        }
        setOnLongClickListener {
            return@setOnLongClickListener handleLongPress(activity, feedCommentItem, relateId)
        }

        // Without an ip_location, only the formatted time is shown; otherwise the location follows
        // a middle-dot separator. A null addtime is formatted as an empty string.
        if (TextUtils.isEmpty(feedCommentItem.ip_location)) {
            timeView?.text = TimeUtils.formatCommentTime(feedCommentItem.addtime ?: "")
        } else {
            val dateStr = StringBuilder()
            timeView?.text = dateStr.append(TimeUtils.formatCommentTime(feedCommentItem.addtime ?: "")).append('\u00b7').append(feedCommentItem.ip_location).toString()
        }
    }

    /**
     * Receives the parent comment's fields when its reply block is tapped.
     */
    interface OnFeedCommentReplyClickListener {
        fun onReplyClick(commentOne: FeedCommentItem,
                         commentId: String?, feedId: String?,
                         targetUserId: String?, targetUserName: String?,
                         newsTargetAvatar: String?, newsComment: String?, favorite: Long,
                         isfavorite: Boolean, addtime: String?, commentType: String?, extend: String?)
    }

    /**
     * The value onCommentLongPress returns becomes the long-press result and decides whether the
     * press is consumed.
     */
    interface OnFeedCommentClickListener {
        fun onCommentLongPress(feedCommentItem: FeedCommentItem, relateId: String?): Boolean
        fun onCommentClick(feedCommentItem: FeedCommentItem)
        fun onFavoriteChanged(feedCommentItem: FeedCommentItem, favorite: Boolean)
    }
}
