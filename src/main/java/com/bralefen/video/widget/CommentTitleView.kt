/*
 * A RelativeLayout header that inflates its own layout into itself and exposes the icon, title and
 * right-hand text views through getters, so callers fill in the content. applyStyle recolors the
 * title text and background for style 0 or 1; any other value leaves the current colors as they
 * are.
 */
package com.bralefen.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.kailintv.xiaotuailiao.R

class CommentTitleView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var icon: ImageView? = null
    private var titleText: TextView? = null
    private var rightText: TextView? = null

    init {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.amq, this, true)
        icon = findViewById(R.id.bgt)
        titleText = findViewById(R.id.tv_title)
        val extraText: TextView? = findViewById(R.id.eb2)
        rightText = findViewById(R.id.tv_right)
    }

    fun applyStyle(style:Int){
        when (style) {
            0 -> {
                titleText?.setTextColor(resources.getColor(R.color.a0i))
                setBackgroundColor(resources.getColor(R.color.a0h))
            }
            1 -> {
                titleText?.setTextColor(resources.getColor(R.color.a06))
                setBackgroundColor(resources.getColor(R.color.a0e))
            }
        }

    }

    fun getIcon():ImageView? = icon

    fun getTitleText():TextView? = titleText

    fun getRightText():TextView? = rightText

}
