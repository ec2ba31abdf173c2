/*
 * Shows a knight's avatar together with an optional frame image. Init inflates the layout and may
 * resize the avatar from the avatar_size attribute. setAvatarAndBorder then loads both images,
 * using a default avatar when the avatar URL is empty and hiding the frame when the frame URL is
 * empty.
 */
package com.bralefen.knightgroup.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.engine.glide.GlideImageLoader
import com.bralefen.knightgroup.R

class KnightBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    private val avatarView: ImageView
    private val avatarBorderView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.knight_border_view, this)
        avatarView = findViewById(R.id.avatar)
        avatarBorderView = findViewById(R.id.avatar_border)

        val a = context.obtainStyledAttributes(attrs, R.styleable.KnightBorderView, defStyleAttr, 0)
        // A missing or zero size reads as 0F and keeps the layout's own size. Any other pixel
        // value is truncated to Int and used for both the width and the height.
        val avatarSize = a.getDimension(R.styleable.KnightBorderView_avatar_size, 0F)
        if (avatarSize != 0F) {
            val lp = avatarView.layoutParams
            lp.width = avatarSize.toInt()
            lp.height = avatarSize.toInt()
        }
        // The TypedArray must be recycled once all values have been read from it.
        a.recycle()
    }

    /**
     * 加载下骑士头像及骑士头像外框
     * @param avatarUrl String? 骑士头像地址
     * @param borderUrl String? 骑士头像外框地址
     */
    fun setAvatarAndBorder(avatarUrl: String?, borderUrl: String?) {
        if (avatarUrl.isNullOrEmpty()) {
            avatarView.setImageResource(R.drawable.knight_default_avatar)
        } else {
            GlideImageLoader.getInstance().loadImage(
                avatarUrl, avatarView
            )
        }

        if (borderUrl.isNullOrEmpty()) {
            // INVISIBLE hides the frame but still keeps its space in the layout.
            avatarBorderView.visibility = View.INVISIBLE
        } else {
            avatarBorderView.visibility = View.VISIBLE
            GlideImageLoader.getInstance().loadPlaceholder(
                borderUrl, avatarBorderView, null,
                0
            )
        }
    }
}
