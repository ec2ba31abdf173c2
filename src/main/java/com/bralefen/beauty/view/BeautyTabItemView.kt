/*
 * One tab of a tab strip: a title and an indicator line, shown selected or not through
 * setTabSelected.
 */
package com.bralefen.beauty.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.baseui.R
import com.bralefen.beauty.model.TabItem

class BeautyTabItemView : RelativeLayout {

    private var titleView: TextView? = null
    private var indicatorView: View? = null

    var tabItem: TabItem? = null
        private set

    /**
     * Starts false, so a first setTabSelected(false) returns early and leaves the indicator as the
     * layout inflated it.
     */
    private var selected: Boolean = false

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.beauty_tab_item_view, this, true)
        titleView = view.findViewById(R.id.tab_title)
        indicatorView = view.findViewById(R.id.tab_indicator)
    }

    fun bind(context: Context?, item: TabItem) {
        tabItem = item
        context?.let {
            titleView?.apply {
                // The item's count is used as a string resource id for the title; nothing is set
                // when context is null.
                text = it.resources.getString(item.count)
            }
        }
    }

    fun setTabSelected(selected: Boolean) {
        // Skips repeated values, so title and indicator change only on a real switch.
        if (this.selected == selected) {
            return
        }
        this.selected = selected
        titleView?.run {
            isSelected = selected
        }
        if (selected) {
            indicatorView?.visibility = View.VISIBLE
        } else {
            indicatorView?.visibility = View.INVISIBLE
        }
    }

    fun getTitleView(): TextView? {
        return titleView
    }
}
