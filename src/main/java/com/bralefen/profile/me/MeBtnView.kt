/*
 * Builds a vertical profile button from an inflated layout with an icon, a title and a badge area
 * that shows either a number or a dot. The constructor applies the styled attributes once. After
 * that, callers change the badge through updateBadge and hideBadge, passing the values from
 * getCountType or getDotType. updateBadge keeps the count and the dot from showing at the same
 * time, while hideBadge hides only the view that matches the type.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.R.styleable
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

class MeBtnView : LinearLayout {

    private var titleView: TextView? = null
    private var countView: TextView? = null
    private var iconView: ImageView? = null
    private var dotView: View? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Styleable indices used below: 0 is the show-dot flag, 1 the starting count text, 2 the
        // title and 3 the icon resource. A missing attribute falls back to the default.
        val a = context.obtainStyledAttributes(attrs, styleable.MeBtnView, defStyleAttr, 0)
        try {
            val typedId = a.getResourceId(3, 0)
            val typedTitle = a.getString(2)
            orientation = VERTICAL
            setBackgroundColor(0xFF0000)
            // Attaching to this view makes the findViewById lookups below search the inflated
            // children.
            LayoutInflater.from(context).inflate(R.layout.ao6, this, true)

            iconView = findViewById(R.id.re)
            // A resource id of 0 means no icon was given, so the layout's own image stays.
            if (typedId != 0 && iconView != null) {
                iconView!!.setImageResource(typedId)
            }

            titleView = findViewById(R.id.ub)
            titleView?.text = typedTitle

            val typedCount = a.getString(1)
            countView = findViewById(R.id.qj)
            if (typedCount != null) {
                countView?.text = typedCount
                countView?.visibility = View.VISIBLE
            }

            dotView = findViewById(R.id.qi)
            val showDot = a.getBoolean(0, false)
            if (showDot) {
                dotView?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        } finally {
            // Also runs after the empty catch, so the TypedArray is released even if a step above
            // stops partway.
            a.recycle()
        }
    }

    /**
     * INVISIBLE keeps the badge's space in the row. A type that matches neither constant does
     * nothing.
     */
    fun hideBadge(type: Int) {
        if (type == countType) {
            countView?.visibility = View.INVISIBLE
        } else if (type == dotType) {
            dotView?.visibility = View.INVISIBLE
        }
    }

    fun updateBadge(type: Int, count: Int) {
        if (type == countType) {
            // A count of zero or less changes nothing, so whichever badge was showing before
            // stays.
            if (count > 0) {
                dotView?.visibility = View.INVISIBLE
                countView?.run {
                    visibility = View.VISIBLE
                    text = formatCount(count)
                    // Width grows with the number of digits: 7 gives 14dp, 42 gives 20dp, and 150
                    // shows "99+" at 26dp.
                    val size = if (1 <= count && count < 10) {
                        14
                    } else if (10 <= count && count < 100) {
                        20
                    } else {
                        26
                    }
                    // Assigning layoutParams again makes the view request a new layout with the
                    // new width.
                    layoutParams = layoutParams?.apply {
                        width = DisplayUtils.dip2px(size.toFloat())
                    }
                }
            }
        } else if (type == dotType) {
            dotView?.visibility = View.VISIBLE
            countView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Negative counts map to an empty string, but updateBadge calls this only for counts above
     * zero.
     */
    private fun formatCount(count: Int): String {
        return when {
            count in 0..99 -> count.toString()
            count > 99 -> "99+"
            else -> ""
        }
    }

    companion object {
        private const val countType = 1
        private const val dotType = 2

        fun getDotType(): Int {
            return dotType
        }

        fun getCountType(): Int {
            return countType
        }
    }
}
