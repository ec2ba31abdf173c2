/*
 * A HorizontalScrollView that catches any Throwable thrown while it is measured, prints the stack
 * trace and logs the message under the class's simple name.
 */
package com.bralefen.proom.wight

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import com.bralefen.utils.Logger

open class HjHorizontalScrollView : HorizontalScrollView {
    constructor(context: Context) : super(context)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measuring errors are logged instead of crashing the layout pass
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } catch (e: Throwable) {
            e.printStackTrace()
            // this::class is resolved at runtime, so a subclass logs under its own name.
            Logger.error(this::class.java.simpleName,e.message)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
