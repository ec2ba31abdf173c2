package com.bralefen.giftnew.manager.authorlist

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.bean.AuchorBean
import com.bralefen.utils.DisplayUtils
import com.engine.glide.GlideImageLoader

/** The gift panel's author row: a horizontal row in a scroll view added to viewGroup; returns both. */
internal fun addAuthorRow(context: Context, viewGroup: ViewGroup): Pair<LinearLayout, HorizontalScrollView> {
    val row = LinearLayout(context)
    row.orientation = LinearLayout.HORIZONTAL
    row.gravity = Gravity.CENTER_VERTICAL
    val scroll = HorizontalScrollView(context)
    scroll.isHorizontalScrollBarEnabled = false
    scroll.addView(row)
    viewGroup.addView(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    return Pair(row, scroll)
}

/**
 * One author of the row: avatar and name (highlighted when selected, dimmed while another is),
 * a "+" that asks to follow an author not yet followed; a tap runs onClick, a long press asks
 * for the profile.
 */
internal fun authorItemView(
    context: Context, author: AuchorBean, isSelected: Boolean, dimmed: Boolean,
    onFollow: () -> Unit, onProfile: (ShowProfileBean) -> Unit, onClick: () -> Unit
): View {
    val item = LinearLayout(context)
    item.orientation = LinearLayout.VERTICAL
    item.gravity = Gravity.CENTER_HORIZONTAL
    val pad = DisplayUtils.dip2px(4f)
    item.setPadding(pad, pad, pad, pad)
    val size = DisplayUtils.dip2px(36f)
    val avatar = ImageView(context)
    item.addView(avatar, LinearLayout.LayoutParams(size, size))
    GlideImageLoader.getInstance().loadImage(author.avatar, avatar, GlideImageLoader.ImageFitType.CircleCrop)
    val name = TextView(context)
    name.text = author.getVerifiedName(5)
    name.textSize = 10f
    name.setTextColor(if (isSelected) Color.parseColor("#FFD200") else Color.WHITE)
    item.addView(name)
    if (!author.followed) {
        val follow = TextView(context)
        follow.text = "+"
        follow.setTextColor(Color.parseColor("#FF4D6A"))
        follow.setOnClickListener { onFollow() }
        item.addView(follow)
    }
    item.alpha = if (dimmed) 0.5f else 1f
    item.setOnClickListener { onClick() }
    item.setOnLongClickListener {
        onProfile(ShowProfileBean(author, 0, false))
        true
    }
    return item
}
