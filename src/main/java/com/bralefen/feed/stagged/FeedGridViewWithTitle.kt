/*
 * A vertical LinearLayout that pairs a FeedGridViewV2 with a title TextView, both taken from the
 * inflated feed_grid_view_with_title layout.
 */
package com.bralefen.feed.stagged

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.baseui.R

class FeedGridViewWithTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val feedGridView: FeedGridViewV2
    private val title: TextView

    init {
        orientation = VERTICAL
        // Inflating into this must come before the findViewById calls, since both views are looked
        // up among the inflated children.
        inflate(context,R.layout.feed_grid_view_with_title,this)
        feedGridView = findViewById(R.id.feed_grid_view)
        title = findViewById(R.id.title_text)
    }

    fun bind(
        feedGridViewClass: FeedGridViewClass,
        text: String?,
        showEmpty: Boolean,
    ) {
        feedGridView.bind(feedGridViewClass)
        // Null or empty text hides the title unless showEmpty is set, in which case the title
        // stays visible with blank text, clearing any text left from an earlier bind.
        if (text != null && text.length > 0) {
            title.text = text
            title.visibility = VISIBLE
        } else {
            if (showEmpty) {
                title.text = ""
                title.visibility = VISIBLE
            } else {
                title.visibility = GONE
            }
        }
    }
}
