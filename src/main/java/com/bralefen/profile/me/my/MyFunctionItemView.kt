/*
 * A LinearLayout row configured entirely from XML attributes: its title, whether its divider
 * shows, and an optional extra layout inserted into an inner row. All inflation and attribute
 * reading happen once in the constructor, and the class has no setters afterwards.
 */
package com.bralefen.profile.me.my

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bralefen.R.styleable
import com.kailintv.xiaotuailiao.R

class MyFunctionItemView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    private val itemType = 1
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        val inflate = inflater.inflate(R.layout.aol, this, true)
        val name = inflate.findViewById<TextView>(com.qihoo.qchatkit.R.id.tv_name)

        val ta = context.obtainStyledAttributes(attrs, styleable.attrIdsSet15,defStyleAttr,0)

        try {

            // Indices of attrIdsSet15: 2 is the title, 1 is the divider flag (visible when
            // absent), and 0 is an optional layout resource.
            name.text = ta.getText(2)
            val showDivider = ta.getBoolean(1, true)
            inflate.findViewById<View>(R.id.bx6).visibility = if (showDivider) View.VISIBLE else View.GONE
            val moreResId = ta.getResourceId(0, 0)

            // A resource id of 0 means the attribute was not set. Otherwise the layout is inflated
            // with attachToRoot false and inserted at child index 1, so that row needs at least
            // one existing child.
            if (moreResId != 0) {
                val lly_info_layout = inflate.findViewById<LinearLayout>(R.id.c3j)
                lly_info_layout.addView(inflater.inflate(moreResId, lly_info_layout, false), 1)
            }
        } catch (e: Exception) {
        } finally {
            // Runs whether or not a lookup above threw.
            ta.recycle()
        }
    }

}
