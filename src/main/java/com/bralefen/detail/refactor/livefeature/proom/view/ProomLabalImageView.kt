/*
 * An ImageView whose touch handling always returns false, so it can show an image but never
 * handles a gesture itself. The JvmOverloads constructor lets layouts inflate it.
 */
package com.bralefen.detail.refactor.livefeature.proom.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import kotlin.jvm.JvmOverloads

class ProomLabalImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {
    // Never consumes touches, so they reach the views underneath.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
