/*
 * Shows an activity cover image inside a ConstraintLayout inflated from staggered_activity_view.
 */
package com.bralefen.feed.stagged

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.baseui.R
import com.bralefen.utils.DisplayUtils

class StaggeredActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val coverView: ImageView

    init {
        inflate(context, R.layout.staggered_activity_view, this)
        coverView = findViewById(R.id.activity_cover_view)
    }

    /**
     * Loading goes through the shared GlideImageLoader instance, and DisplayUtils converts the 6dp
     * corner radius to pixels so the radius follows screen density.
     */
    fun loadCover(coverUrl: String) {
        GlideImageLoader.getInstance()
            .loadRoundedCorners(coverUrl, coverView, DisplayUtils.dpToPx(6f))
    }
}
