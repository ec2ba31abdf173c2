/*
 * A RecyclerView whose constructors both turn on vertical fading edges with a length of 30 pixels,
 * so the top and bottom of the list fade out.
 */
package com.bralefen.proom.wight

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class FadingRecyclerView : RecyclerView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setVerticalFadingEdgeEnabled(true)
        setFadingEdgeLength(30)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setVerticalFadingEdgeEnabled(true)
        setFadingEdgeLength(30)
    }

}
