/*
 * A tab strip that places tab views in a left or right container and keeps one selected in step
 * with a ViewPager. addTab builds an icon tab for items whose tabType is "button" and an arrow tab
 * otherwise. It appends the tab to tabItems and routes its clicks to the registered listener.
 * bindViewPager attaches the shared page listener, which uses the page position directly as an
 * index into tabItems, so tab order must match page order. updateRedDots sets each tab's dot from
 * a map keyed by action type, and clearTabs empties the list and both containers before tabs are
 * rebuilt.
 */
package com.bralefen.guard.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.engine.glide.GlideImageLoader
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.model.reportVirtualTabClick
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R

/**
 * 虚拟守护tab Layout（带红点）
 */
class VirtualGuardTabLayout : FrameLayout {
    /**
     * Called for every tab click, before any report is sent; when null, clicks only report.
     */
    private var onTabItemClickListener: OnTabItemClickListener? = null
    fun interface OnTabItemClickListener {
        fun onTabItemClick(tabItemView: BaseTabItem, position: Int, tabItem: TabItem?)
    }

    /**
     * Pixel gap put on a tab's inner edge: right padding in the left container, left padding in
     * the right one.
     */
    private val itemSpacing = DisplayUtils.dip2px(2f)
    /**
     * Index into tabItems of the selected tab; clearTabs resets it to 0.
     */
    private var selectedIndex = 0
    private lateinit var leftContainer: LinearLayout
    private lateinit var rightContainer: LinearLayout
    /**
     * Tabs in creation order, so each entry's index equals the position it was created with.
     */
    private var tabItems: MutableList<BaseTabItem> = mutableListOf()
    private var onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Pages with no matching tab are ignored, and the current selection stays as is.
            if (position >= tabItems.size) {
                return
            }
            // Keeps the deselect call below in range; returning here also skips the new selection.
            if (selectedIndex >= tabItems.size) {
                return
            }
            // When position equals selectedIndex, the same tab gets onDeselected and then
            // onSelected, so it ends up selected.
            tabItems[selectedIndex].onDeselected()
            selectedIndex = position
            tabItems[selectedIndex].onSelected()
            // Every selection reports the tab name, including the direct repeat call from
            // bindViewPager.
            tabItems[selectedIndex].getTabItem()?.tabName?.let {
                reportVirtualTabClick(isForAnchor, it)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
    /**
     * Set by bindViewPager and passed to every report; it is false until the pager is bound.
     */
    private var isForAnchor = false

    /**
     * Both constructors inflate the same layout, so the containers exist before addTab or
     * clearTabs runs.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.aq3, this, true)
        leftContainer = findViewById(R.id.bv7)
        rightContainer = findViewById(R.id.d9v)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.aq3, this, true)
        leftContainer = findViewById(R.id.bv7)
        rightContainer = findViewById(R.id.d9v)
    }

    /**
     * The listener hears every tab type, but only "button" tabs are reported here; other tabs are
     * reported by onPageSelected when their page is selected.
     */
    private fun onItemClick(view: View) {
        if (view is BaseTabItem) {
            onTabItemClickListener?.onTabItemClick(view, view.getPosition(), view.getTabItem())
            view.getTabItem()?.let { item ->
                if (TextUtils.equals(item.tabType, "button")) {
                    item.tabName?.let {
                        reportVirtualTabClick(isForAnchor, it)
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getTabItems(): List<BaseTabItem> {
        return tabItems
    }

    fun setOnTabItemClickListener(listener: OnTabItemClickListener?) {
        this.onTabItemClickListener = listener
    }

    /**
     * position only chooses the container: 1 goes right, and 0 or any other value goes left. The
     * tab's own index comes from tabItems.size. A null item adds nothing.
     */
    fun addTab(position: Int, item: TabItem?) {
        val tabItemView = createTabItemView(item)
        tabItemView?.let {
            when (position) {
                0 -> {
                    it.setPadding(0, 0, itemSpacing, 0)
                    addToContainer(leftContainer, it)
                }
                1 -> {
                    it.setPadding(itemSpacing, 0, 0, 0)
                    addToContainer(rightContainer, it)
                }
                else -> {
                    it.setPadding(0, 0, itemSpacing, 0)
                    addToContainer(leftContainer, it)
                }
            }
            it.setOnClickListener(this::onItemClick)
            tabItems.add(it)
        }
    }


    private fun addToContainer(container: ViewGroup, tabItem: View) {
        // Width wraps the content and height fills the container.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        tabItem.layoutParams = lp
        container.addView(tabItem)
    }

    /**
     * Call this before rebuilding; otherwise new tabs get indexes that continue from the old
     * count.
     */
    fun clearTabs() {
        selectedIndex = 0
        tabItems.clear()
        leftContainer.removeAllViews()
        rightContainer.removeAllViews()
    }

    /**
     * The index is tabItems.size before the add, e.g. the third tab created gets 2.
     */
    private fun createTabItemView(item: TabItem?): BaseTabItem? {
        return item?.let {
            if (it.tabType == "button") {
                TabItemImageView(context, tabItems.size, it)
            } else {
                TabItemView(context, tabItems.size, it)
            }
        }
    }

    /**
     * Removing before adding keeps the listener registered only once when bind runs again.
     * ViewPager's setCurrentItem does not fire onPageSelected for the page already shown, so that
     * case calls the listener directly. Example: pager on page 0 and position 0 gives a direct
     * call. With a null pager, itemCount is 0 and nothing is selected, but the tab's red dot is
     * still cleared.
     */
    fun bindViewPager(pager: ViewPager?, isForAnchor: Boolean, position:Int = 0) {
        this.isForAnchor = isForAnchor
        pager?.removeOnPageChangeListener(onPageChangeListener)
        pager?.addOnPageChangeListener(onPageChangeListener)
        //默认选中第一个
        val itemCount = pager?.adapter?.count ?: 0
        if (itemCount > position) {
            val previousItem = pager?.currentItem
            pager?.setCurrentItem(position)
            if (previousItem == position) {
                onPageChangeListener.onPageSelected(position)
            }
        }
        // The tab at position is marked clicked, so updateRedDots never shows its dot again, and
        // the dot is hidden now.
        if (tabItems.size > position) {
            tabItems[position].let {
                it.getTabItem()?.clickRedDot = true
                it.setRedDotVisible(false)
            }
        }
    }

    /**
     * Tabs without an actionType are skipped, menus included. Menu entries are applied first and
     * the tab's own key last, so later calls overwrite earlier ones. Example: menu a→true,
     * b→false, own key absent leaves the dot hidden. Keys missing from the map leave the dot
     * unchanged.
     */
    fun updateRedDots(redDotMap: Map<String, Boolean>) {
        tabItems.forEach { tabItemView ->
            val tabItem = tabItemView.getTabItem()
            tabItem?.actionType?.let { actionType ->
                tabItem.menu?.forEach { menuItem ->
                    redDotMap[menuItem.actionType]?.let { show ->
                        if (!tabItem.clickRedDot && !menuItem.clickRedDot) {
                            // A menu entry counts only if neither the tab nor that entry has been
                            // marked clicked.
                            tabItemView.setRedDotVisible(show)
                        }
                    }
                }
                redDotMap[actionType]?.let { show ->
                    if (!tabItem.clickRedDot) {
                        tabItemView.setRedDotVisible(show)
                    }
                }
            }
        }
    }

    /**
     * The hooks do nothing by default, and each subclass overrides only those it supports.
     * position is fixed when the tab is created.
     */
    open class BaseTabItem(context: Context, private var position: Int, private var tabItem: TabItem?) : ConstraintLayout(context) {
        fun getPosition(): Int {
            return position
        }

        fun getTabItem(): TabItem? {
            return tabItem
        }

        open fun onSelected() {

        }

        open fun setRedDotVisible(show : Boolean) {

        }

        open fun onDeselected() {

        }

        /**
         * Only TabItemView overrides this; nothing in this layout calls it.
         */
        open fun setArrowExpanded(expanded: Boolean) {

        }
    }

    //带箭头的tab
    @SuppressLint("ViewConstructor")
    class TabItemView(context: Context, position: Int, tabItem: TabItem?) : BaseTabItem(context, position, tabItem) {
        private val titleView: TextView
        private val tabImage: ImageView
        private val redDotView: ImageView
        private val arrowView: ImageView

        init {
            LayoutInflater.from(context).inflate(R.layout.aq4, this, true)
            titleView = findViewById(R.id.dqd)
            tabImage = findViewById(R.id.dqb)
            redDotView = findViewById(R.id.dqc)
            arrowView = findViewById(R.id.dq_)
            // A null item or name shows empty text.
            titleView.text = tabItem?.tabName ?: ""
        }

        override fun onSelected() {
            titleView.isSelected = true
            tabImage.visibility = View.VISIBLE
            // Select and deselect swap the arrow drawable; setArrowExpanded handles rotation
            // separately.
            arrowView.setImageResource(R.drawable.bw_)
        }

        override fun setRedDotVisible(show: Boolean) {
            redDotView.visibility = if (show) {
                View.VISIBLE
            } else {
                // INVISIBLE keeps the dot's space, so the tab does not resize when it toggles.
                View.INVISIBLE
            }
        }

        override fun onDeselected() {
            titleView.isSelected = false
            tabImage.visibility = View.INVISIBLE
            arrowView.setImageResource(R.drawable.bw9)
        }

        override fun setArrowExpanded(expanded: Boolean) {
            // This also shows the arrow; 180 degrees points it the opposite way.
            arrowView.visibility = View.VISIBLE
            arrowView.rotation = if (expanded) {
                180f
            } else {
                0f
            }
        }
    }

    //带图标的tab
    @SuppressLint("ViewConstructor")
    class TabItemImageView(context: Context, position: Int, tabItem: TabItem?) : BaseTabItem(context, position, tabItem) {
        private val iconView: ImageView
        private val tabImage: ImageView
        private val redDotView: ImageView

        init {
            LayoutInflater.from(context).inflate(R.layout.aq2, this, true)
            iconView = findViewById(R.id.dqa)
            tabImage = findViewById(R.id.dqb)
            redDotView = findViewById(R.id.dqc)
            // The icon loads once at construction; any exception from the loader is swallowed and
            // the icon stays empty.
            tabItem?.let {
                if (!it.icon.isNullOrEmpty()) {
                    try {
                        GlideImageLoader.getInstance().loadFull(
                            it.icon, iconView, GlideImageLoader.ImageFitType.CenterInside, -1, -1
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }

        fun getIconView(): ImageView {
            return iconView
        }

        /**
         * No title state here; only the indicator image toggles.
         */
        override fun onSelected() {
            tabImage.visibility = View.VISIBLE
        }

        override fun setRedDotVisible(show: Boolean) {
            redDotView.visibility = if (show) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        override fun onDeselected() {
            tabImage.visibility = View.INVISIBLE
        }
    }
}
