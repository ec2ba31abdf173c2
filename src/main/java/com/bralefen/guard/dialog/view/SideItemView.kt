/*
 * Shows one side choice as an icon and its name in a vertical LinearLayout. Both constructors
 * inflate the same layout with padding cleared and look up the two views, and bind copies a Side
 * into them.
 */
package com.bralefen.guard.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.engine.glide.GlideImageLoader
import com.bralefen.guard.dialog.bean.Side
import com.kailintv.xiaotuailiao.R

class SideItemView : LinearLayout {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_side_item, this, true)
        orientation = VERTICAL
        setPadding(0,0,0,0)

        sideName = findViewById(R.id.side_text)
        sideIcon = findViewById(R.id.side_icon)
    }

    private val sideName: TextView
    private val sideIcon: ImageView
    fun bind(side: Side) {
        sideName.text = side.sideName
        // A null or empty icon skips loading and keeps the image already in place; otherwise the
        // default drawable is passed for both placeholder slots.
        if (side.icon?.isNotEmpty() == true) {
            GlideImageLoader.getInstance().load(
                side.icon,
                sideIcon,
                GlideImageLoader.ImageFitType.CenterCrop,
                R.drawable.side_icon_default,
                R.drawable.side_icon_default
            )
        }
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_side_item, this, true)
        orientation = VERTICAL
        setPadding(0,0,0,0)

        sideName = findViewById(R.id.side_text)
        sideIcon = findViewById(R.id.side_icon)
    }

}
