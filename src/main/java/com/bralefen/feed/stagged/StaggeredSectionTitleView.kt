/*
 * A section header for the staggered feed: a RelativeLayout inflated from
 * staggered_section_title_view that exposes its bold-font title view and holds a more container.
 */
package com.bralefen.feed.stagged

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.bralefen.baseui.R
import com.bralefen.views.TextViewWithBlodFont

class StaggeredSectionTitleView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    val titleView: TextViewWithBlodFont
    private val moreContainer: View

    init {
        inflate(context, R.layout.staggered_section_title_view, this)
        titleView = findViewById(R.id.channel_name)
        moreContainer = findViewById(R.id.more_container)
    }


    // Sets the title text and hides the more container on every call.
    fun setTitle(title: String, showMore: Boolean) {
        titleView.text = title
        moreContainer.visibility = View.GONE
    }
}
