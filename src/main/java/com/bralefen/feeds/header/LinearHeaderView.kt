package com.bralefen.feeds.header

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.feeds.R
import com.bralefen.user.UserUtilsLite
import com.engine.glide.GlideImageLoader

/**
 * The top of a linear feed card: the author's avatar and name, the feed's place or reason, a
 * follow button, and the feed's title with its links. Its two states outlive the view through
 * LinearFeedState: whether the title is opened in full, and whether the author was followed from
 * this card (the button then stays hidden when the row is bound again).
 */
class LinearHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onFeedClick(focusFeed: BaseFocusFeed, v: View)

        fun onFocusClick(feed: BaseFocusFeed?, view: View?)

        fun onAvatarClick(feed: BaseFocusFeed?, bean: AuchorBean?, view: View?)

        fun onLinkClick(feed: BaseFocusFeed?, s: String?, view: View?)
    }

    private val avatarView: ImageView
    private val nameView: TextView
    private val subView: TextView
    private val followView: TextView
    private val titleView: TextView
    private val toggleView: TextView

    private var feed: BaseFocusFeed? = null
    private var listener: Listener? = null
    private var titleOpen = false
    private var focused = false

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.feeds_linear_header, this)
        avatarView = findViewById(R.id.feeds_header_avatar)
        nameView = findViewById(R.id.feeds_header_name)
        subView = findViewById(R.id.feeds_header_sub)
        followView = findViewById(R.id.feeds_header_follow)
        titleView = findViewById(R.id.feeds_header_title)
        toggleView = findViewById(R.id.feeds_header_title_toggle)

        val avatarClick = OnClickListener { v -> feed?.let { listener?.onAvatarClick(it, it.author, v) } }
        avatarView.setOnClickListener(avatarClick)
        nameView.setOnClickListener(avatarClick)
        followView.setOnClickListener { v ->
            val current = feed ?: return@setOnClickListener
            // A guest is sent to log in first, so the button stays for the follow after it.
            focused = UserUtilsLite.isLogin()
            updateFollowButton()
            listener?.onFocusClick(current, v)
        }
        titleView.setOnClickListener { v -> feed?.let { listener?.onFeedClick(it, v) } }
        toggleView.setOnClickListener {
            titleOpen = !titleOpen
            showTitleLines()
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Binds the feed's author and title; [isTitleOpen] and [isFollowed] are the states saved for
     * this row (see [isTitleOpen], [isFollowed]).
     */
    fun bindFeed(feed: BaseFocusFeed?, isTitleOpen: Boolean, isFollowed: Boolean, config: LinearShowConfig?) {
        this.feed = feed
        titleOpen = isTitleOpen
        focused = isFollowed
        feed ?: return
        val author = feed.author
        nameView.text = author?.getVerifiedName() ?: ""
        GlideImageLoader.instance.loadWithPlaceholder(author?.getAvatarM(), avatarView, R.drawable.h)

        val sub = if (config == LinearShowConfig.NEARBY_SHOWCONFIG_NEW || feed.hasLocation()) feed.locationText else feed.reason
        subView.text = sub ?: ""
        subView.visibility = if (TextUtils.isEmpty(sub)) GONE else VISIBLE

        updateFollowButton()
        bindTitle(feed)
    }

    /** Whether the title shows in full (true) or cut to a few lines. */
    fun isTitleOpen(): Boolean = titleOpen

    /** Whether the author was followed from this card. */
    fun isFollowed(): Boolean = focused

    private fun updateFollowButton() {
        val author = feed?.author
        val own = author != null && TextUtils.equals(author.getUid(), UserUtilsLite.getUserId())
        followView.visibility = if (author == null || own || author.followed || focused) GONE else VISIBLE
    }

    private fun bindTitle(feed: BaseFocusFeed) {
        val title = feed.title
        if (TextUtils.isEmpty(title)) {
            titleView.visibility = GONE
            toggleView.visibility = GONE
            return
        }
        titleView.visibility = VISIBLE
        val text = SpannableString(title)
        val matcher = Patterns.WEB_URL.matcher(title)
        var hasLink = false
        while (matcher.find()) {
            val url = matcher.group()
            hasLink = true
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onLinkClick(feed, url, widget)
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        titleView.text = text
        titleView.movementMethod = if (hasLink) LinkMovementMethod.getInstance() else null
        toggleView.visibility = if (title.length > TITLE_CUT_CHARS) VISIBLE else GONE
        showTitleLines()
    }

    private fun showTitleLines() {
        titleView.maxLines = if (titleOpen) Int.MAX_VALUE else TITLE_CUT_LINES
        toggleView.setText(if (titleOpen) R.string.feeds_title_close else R.string.feeds_title_open)
    }

    companion object {
        private const val TITLE_CUT_LINES = 4
        private const val TITLE_CUT_CHARS = 80
    }
}
