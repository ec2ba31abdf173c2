package com.bralefen.live.livetools

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bralefen.R
import com.kailintv.xiaotuailiao.R as AppR

/**
 * Compound tool button that inflates an icon, label, badge and check mark into itself. The icon
 * and label come from XML attributes; the enabled look, label, badge and check mark can be changed
 * at runtime. Every setter does nothing if its child view is missing from the layout.
 */
class LiveToolView : RelativeLayout {
    private var iconView: ImageView? = null
    private var labelView: TextView? = null
    private var badgeView: ImageView? = null
    private var checkView: ImageView? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // attachToRoot is true, so the returned view is this layout, and the child lookups search
        // inside it.
        val view: View = LayoutInflater.from(context).inflate(AppR.layout.view_live_tool, this, true)
        iconView = (view.findViewById(AppR.id.iv_tool_icon) as ImageView?)
        badgeView = (view.findViewById(AppR.id.iv_tool_badge) as ImageView?)
        labelView = (view.findViewById(AppR.id.tv_tool_name) as TextView?)
        checkView = (view.findViewById(AppR.id.iv_tool_check) as ImageView?)
        if (context != null) {
            val ta: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.LiveToolView)
            if (ta != null) {
                // Attributes are read by position in the LiveToolView styleable array: index 0 is
                // the icon and index 1 is the label. A missing icon yields 0, which clears the
                // image.
                val iconResId = ta.getResourceId(0, 0)
                iconView?.setImageResource(iconResId)
                val label = ta.getString(1)
                labelView?.text = label
                // The TypedArray is recycled only after both values have been read.
                ta.recycle()
            }
        }
    }

    fun setActive(active: Boolean) {
        // An inactive tool is drawn at half opacity and disabled, so it does not respond to touch
        // clicks.
        alpha = if (active) 1.0f else 0.5f
        isEnabled = active
    }

    fun setLabel(label: String?) {
        if (labelView != null) {
            labelView!!.text = label
        }
    }

    fun setBadgeVisible(visible: Boolean) {
        if (badgeView != null) {
            badgeView!!.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun isCheckVisible(): Boolean {
        // Returns false when the check view is missing, as well as when it is hidden.
        return checkView != null && checkView!!.visibility == View.VISIBLE
    }

    fun setCheckVisible(visible: Boolean) {
        if (checkView != null) {
            // INVISIBLE keeps the check mark's space, while the badge uses GONE and gives up its
            // space.
            checkView!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }
}
