/*
 * Landscape variant of the effect panel that inflates a different layout and reports isLandscape
 * as true, which refreshTabs forwards to the tab layout.
 */
package com.bralefen.beauty.view

import android.content.Context
import android.util.AttributeSet
import com.bralefen.baseui.R

class BeautyByteEffectLandView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : BeautyByteEffectView(context, attrs, defStyleAttr) {

    override val layoutId: Int
        get() = R.layout.e

    override val isLandscape: Boolean
        get() = true
}
