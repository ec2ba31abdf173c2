package com.bralefen.xiehou.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The "meet" (xiehou) mark a nearby grid cell shows over a feed of the meeting game.
 */
class XiehouEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle)
