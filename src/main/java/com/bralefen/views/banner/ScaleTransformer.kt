package com.bralefen.views.banner

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

/**
 * The page in the middle shows at full size; its neighbours shrink (to 85%) and fade a little as
 * they move off.
 */
class ScaleTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val offset = abs(position).coerceAtMost(1f)
        val scale = max(MIN_SCALE, 1f - offset * (1f - MIN_SCALE))
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - offset * (1f - MIN_ALPHA)
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.6f
    }
}
