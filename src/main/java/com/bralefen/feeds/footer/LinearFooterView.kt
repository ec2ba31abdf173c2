package com.bralefen.feeds.footer

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.bean.FeedUpdateInfo
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.feeds.R
import com.bralefen.user.UserUtilsLite

/**
 * The bottom row of a linear feed card: praise, comment and forward counts, a say-hello button on
 * the nearby list, and the more menu. A praise the listener handled flips the feed's favorited
 * flag and its count at once.
 */
class LinearFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onSayHelloClick(feed: BaseFocusFeed?, view: View?)

        fun onMoreClick(feed: BaseFocusFeed?, view: View?)

        fun onCommentClick(feed: BaseFocusFeed?, view: View?, position: Int)

        fun onForwardClick(feed: BaseFocusFeed?, view: View?)

        /** True when the praise was sent (the user is signed in). */
        fun onFavoriteClick(feed: BaseFocusFeed?, view: View?): Boolean

        fun onPlayClick(feed: BaseFocusFeed?, view: View?)
    }

    private val praiseView: TextView
    private val commentView: TextView
    private val forwardView: TextView
    private val sayHelloView: TextView
    private val moreView: TextView

    private var feed: BaseFocusFeed? = null
    private var position = 0
    private var listener: Listener? = null

    /** The view a cover's play click is anchored to. */
    val anchorView: View
        get() = this

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.feeds_linear_footer, this)
        praiseView = findViewById(R.id.feeds_footer_praise)
        commentView = findViewById(R.id.feeds_footer_comment)
        forwardView = findViewById(R.id.feeds_footer_forward)
        sayHelloView = findViewById(R.id.feeds_footer_say_hello)
        moreView = findViewById(R.id.feeds_footer_more)

        praiseView.setOnClickListener { v ->
            val current = feed ?: return@setOnClickListener
            if (listener?.onFavoriteClick(current, v) == true) {
                current.favorited = !current.favorited
                current.praises = maxOf(0L, current.praises + if (current.favorited) 1 else -1)
                showCounts(current)
            }
        }
        commentView.setOnClickListener { v -> listener?.onCommentClick(feed, v, position) }
        forwardView.setOnClickListener { v -> listener?.onForwardClick(feed, v) }
        sayHelloView.setOnClickListener { v -> listener?.onSayHelloClick(feed, v) }
        moreView.setOnClickListener { v -> listener?.onMoreClick(feed, v) }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun bindFeed(feed: BaseFocusFeed?, position: Int, config: LinearShowConfig?) {
        this.feed = feed
        this.position = position
        feed ?: return
        val own = TextUtils.equals(feed.getAuthorId(), UserUtilsLite.getUserId())
        sayHelloView.visibility = if (config == LinearShowConfig.NEARBY_SHOWCONFIG_NEW && !own) VISIBLE else GONE
        showCounts(feed)
    }

    /** Shows the counts the feed holds now (after its play state or praise changed elsewhere). */
    fun update(feed: BaseFocusFeed?) {
        if (feed == null || !TextUtils.equals(feed.relateid, this.feed?.relateid)) {
            return
        }
        this.feed = feed
        showCounts(feed)
    }

    /** Takes the praise and reply counts a detail page posted, when they are for this feed. */
    fun updateFeed(info: FeedUpdateInfo?) {
        val current = feed ?: return
        if (info == null || !info.isValid || !TextUtils.equals(info.relateid, current.relateid)) {
            return
        }
        current.praises = info.praises
        current.replies = info.replies
        showCounts(current)
    }

    private fun showCounts(feed: BaseFocusFeed) {
        praiseView.text = feed.praises.toString()
        praiseView.setTextColor(if (feed.favorited) Color.parseColor("#FF4D6A") else Color.parseColor("#666666"))
        commentView.text = feed.replies.toString()
        forwardView.text = feed.reposts.toString()
    }
}
