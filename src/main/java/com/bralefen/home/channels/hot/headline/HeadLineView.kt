package com.bralefen.home.channels.hot.headline

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.bralefen.bean.feed.HeadLineFeed
import com.bralefen.utils.DisplayUtils
import com.engine.glide.GlideImageLoader

/**
 * The headline row of the hot list and of the followed rooms: its lines, one at a time, each
 * turning to the next after [FLIP_INTERVAL] ms while there is more than one. reset() stops the
 * turning and clears the lines (a recycled row shows nothing until it is bound again).
 */
class HeadLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    companion object {
        const val FLIP_INTERVAL = 3000
    }

    private var headLines: List<HeadLineFeed.HeadLine> = emptyList()

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(36f))
        setFlipInterval(FLIP_INTERVAL)
    }

    fun bindData(data: List<HeadLineFeed.HeadLine>) {
        bindHeadLines(data)
    }

    /** Binding the lines already shown keeps the row where it is. */
    fun bindHeadLines(lines: List<HeadLineFeed.HeadLine>) {
        if (lines == headLines && childCount == lines.size) {
            return
        }
        reset()
        headLines = lines
        lines.forEach { addView(createLine(it)) }
        if (lines.size > 1) {
            startFlipping()
        }
    }

    fun reset() {
        stopFlipping()
        removeAllViews()
        headLines = emptyList()
    }

    private fun createLine(line: HeadLineFeed.HeadLine): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        if (!TextUtils.isEmpty(line.image)) {
            val size = DisplayUtils.dip2px(20f)
            val icon = ImageView(context)
            row.addView(icon, LinearLayout.LayoutParams(size, size).apply { rightMargin = DisplayUtils.dip2px(6f) })
            GlideImageLoader.instance.loadImage(line.image, icon, placeholder = 0)
        }
        val text = TextView(context)
        text.text = line.title
        text.setSingleLine()
        text.ellipsize = TextUtils.TruncateAt.END
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return row
    }
}
