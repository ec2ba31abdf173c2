package com.bralefen.guard.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.resources.utils.Resource
import com.engine.glide.GlideImageLoader

/**
 * The detail card of one reward (its icon, name and description) that the expedition and the PK
 * result pages show over their reward lists when a reward is tapped.
 */
class ArenaAwardDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val nameText = TextView(context)
    private val messageText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = Resource.dpToPx(12)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#E6151824"))
            cornerRadius = Resource.dpToPx(10).toFloat()
        }
        val iconSize = Resource.dpToPx(48)
        addView(iconView, LayoutParams(iconSize, iconSize))
        nameText.setTextColor(Color.WHITE)
        nameText.textSize = 14f
        addView(nameText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        messageText.setTextColor(Color.parseColor("#B3FFFFFF"))
        messageText.textSize = 12f
        addView(messageText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** A null or empty icon keeps the icon shown before. */
    fun setAwardInfo(icon: String?, name: String?, message: String?) {
        if (!icon.isNullOrEmpty()) {
            GlideImageLoader.getInstance().loadImage(icon, iconView)
        }
        nameText.text = name
        messageText.text = message
    }
}
