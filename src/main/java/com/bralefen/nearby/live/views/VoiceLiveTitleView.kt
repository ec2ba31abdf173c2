/*
 * A linear-layout title bar that inflates its layout into itself during construction.
 */
package com.bralefen.nearby.live.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bralefen.nearby.live.R

import kotlin.jvm.JvmOverloads

/**
 * 语音直播标题栏
 */
class VoiceLiveTitleView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val allView: View

    init {
        // Passing this as the parent attaches the layout, so the findViewById calls below search
        // inside it.
        View.inflate(context, R.layout.p, this)
        val titleView: TextView = findViewById(R.id.l0)
        allView = findViewById(R.id.k0)
    }
}
