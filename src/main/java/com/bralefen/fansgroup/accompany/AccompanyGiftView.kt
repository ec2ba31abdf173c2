package com.bralefen.fansgroup.accompany

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.fansgroup.accompany.usecase.AccompanyGiftBox
import com.bralefen.fansgroup.accompany.usecase.AccompanyGiftState
import com.engine.glide.GlideImageLoader

/**
 * One of the accompany page's seven gift boxes: its icon, its title (or its day, position, when
 * it has none), dimmed until it can be opened or has been opened.
 */
class AccompanyGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)

    init {
        orientation = VERTICAL
        addView(iconView)
        addView(titleView)
    }

    fun bind(giftBox: AccompanyGiftBox, position: Int) {
        GlideImageLoader.getInstance().loadDefault(giftBox.icon, iconView)
        titleView.text = giftBox.titleText ?: position.toString()
        alpha = if (giftBox.state == AccompanyGiftState.CAN_OPEN || giftBox.state == AccompanyGiftState.OPENED) 1f else 0.5f
    }
}
