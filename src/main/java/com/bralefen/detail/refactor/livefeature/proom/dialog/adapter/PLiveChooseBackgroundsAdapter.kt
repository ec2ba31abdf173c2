/*
 * Feeds a ViewPager one PLiveChooseBackgroundsPageView per PRoomBackgroundsPageBean, each built
 * with the shared PLiveBackgroundListener. setPages replaces the beans and refreshes the pager.
 * instantiateItem and destroyItem add views to pageViews and drop them from it. updateProomId asks
 * every view still held there to load backgrounds for the new room id.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean
import com.bralefen.live.dialog.viewitem.PLiveChooseBackgroundsPageView

class PLiveChooseBackgroundsAdapter(private val backgroundClickListener: PLiveBackgroundListener) :
    PagerAdapter() {

    private val pageBeans = ArrayList<PRoomBackgroundsPageBean>()
    /**
     * Holds only views the pager has instantiated and not yet destroyed, so a new room id reaches
     * live pages only.
     */
    private val pageViews = ArrayList<PLiveChooseBackgroundsPageView>()

    private fun getPageBean(position: Int): PRoomBackgroundsPageBean {
        return pageBeans[position]
    }

    /**
     * i indexes pageViews in creation order, which can differ from pager positions once pages have
     * been destroyed; an index out of range gives null.
     */
    fun getPageView(i: Int): PLiveChooseBackgroundsPageView? {
        return if (i in 0 until pageViews.size) {
            pageViews[i]
        } else {
            null
        }
    }

    fun updateProomId(proomId: String) {
        for (item in pageViews) {
            item.loadBackgrounds(proomId)
        }
    }

    fun resumeViews() {
        for (item in pageViews) {
        }
    }

    fun pauseViews() {
        for (item in pageViews) {
        }
    }

    fun stopViews() {
        for (item in pageViews) {
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        pageViews.remove(`object`)
    }

    fun setPages(pages : ArrayList<PRoomBackgroundsPageBean>){
        pageBeans.clear()
        for (p in pages) {
            if (p != null) {
                pageBeans.add(p)
            }
        }
        // getItemPosition is not overridden, so the pager keeps the views it already holds; only
        // pages instantiated later read the new beans.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return pageBeans.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so matching is a plain equality
        // check.
        return view == `object`
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getPageBean(position).title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Each page view is built from its position's bean; a position past pageBeans throws.
        val contentView: PLiveChooseBackgroundsPageView = PLiveChooseBackgroundsPageView
            .create(container.context, getPageBean(position),backgroundClickListener)
        container.addView(contentView)
        pageViews.add(contentView)
        return contentView
    }
}
