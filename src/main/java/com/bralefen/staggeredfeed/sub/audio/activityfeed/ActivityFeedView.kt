/*
 * Shows one activity as a full-size, centre-cropped picture: bind keeps the activity's url and
 * loads its background, and a click opens that url through JumpUtils.H5Inner.
 */
package com.bralefen.staggeredfeed.sub.audio.activityfeed

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bralefen.bean.feed.ActivityInfo
import com.bralefen.utils.JumpUtils
import com.bumptech.glide.Glide

/**
 * An activity card in a party-room grid: its picture, opening the activity's page when clicked.
 */
class ActivityFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val coverView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    private var url: String? = null

    init {
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener {
            // A click before bind, or after binding an activity whose url is null or empty, does
            // nothing.
            url?.takeIf { !TextUtils.isEmpty(it) }?.let { JumpUtils.H5Inner.create(it).open(context) }
        }
    }

    /**
     * Rebinding a recycled card replaces both the stored url and the image request.
     */
    fun bind(activityInfo: ActivityInfo) {
        url = activityInfo.url
        Glide.with(this).load(activityInfo.background).into(coverView)
    }
}
