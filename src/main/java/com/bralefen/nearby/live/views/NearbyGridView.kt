/*
 * A rounded, elevated card that inflates the grid cell layout into itself. It keeps references to
 * the child views for the view holder to bind. Each child reference is nullable with a private
 * setter and is set once in init by findViewById. A layout missing one of the ids leaves that
 * field null.
 */
package com.bralefen.nearby.live.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bralefen.nearby.live.R
import com.bralefen.utils.DisplayUtils
import com.bralefen.xiehou.view.XiehouEnterView

import kotlin.jvm.JvmOverloads

class NearbyGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CardView(
    context, attrs, defStyle
) {
    // 布局
    var contentLayout: ConstraintLayout? = null
        private set
    // 封面
    var imageView: ImageView? = null
        private set
    // 角标
    var cornerTextView: TextView? = null
        private set
    // 距离（或地址）
    var distanceView: TextView? = null
        private set
    // 主播名称
    var nameView: TextView? = null
        private set
    var enterView: XiehouEnterView? = null
        private set

    /**
     * Radius and elevation come from dimension resources as float pixels and are set before the
     * layout is inflated.
     */
    init {
        setRadius(DisplayUtils.getDimensionPixelSize(
            context, R.dimen.b
        ).toFloat())
        setCardElevation(DisplayUtils.getDimensionPixelSize(
            context, R.dimen.a
        ).toFloat())
        // Inflating with this as root attaches the layout as the card's child, so the lookups
        // below search inside it.
        View.inflate(context, R.layout.o, this)
        contentLayout = findViewById(R.id.h)
        imageView = findViewById(R.id.i)
        cornerTextView = findViewById(R.id.E)
        distanceView = findViewById(R.id.Q)
        nameView = findViewById(R.id.I)
        enterView = findViewById(R.id.m0)
    }
}
