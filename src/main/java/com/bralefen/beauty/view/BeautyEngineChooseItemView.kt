/*
 * Shows one selectable choice row: an icon and a title that are set together, plus a checked state
 * that shows or hides an indicator and a check icon and switches the title colour.
 */
package com.bralefen.beauty.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.baseui.R

class BeautyEngineChooseItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var indicatorView: View? = null
    private var checkIcon: ImageView? = null
    private var checked: Boolean = false
    val isChecked: Boolean
        get() = checked

    init {
        // Each view is looked up once; a missing id leaves its field null, and the safe calls in
        // the setters then skip that view.
        val view = LayoutInflater.from(context).inflate(layoutId, this, true)
        iconView = view.findViewById(R.id.d1)
        titleView = view.findViewById(R.id.f4)
        indicatorView = view.findViewById(R.id.n5)
        checkIcon = view.findViewById(R.id.h1)
    }

    val layoutId: Int
        get() = R.layout.g


    fun setTitleAndIcon(title: String, iconResId: Int) {
        titleView?.text = title
        iconView?.setImageResource(iconResId)
    }

    /**
     * Stores the state read by isChecked; checked shows the indicator and the check icon with one
     * title colour, and unchecked hides both and uses the other colour.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        if (checked) {
            indicatorView?.setVisibility(View.VISIBLE)
            checkIcon?.setVisibility(View.VISIBLE)
            titleView?.setTextColor(context.resources.getColor(R.color.m))
        } else {
            indicatorView?.setVisibility(View.GONE)
            checkIcon?.setVisibility(View.GONE)
            titleView?.setTextColor(context.resources.getColor(R.color.w))
        }
    }
}
