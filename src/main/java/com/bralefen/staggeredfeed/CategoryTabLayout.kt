/*
 * Shows a horizontally scrolling strip of tabs. populateTabs fills an inner LinearLayout with
 * views from a factory. Each tab's click first asks the optional OnCategoryClick whether to go on,
 * then selectTab stores the index, bolds the selected TextView and scrolls that tab to the centre.
 * clickTab performs a click, so it follows the same listener path. selectTab and clickTab check
 * the index against the current child count, so they do nothing until populateTabs has added tabs.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 可滑动的分类选择器
 * 横向可滚动View，内含N个Tab
 */
class CategoryTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {
    private val tabContainer = LinearLayout(context)
    // 设置监听之后，会拦截Tab点击事件，相当于我们自己处理点击事件，返回true表示觉得要处理这个事件，接着处理。返回false表示要中止分发此事件
    private var clickListener: OnCategoryClick? = null
    // 选中的下标
    var selectedIndex = 0
        private set


    init {
        addView(tabContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * 滚动到选中的下标
     */
    private fun scrollToSelected() {
        tabContainer.getChildAt(selectedIndex).let {
            // Centres the tab: with width 400, paddingLeft 0 and a tab 100 wide at left 500,
            // offset is 150 and scrollX becomes 350, so the tab shows at 150 to 250 of the visible
            // 400.
            val offset = (width / 2 - paddingLeft) - it.width / 2
            scrollTo(it.left - offset, 0)
        }
    }

    /**
     * 根据当前选中的tab下标，跟新集合中的每一个tab的状态，ui表现
     */
    private fun updateTabStates() {
        for (index in 0 until tabContainer.childCount) {
            tabContainer.getChildAt(index).isSelected = index == selectedIndex
            // 当前Tab的View如果是TextView，设置字体风格
            (tabContainer.getChildAt(index) as? TextView)?.apply {
                if (index == selectedIndex) setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                else setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
            }
        }
    }

    /**
     * 主动的去点击某个Tab
     */
    fun clickTab(index: Int) {
        if (index in 0 until tabContainer.childCount) tabContainer.getChildAt(index).performClick()
    }

    /**
     * 这个监听是拦截TAb点击的，而不是监听Tab点击的，请注意
     * 设置监听之后，会拦截Tab点击事件，相当于我们自己处理点击事件，返回true表示觉得要处理这个事件，接着处理。返回false表示要中止分发此事件
     */
    fun setClickListener(listener: OnCategoryClick?) {
        clickListener = listener
    }

    /**
     * 选中某一个Tab
     */
    fun selectTab(index: Int) {
        if (index in 0 until tabContainer.childCount) {
            selectedIndex = index
            updateTabStates()
            scrollToSelected()
        }
    }

    // 初始化填充所有的Tab
    fun populateTabs(size: Int, initFun: (index: Int, ViewGroup) -> View) {
        // Removes the old tabs, but selectedIndex keeps its old value until a tab is selected
        // again.
        tabContainer.removeAllViews()
        for (index in 0 until size) {
            tabContainer.addView(initFun(index,tabContainer).apply {
                setOnClickListener {
                    // A null listener gives null, which is not false, so without a listener every
                    // click selects the tab; the listener gets the old selected index before it
                    // changes.
                    if (clickListener?.onTabClick(selectedIndex, index, it) != false) selectTab(index)
                }
            })
        }
    }

    // 一个监听Tab点击的接口，返回true表示觉得要处理这个事件，接着处理。返回false表示要中止分发此事件
    interface OnCategoryClick {
        fun onTabClick(selected: Int, clicked: Int, view: View): Boolean
    }
}
