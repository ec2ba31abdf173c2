/*
 * A row of three selectable Magiclight items inside a HorizontalScrollView, with the chosen index
 * persisted through PreferenceManagerLite. Clicks go through selectItem, which moves the
 * highlight, notifies MagiclightListener and saves the index. updateScroll re-applies the saved
 * index and scrolls that item into view. It runs from global layout listeners when the scroll view
 * or the item container changes width, and from refreshSelection when the window becomes visible,
 * so the listener is notified on those events as well as on clicks.
 */
package com.bralefen.live.hd

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bralefen.baseui.R
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.DisplayUtils
import java.io.File

class ChooseMagiclightView : RelativeLayout, View.OnClickListener {

    private var scrollView: HorizontalScrollView? = null
    private var itemContainer: LinearLayout? = null

    /**
     * Last widths seen by the layout listeners. A layout pass calls updateScroll only when a width
     * differs from these, so repeated layouts at an unchanged width do nothing.
     */
    private var scrollWidth = 0
    private var containerWidth = 0
    private var magiclightListener: MagiclightListener? = null

    /**
     * select is the current index and lastSelect is the item whose highlight the next selectItem
     * clears; both index into items.
     */
    private var select = 0
    private var lastSelect = 0
    /**
     * Pixel width of one item. setCompact sets it from dp, but updateScroll overwrites it with the
     * container width divided by the item count.
     */
    private var itemWidth = DisplayUtils.dpToPx(56f)
    /**
     * true gives 42x60 dp items and false gives 56x74 dp; initViews starts non-compact.
     */
    private var compact = true
    private var scrollLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var containerLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    constructor(context: Context) : super(context) {
        initViews(context)
        // updateScroll runs before scrollWidth is updated, and while the container width is still
        // 0 it only reselects and returns.
        scrollLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (scrollView != null) {
                val w = scrollView!!.width
                if (w != scrollWidth) {
                    updateScroll(true)
                    scrollWidth = w
                }
            }
        }
        // Registered on the child's observer during construction; onAttachedToWindow moves it to
        // this view's observer.
        scrollView!!.viewTreeObserver.addOnGlobalLayoutListener(scrollLayoutListener)
        containerLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (itemContainer != null) {
                val w = itemContainer!!.width
                if (w != containerWidth) {
                    updateScroll(true)
                    containerWidth = w
                }
            }
        }
        itemContainer!!.viewTreeObserver.addOnGlobalLayoutListener(containerLayoutListener)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
        scrollLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (scrollView != null) {
                val w = scrollView!!.width
                if (w != scrollWidth) {
                    updateScroll(true)
                    scrollWidth = w
                }
            }
        }
        scrollView!!.viewTreeObserver.addOnGlobalLayoutListener(scrollLayoutListener)
        containerLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (itemContainer != null) {
                val w = itemContainer!!.width
                if (w != containerWidth) {
                    updateScroll(true)
                    containerWidth = w
                }
            }
        }
        itemContainer!!.viewTreeObserver.addOnGlobalLayoutListener(containerLayoutListener)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
        scrollLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (scrollView != null) {
                val w = scrollView!!.width
                if (w != scrollWidth) {
                    updateScroll(true)
                    scrollWidth = w
                }
            }
        }
        scrollView!!.viewTreeObserver.addOnGlobalLayoutListener(scrollLayoutListener)
        containerLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (itemContainer != null) {
                val w = itemContainer!!.width
                if (w != containerWidth) {
                    updateScroll(true)
                    containerWidth = w
                }
            }
        }
        itemContainer!!.viewTreeObserver.addOnGlobalLayoutListener(containerLayoutListener)
    }

    private fun initViews(context: Context?) {
        inflate(context, R.layout.view_choose_magiclight, this)

        scrollView = findViewById(R.id.magiclight_scroll)
        itemContainer = findViewById(R.id.magiclight_container)
        // Binds icons, names and click handling to the inflated items before any layout, so these
        // views exist by the time the layout listeners fire.
        setCompact(false)
    }

    private fun selectItem(index: Int) {
        var index = index
        // Negative values, or values at or above items.size, fall back to 0, the no-effect item.
        if (index < 0 || index >= items.size) {
            index = 0
        }

        select = index
        // Clears the previous highlight first; when index equals lastSelect the same view is
        // cleared and then set again.
        val last = findViewById<FilterItemView>(items[lastSelect])
        last.updateSelectedState(false)

        val v = findViewById<FilterItemView>(items[select])
        v.updateSelectedState(true)
        lastSelect = select

        val listener = magiclightListener
        if (listener != null) {
            // Index 0 is the no-effect item and is reported as a clear with false, not as a
            // selection.
            if (index == 0) {
                listener.onMagiclightCleared(false);
            } else {
                listener.onMagiclightSelected(index);
            }
        }
        // Because the index is saved here, updateScroll, which reads the saved index, reselects
        // the same item on later layouts.
        saveSelect(index)
    }

    private fun updateScroll(smooth: Boolean) {
        // Reselecting calls the listener and saves again, so every layout width change or
        // visibility change repeats the last notification.
        selectItem(getSavedSelect())
        val sv = scrollView
        if (sv != null) {
            val c = itemContainer
            if (c != null) {
                if (c.width == 0) {//未加布局
                    return
                }
                // Example: a 504 px container holding three items gives an itemWidth of 168.
                itemWidth = c.width / items.size

                val currentScrollLeft = sv.scrollX
                val currentScrollRight = sv.scrollX + sv.width

                //如果这个view不在区域 展示出来
                if (getSavedSelect() * itemWidth > currentScrollLeft && getSavedSelect() * itemWidth + itemWidth < currentScrollRight) {
                    return
                }

                // Puts the item's left edge at the viewport's left edge.
                sv.scrollX = getSavedSelect() * itemWidth

            }
        }
    }

    /**
     * Finds the clicked view's position in items; a view whose id is not in items is ignored.
     */
    override fun onClick(v: View) {
        val len = items.size
        for (i in 0 until len) {
            if (v.id == items[i]) {
                selectItem(i)
                return
            }
        }
    }

    /**
     * Every call writes the same width into itemWidth, so only the last size chosen matters until
     * updateScroll recomputes it from the container.
     */
    fun applyItemSize(view: FilterItemView) {
        if (compact) {
            val lp = view.layoutParams
            lp.width = DisplayUtils.dpToPx(42f)
            lp.height = DisplayUtils.dpToPx(60f)
            view.layoutParams = lp
            itemWidth = DisplayUtils.dpToPx(42f)
        } else {
            val lp = view.layoutParams
            lp.width = DisplayUtils.dpToPx(56f)
            lp.height = DisplayUtils.dpToPx(74f)
            view.layoutParams = lp
            itemWidth = DisplayUtils.dpToPx(56f)
        }
    }

    fun setHandler(handler: Handler?) {
    }

    fun refreshSelection() {
        updateScroll(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Layout listeners live on the window's observer while attached, so each attach adds them once.
        scrollView!!.viewTreeObserver.removeOnGlobalLayoutListener(scrollLayoutListener)
        itemContainer!!.viewTreeObserver.removeOnGlobalLayoutListener(containerLayoutListener)
        viewTreeObserver.addOnGlobalLayoutListener(scrollLayoutListener)
        viewTreeObserver.addOnGlobalLayoutListener(containerLayoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(scrollLayoutListener)
        viewTreeObserver.removeOnGlobalLayoutListener(containerLayoutListener)
        super.onDetachedFromWindow()
    }

    /**
     * Re-applies the saved selection whenever the window becomes visible.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            refreshSelection()
        }
    }

    /**
     * Can be called again to switch size. It rebinds every item and takes the highlight from the
     * saved index, not from select.
     */
    fun setCompact(compact: Boolean) {
        this.compact = compact
        val len = items.size
        for (i in 0 until len) {
            val v = findViewById<FilterItemView>(items[i])
            v.bind(drawables[i], names[i])
            v.setOnClickListener(this)

            if (getSavedSelect() == i) {
                v.updateSelectedState(true)
            } else {
                v.updateSelectedState(false)
            }
            v.setCompact(compact)
            applyItemSize(v)
        }
    }

    interface MagiclightListener {
        fun onMagiclightSelected(magiclight: Int);
        fun onMagiclightCleared(magiclight: Boolean);
    }

    fun setMagiclightListener(magiclightListener: MagiclightListener) {
        this.magiclightListener = magiclightListener
    }


    companion object {

        /**
         * names, items and drawables are parallel arrays sharing one index, so adding an item
         * needs an entry in all three.
         */
        private val names = arrayOf("无效果", "夏日", "梦幻");

        private val SUMMER_FILE = File.separator + "magiclight1.mp4";
        private val DREAMAIR_FILE = File.separator + "magiclight2.mp4";

        private val items = intArrayOf(R.id.magiclight_none, R.id.magiclight_summer, R.id.magiclight_dream)
        private val drawables = intArrayOf(R.drawable.magiclight_none_icon, R.drawable.magiclight_summer_icon, R.drawable.magiclight_dream_icon)

        /**
         * Kept in preferences, so the selection outlives any single instance of this view.
         */
        fun getSavedSelect(): Int {
            return PreferenceManagerLite.getMagcilightSelectIndex()
        }

        fun saveSelect(index: Int) {
            PreferenceManagerLite.setMagcilightSelectIndex(index)
        }


    }
}
