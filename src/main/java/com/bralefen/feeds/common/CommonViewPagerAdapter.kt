/*
 * Pages through a fixed list of prebuilt views, adding each to the container when shown and
 * removing it when destroyed.
 */
package com.bralefen.feeds.common

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class CommonViewPagerAdapter(feedData: List<View>) : PagerAdapter() {

    var pagerViewList: ArrayList<View> = ArrayList()

    init {
        pagerViewList.addAll(feedData)
    }

    /**
     * instantiateItem returns the page's view itself as its key, so matching compares views
     * directly.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj


    override fun getCount(): Int = pagerViewList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pagerViewList[position])
        return pagerViewList[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(pagerViewList[position])
    }

}
