package com.bralefen.live.hd.danceeffect

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The dance effects in the landscape live's sidebar: the same list, laid out in rows of four.
 */
class LiveDanceEffectSidebarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ChooseDanceEffectLayout(context, attrs) {

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager = GridLayoutManager(context, 4)
}
