/*
 * ViewPager that ignores the scrollability of registered child views, so a horizontal swipe on
 * them turns pages.
 */
package com.bralefen.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.rallavel.lib.tabindiactorlib.widget.ExtViewPager

class HomeViewPager(context: Context, attr: AttributeSet) : ExtViewPager(context, attr) {

    private val disabledViewIds = mutableSetOf<Int>()

    fun addNonScrollableId(id: Int) {
        disabledViewIds.add(id)
    }

    /**
     * Ids are matched by value; any view sharing a registered id is affected.
     */
    override fun canScroll(v: View?, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        if (v != null && disabledViewIds.contains(v.id)) {
            return false
        }
        return super.canScroll(v, checkV, dx, x, y)
    }
}
