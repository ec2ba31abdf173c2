package com.bralefen.feeds.header

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.bean.AuchorBean
import com.bralefen.feeds.R
import com.bralefen.utils.TimeUtils
import com.engine.glide.GlideImageLoader

/**
 * The author row of a card that is no single feed (a replay collection): avatar, name, and what
 * the author did when. A tap on it is an author click.
 */
class LinearAuchorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onAuthorClick(author: AuchorBean?, view: View?)
    }

    private val avatarView: ImageView
    private val nameView: TextView
    private val subView: TextView
    private var author: AuchorBean? = null
    private var listener: Listener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.feeds_linear_author, this)
        avatarView = findViewById(R.id.feeds_author_avatar)
        nameView = findViewById(R.id.feeds_author_name)
        subView = findViewById(R.id.feeds_author_sub)
        setOnClickListener { v -> author?.let { listener?.onAuthorClick(it, v) } }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Shows the author, and [action] with the time [time] (seconds or millis) under the name. */
    fun bindAuthor(author: AuchorBean?, action: String?, time: Long) {
        this.author = author
        nameView.text = author?.getVerifiedName() ?: ""
        GlideImageLoader.instance.loadWithPlaceholder(author?.getAvatarM(), avatarView, R.drawable.h)
        val sub = listOfNotNull(action?.takeIf { !TextUtils.isEmpty(it) },
            if (time > 0) TimeUtils.formatTime(time) else null).joinToString(" ")
        subView.text = sub
    }
}
