package com.bralefen.hailiao

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bralefen.hailiao.manager.HailiaoManager
import com.kailintv.xiaotuailiao.R

/**
 * The tip over the chat list that tells of Hailiao, the live mode for chatting on the mic. Hidden until
 * showTips; shown once (while HailiaoManager says so), and a tap closes it.
 */
class HailiaoTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        setText(R.string.hailiao_tips)
        gravity = Gravity.CENTER
        visibility = View.GONE
        setOnClickListener { visibility = View.GONE }
    }

    fun showTips() {
        val manager = HailiaoManager.getInstance()
        if (manager.shouldShowTips()) {
            visibility = View.VISIBLE
            manager.onTipsShown()
        }
    }
}
