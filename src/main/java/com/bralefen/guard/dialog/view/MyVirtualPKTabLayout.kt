/*
 * Builds a tab bar from Tab records, placing each item in a left, center or right LinearLayout and
 * keeping them in tabItems in the order addTab was called. Left and right tabs become TabItemView
 * (text, icon, red dot) and center tabs become TabCenterItemView (icon, red dot), both behind the
 * BaseTabItem hooks. Clicks go to one OnTabItemClickListener, while selection styling is driven
 * only by ViewPager page changes through bindViewPager. A page position is used directly as an
 * index into tabItems, so tabs must be added in the same order as the pager's pages. updateRedDots
 * shows or hides red dots by actionType, and clickRedDot keeps a tab's dot hidden once
 * bindViewPager has opened that tab.
 */
package com.bralefen.guard.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.engine.glide.GlideImageLoader
import com.bralefen.env.AppEnvLite
import com.bralefen.guard.dialog.bean.Tab
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.kailintv.xiaotuailiao.R
import java.util.HashMap

class MyVirtualPKTabLayout : ConstraintLayout {

    /**
     * The 10dp value is converted to pixels and used as the horizontal padding of left and right
     * items only.
     */
    private val itemPadding = DisplayUtils.dip2px(10f)

    val leftLayout: LinearLayout

    val rightLayout: LinearLayout
    val centerLayout: LinearLayout
    /**
     * Holds every created item across all three columns in creation order, so each item's index
     * here equals its position field.
     */
    val tabItems = mutableListOf<BaseTabItem>()
    /**
     * Index into tabItems of the item that has the selected style; starts at 0 even though no item
     * is styled until onPageSelected runs.
     */
    var selectedIndex: Int = 0

    /**
     * Both constructors repeat the inflate and lookups because the vals must be assigned in each,
     * so a change to one must be copied to the other.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.aa7, this, true)
        leftLayout = findViewById(R.id.bv2)
        rightLayout = findViewById(R.id.d9q)
        centerLayout = findViewById(R.id.wp)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.aa7, this, true)
        leftLayout = findViewById(R.id.bv2)
        rightLayout = findViewById(R.id.d9q)
        centerLayout = findViewById(R.id.wp)
    }

    private var onTabItemClickListener: OnTabItemClickListener? = null

    fun setOnTabItemClickListener(onTabItemClickListener: OnTabItemClickListener?) {
        this.onTabItemClickListener = onTabItemClickListener
    }

    /**
     * The position passed in is tabItems.size before the item is appended, so the first created
     * tab gets 0, the next 1, and so on. An unrecognised position returns null and nothing is
     * recorded.
     */
    private fun createTabItemView(tab: Tab): View? {
        return when (tab.position) {
            "left" -> TabItemView(context, tabItems.size, tab).apply {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // A weight of 1 on every item splits the column's spare width evenly among its
                // items.
                params.weight = 1f
                this.layoutParams = params
                setPadding(itemPadding, 0, itemPadding, 0)
                setOnClickListener {
                    onLeftTabItemClick(this@MyVirtualPKTabLayout, it)
                }
                tabItems.add(this)
            }
            "center" -> TabCenterItemView(context, tabItems.size, tab).apply {
                setOnClickListener {
                    onCenterTabItemClick(this@MyVirtualPKTabLayout, it)
                }
                tabItems.add(this)
            }
            "right" -> TabItemView(context, tabItems.size, tab).apply {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.weight = 1f
                this.layoutParams = params
                setPadding(itemPadding, 0, itemPadding, 0)
                setOnClickListener {
                    // Right items reuse the left handler, which accepts any TabItemView.
                    onLeftTabItemClick(this@MyVirtualPKTabLayout, it)
                }
                tabItems.add(this)
            }
            else -> null
        }
    }

    /**
     * Forwards the click with the item's index and Tab; it does nothing if no listener is set. A
     * click does not change selectedIndex or styles here.
     */
    private fun onLeftTabItemClick(myVirtualPKTabLayout: MyVirtualPKTabLayout, view: View) {
        if (view is TabItemView) {
            myVirtualPKTabLayout.onTabItemClickListener?.onTabItemClick(view, view.position, view.tab)
        }
    }

    private fun onCenterTabItemClick(myVirtualPKTabLayout: MyVirtualPKTabLayout, view: View) {
        if (view is TabCenterItemView) {
            myVirtualPKTabLayout.onTabItemClickListener?.onTabItemClick(view, view.position, view.tab)
        }
    }

    /**
     * Clicks every item whose actionType equals the argument, so duplicate actionTypes trigger
     * several clicks; items with a null actionType never match.
     */
    fun clickTabByActionType(actionType: String) {
        for (itemView in tabItems) {
            val t = itemView.tab
            if (t?.actionType != null && TextUtils.equals(t.actionType, actionType)) {
                itemView.performClick()
            }
        }
    }

    interface OnTabItemClickListener {
        fun onTabItemClick(view: BaseTabItem, position: Int, tab: Tab?)
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) { }

            // Runs only when both the new page and the old selection are valid indices. For
            // example, with 3 tabs a selection of page 4 changes nothing, selectedIndex included.
            // The analytics event is sent only if the new tab has a tabName.
            override fun onPageSelected(position: Int) {
                if (position < tabItems.size && selectedIndex < tabItems.size) {
                    tabItems[selectedIndex].setUnselectedStyle()
                    selectedIndex = position
                    tabItems[selectedIndex].setSelectedStyle()
                    tabItems[selectedIndex].tab?.tabName?.let { tabName ->
                        HashMap<String, String>()
                            .apply {
                                put("name", tabName)
                            }.run {
                                EventAgentWrapper.onEvent(
                                    AppEnvLite.getContext(),
                                    "zhanshenchuanshuo_luodiye",
                                    this
                                )
                            }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

    /**
     * The listener is removed before it is added, so binding the same pager again does not
     * register it twice.
     */
    fun bindViewPager(viewPager: ViewPager?, smoothScroll: Boolean, tabIndex: Int = 0) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener)
        }
        viewPager?.addOnPageChangeListener(pageChangeListener)
        if ((viewPager?.adapter?.count ?: 0) > tabIndex) {
            viewPager?.setCurrentItem(tabIndex, false)
            // Page 0 is dispatched by hand so that the initial tab gets its selected style and
            // event even when the pager is already on page 0.
            if (tabIndex == 0) {
                pageChangeListener.onPageSelected(tabIndex)
            }
        }

        // Marks the opened tab as clicked and hides its dot, which stops updateRedDots from
        // showing it again unless the arena rule applies.
        if (tabIndex >= tabItems.size) {
            return
        }
        tabItems[tabIndex].tab?.clickRedDot = true
        tabItems[tabIndex].setRedDotVisible(false)
    }

    /**
     * Only tabs whose actionType is a key in the map are touched; the others keep their current
     * dot. For example, given {"arena": true} with arena at index 2 and selectedIndex 0, the arena
     * rule below resets clickRedDot and shows the dot even after the tab was opened.
     */
    fun updateRedDots(redDotMap: Map<String, Boolean>) {
        for (index in tabItems.indices) {
            val itemView = tabItems[index]
            val t = itemView.tab
            if (t?.actionType != null) {
                val redDot =
                    redDotMap[t.actionType ?: ""]
                if (redDot != null) {
                    if (!t.clickRedDot) {
                        itemView.setRedDotVisible(redDot)
                    }
                    //竞技场特殊处理
                    if (selectedIndex != index && TextUtils.equals(t.actionType, "arena")) {
                        t.clickRedDot = false
                        itemView.setRedDotVisible(redDot)
                    }
                }
            }
        }
    }

    /**
     * A null Tab or an unknown position returns without adding anything. The when statement
     * repeats the position test so that the view goes into the column that matches its type.
     */
    fun addTab(tab: Tab?) {
        val view = createTabItemView(tab ?: return) ?: return
        when (tab.position) {
            "left" -> leftLayout.addView(view)
            "right" -> rightLayout.addView(view)
            "center" -> centerLayout.addView(view)
        }
    }

    /**
     * Provides no-op hooks so that tabItems can hold both item kinds and the layout can style them
     * without knowing which kind it has.
     */
    open class BaseTabItem(context: Context, val tab: Tab?) : ConstraintLayout(context) {

        open fun setRedDotVisible(visible: Boolean) {

        }

        open fun setUnselectedStyle() {

        }

        open fun setSelectedStyle() {

        }
    }

    /**
     * Uses layout aa1 for a labelled tab with an icon and a red dot.
     */
    @SuppressLint("ViewConstructor")
    open class TabItemView(context: Context, val position: Int, tab: Tab?) :
        BaseTabItem(context, tab) {

        private val textView: TextView
        private val iconView: ImageView
        private val redDotView: ImageView

        /**
         * Loads the normal icon with bjb as placeholder and error image, and preloads the selected
         * icon so that setSelectedStyle can show it quickly.
         */
        init {
            LayoutInflater.from(context).inflate(R.layout.aa1, this, true)
            textView = findViewById(R.id.dqd)
            iconView = findViewById(R.id.dqb)
            redDotView = findViewById(R.id.dqc)
            textView.text = tab?.tabName ?: ""
            if (!tab?.norIcon.isNullOrEmpty()) {
                GlideImageLoader.getInstance().loadImage(
                    tab?.norIcon,
                    iconView,
                    GlideImageLoader.ImageFitType.CenterCrop,
                    R.drawable.bjb,
                    R.drawable.bjb
                )
            }
            if (!tab?.selIcon.isNullOrEmpty()) {
                GlideImageLoader.getInstance().preload2(context, tab?.selIcon)
            }
        }

        override fun setRedDotVisible(visible: Boolean) {
            // INVISIBLE rather than GONE keeps the dot's space, so showing or hiding it does not
            // shift the label.
            redDotView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        override fun setUnselectedStyle() {
            // Clearing isSelected lets the text view's state-based styling switch back to the
            // normal look.
            textView.isSelected = false
            if (!tab?.norIcon.isNullOrEmpty()) {
                GlideImageLoader.getInstance().loadImage(
                    tab?.norIcon,
                    iconView,
                    GlideImageLoader.ImageFitType.CenterCrop,
                    R.drawable.bjb,
                    R.drawable.bjb
                )
            }
        }

        /**
         * Sets the text view's selected state and swaps to the selected icon. If selIcon is empty
         * the current icon stays as it is.
         */
        override fun setSelectedStyle() {
            textView.isSelected = true
            if (!tab?.selIcon.isNullOrEmpty()) {
                GlideImageLoader.getInstance().loadImage(
                    tab?.selIcon,
                    iconView,
                    GlideImageLoader.ImageFitType.CenterCrop,
                    R.drawable.bjb,
                    R.drawable.bjb
                )
            }
        }
    }

    /**
     * Icon-only tab using layout aa0; it has no text, so selection changes only the icon.
     */
    @SuppressLint("ViewConstructor")
    class TabCenterItemView(context: Context, val position: Int, tab: Tab?) :
        BaseTabItem(context, tab) {

        private val iconView: ImageView
        private val redDotView: ImageView

        init {
            // Icons here are loaded with the loader's default options, without the placeholder and
            // CenterCrop used by TabItemView.
            LayoutInflater.from(context).inflate(R.layout.aa0, this, true)
            iconView = findViewById(R.id.dq7)
            redDotView = findViewById(R.id.dq8)
            if (!tab?.norIcon.isNullOrEmpty()) {
                GlideImageLoader.getInstance().loadImage(
                    tab?.norIcon,
                    iconView,
                )
            }
            if (!tab?.selIcon.isNullOrEmpty()) {
                GlideImageLoader.getInstance().preload2(context, tab?.selIcon)
            }
        }

        /**
         * Same INVISIBLE rule as TabItemView, so hiding the dot keeps the icon in place.
         */
        override fun setRedDotVisible(visible: Boolean) {
            redDotView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        override fun setUnselectedStyle() {
            if (!tab?.norIcon.isNullOrEmpty()) {
                GlideImageLoader.getInstance().loadImage(
                    tab?.norIcon,
                    iconView,
                )
            }
        }

        override fun setSelectedStyle() {
            if (!tab?.selIcon.isNullOrEmpty()) {
                GlideImageLoader.getInstance().loadImage(
                    tab?.selIcon,
                    iconView,
                )
            }
        }
    }
}
