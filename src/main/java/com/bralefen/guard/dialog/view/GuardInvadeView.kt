/*
 * Shows an invasion panel: after inflating its layout into itself it holds a countdown text, an
 * author icon and a HaemalView health bar, and callers push time strings, icon URLs and health
 * values into them. Each setter writes only its own child view, so they can be called in any order
 * after construction.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.comment.VirtualPKInfo
import com.kailintv.xiaotuailiao.R

class GuardInvadeView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    /**
     * Must stay above the property initializers, because Kotlin runs init blocks and initializers
     * in declaration order and the findViewById calls below need the inflated children.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.xn, this, true)
    }

    private val timeText: TextView = findViewById<TextView>(R.id.b1y).apply {
        typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
    }

    private val invadeBg: ImageView = findViewById(R.id.b1u)

    private val hostIcon: ImageView = findViewById(R.id.b1w)

    private val hostTip: ImageView = findViewById(R.id.b1x)

    private val haemalView: HaemalView = findViewById(R.id.b1v)

    fun loadInvadeAuthorIcon(count: Int, data: VirtualPKInfo.InvadeUser?) {
        // Returns without touching hostIcon when data or its URL is null or empty, so any earlier
        // image stays.
        if (data == null || TextUtils.isEmpty(data.invadeAuthorIcon)) return
        GlideImageLoader.getInstance().loadImage(data.invadeAuthorIcon, hostIcon)
    }

    fun setTimeText(timeStr: String) {
        timeText.text = timeStr
    }

    /**
     * isDrop 为 true 时按 dropPercent / 100 显示血量，否则按 result / max 显示
     */
    fun setHaemalProgress(result: Int, max: Int, isDrop: Boolean = false, dropPercent: Int = 0) {
        haemalView.apply {
            if (isDrop) {
                setProgress(dropPercent, 100)
            } else {
                setProgress(result, max)
            }
        }
    }

}
