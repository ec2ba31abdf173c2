/*
 * Turns a list of items into banner pages by inflating the subclass's layout for each position and
 * handing the view and item to onBindView. It reports a page through onItemShown when ViewPager
 * makes it the primary item and that position differs from the last one reported.
 */
package com.bralefen.views.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of a banner: one page per item, each inflated from getLayoutId() and filled by
 * onBindView; onItemShown is told once each time a page becomes the one shown.
 */
abstract class BannerAdapter<T> : PagerAdapter() {

    private val items = ArrayList<T>()
    /**
     * -1 means nothing has been reported yet, so the first primary page is always reported.
     */
    private var shownPosition = -1

    abstract fun getLayoutId(): Int

    abstract fun onBindView(root: View, position: Int, item: T?)

    open fun onItemShown(item: T) {
    }

    fun setItems(list: List<T>?) {
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        // Cleared with new data so the page shown after a reload is reported again, even at the
        // same position.
        shownPosition = -1
        notifyDataSetChanged()
    }

    fun getItems(): List<T> = items

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val root = LayoutInflater.from(container.context).inflate(getLayoutId(), container, false)
        // getOrNull passes null rather than throwing when the position is past the current items.
        onBindView(root, position, items.getOrNull(position))
        container.addView(root)
        return root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // ViewPager calls setPrimaryItem repeatedly for the same page, and this guard keeps each
        // change to one report.
        if (position != shownPosition && position in items.indices) {
            shownPosition = position
            onItemShown(items[position])
        }
    }

    /**
     * POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged, so
     * setItems always rebinds.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
