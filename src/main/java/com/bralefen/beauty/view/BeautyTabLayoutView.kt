/*
 * A horizontal, scrollable strip of tabs plus a title and a close button, reporting choices
 * through tabSelectListener. setTabs rebuilds the strip from a list of TabItem, marks the first
 * tab selected and reports it; a later click on another tab moves the selection and reports the
 * new item, while the close button reports onCloseClicked. setTitleMode swaps the strip for a
 * single title text.
 */
package com.bralefen.beauty.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.baseui.R
import com.bralefen.beauty.model.TabItem
import com.bralefen.utils.DisplayUtils

class BeautyTabLayoutView : RelativeLayout, View.OnClickListener {

    private var scrollView: HorizontalScrollView? = null
    private var tabContainer: LinearLayout? = null
    private var closeButton: ImageView? = null

    private var titleText: TextView? = null

    var selectedTab: BeautyTabItemView? = null
        private set

    var tabSelectListener: BeautyTabSelectListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.beauty_tab_layout_view, this, true)
        tabContainer = view.findViewById(R.id.tab_container)
        titleText = view.findViewById(R.id.tab_title_text)
        closeButton = view.findViewById(R.id.tab_close_button)
        closeButton?.setOnClickListener(this)
        scrollView = view.findViewById(R.id.tab_scroll_view)
    }

    /**
     * Only records the tab; it does not change how any tab looks, so callers also call
     * setTabSelected.
     */
    fun selectTab(tab: BeautyTabItemView?) {
        selectedTab = tab
    }

    fun setTabs(items: List<TabItem>, portrait: Boolean) {
        tabContainer?.run {
            // The old selection is cleared first so the first tab of the new list becomes
            // selected.
            selectTab(null)
            removeAllViews()
            for (i in items.indices) {
                val tab = BeautyTabItemView(this@BeautyTabLayoutView.context)
                tab.bind(this@BeautyTabLayoutView.context, items[i])
                // Each tab's view id is its item's index; onClick tells the close button apart by
                // its resource id.
                tab.id = items[i].index
                tab.setOnClickListener(this@BeautyTabLayoutView)
                if (null == selectedTab) {
                    selectTab(tab)
                    tab.setTabSelected(true)
                } else {
                    tab.setTabSelected(false)
                }
                addView(tab)
                // Margins are set after addView, once the container has given the tab its
                // LinearLayout params: 10dp each side in portrait, 14dp in landscape.
                if (LinearLayout.LayoutParams::class.java.isInstance(tab.layoutParams)) {
                    if (portrait) {
                        (tab.layoutParams as LinearLayout.LayoutParams).leftMargin =
                            DisplayUtils.dpToPx(10f)
                        (tab.layoutParams as LinearLayout.LayoutParams).rightMargin =
                            DisplayUtils.dpToPx(10f)
                    } else {
                        (tab.layoutParams as LinearLayout.LayoutParams).leftMargin =
                            DisplayUtils.dpToPx(14f)
                        (tab.layoutParams as LinearLayout.LayoutParams).rightMargin =
                            DisplayUtils.dpToPx(14f)
                    }
                }
            }
            // Container and title share one height: 52dp in portrait, 44dp in landscape.
            if (portrait) {
                layoutParams.height = DisplayUtils.dpToPx(52f)
                titleText?.run {
                    layoutParams?.run {
                        height = DisplayUtils.dpToPx(52f)
                    }
                }
            } else {
                layoutParams.height = DisplayUtils.dpToPx(44f)
                titleText?.run {
                    layoutParams?.run {
                        height = DisplayUtils.dpToPx(44f)
                    }
                }
            }
        }
        // Reports the first tab after rebuilding; an empty list leaves no selection and reports
        // nothing.
        selectedTab?.run {
            tabItem?.run {
                tabSelectListener?.onTabSelected(this)
            }
        }
    }

    fun setTitleMode(standalone: Boolean, text: String) {
        // Standalone mode hides the tab strip with GONE, so it takes no space while the title
        // shows.
        if (standalone) {
            titleText?.apply {
                this.text = text
                visibility = View.VISIBLE
            }
            scrollView?.visibility = View.GONE
        } else {
            titleText?.apply {
                visibility = View.GONE
            }
            scrollView?.visibility = View.VISIBLE
        }
    }

    fun getTitleText(): TextView? {
        return titleText
    }

    override fun onClick(v: View?) {
        v?.let {
            if (it.id == R.id.tab_close_button) {
                tabSelectListener?.onCloseClicked()
            } else if (it is BeautyTabItemView) {
                // Clicking the tab already selected does nothing, so the listener hears only real
                // changes.
                if (selectedTab != it)  {
                    selectedTab?.setTabSelected(false)
                    selectTab(it)
                    selectedTab?.setTabSelected(true)
                    selectedTab?.tabItem?.run {
                        tabSelectListener?.onTabSelected(this)
                    }
                }
            }
        }
    }

    interface BeautyTabSelectListener {
        fun onTabSelected(item: TabItem)
        fun onCloseClicked()
    }
}
