package com.bralefen.feeds.giftwall

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.R
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.utils.JumpUtils
import com.engine.glide.GlideImageLoader
import org.json.JSONException
import org.json.JSONObject

/**
 * The gift-wall entry of a feed card: an icon, a title and a line of text from the feed's
 * gift_wall JSON, opening its linkUrl in the in-app browser. An empty string or an object without
 * keys hides it. Its children come from the card's layout; without any it inflates its own.
 */
class ConstraintGiftWallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null

    init {
        visibility = GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findChildren()
    }

    private fun findChildren() {
        if (titleView != null) {
            return
        }
        if (childCount == 0) {
            LayoutInflater.from(context).inflate(R.layout.feeds_gift_wall, this)
        }
        iconView = findViewById(R.id.Y)
        titleView = findViewById(R.id.R1)
        contentView = findViewById(R.id.Q1)
    }

    fun bindGiftWall(giftWall: String?) {
        findChildren()
        if (TextUtils.isEmpty(giftWall)) {
            visibility = GONE
            return
        }
        try {
            val json = JSONObject(giftWall!!)
            if (json.length() == 0) {
                visibility = GONE
                return
            }
            visibility = VISIBLE
            titleView?.text = json.optString("title", "")
            contentView?.text = json.optString("content", "")
            iconView?.let { GlideImageLoader.instance.loadDefault(json.optString("iconUrl", ""), it) }
            val linkUrl = json.optString("linkUrl", "")
            setOnClickListener {
                FinderEventsManager.reportEntranceEvent("动态", "")
                JumpUtils.H5Inner.create(linkUrl).start()
            }
        } catch (e: JSONException) {
            visibility = GONE
        }
    }
}
