/*
 * Pages room backgrounds in a ViewPager, one page view per PRoomBackgroundsPageBean, each built
 * with the shared listener. Pages come only from setPages, which keeps its own copy.
 * instantiateItem and destroyItem keep the views list in step with the pages that are alive. As a
 * result, setProomId and getView reach only the pages that exist at that moment.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundsPageBean
import com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem.PRoomChooseBackgroundsPageView

import java.util.ArrayList

class PRoomChooseBackgroundsAdapter(backgroundClickListener: PRoomBackgroundListener) : PagerAdapter() {
    private val pages: ArrayList<PRoomBackgroundsPageBean> = ArrayList()
    private var listener: PRoomBackgroundListener
    /**
     * Live page views in the order they were instantiated, not necessarily in pager position
     * order.
     */
    private val views: ArrayList<PRoomChooseBackgroundsPageView> = ArrayList()

    init {
        this.listener = backgroundClickListener
    }

    private fun getPage(position: Int): PRoomBackgroundsPageBean {
        return pages.get(position)
    }

    fun getView(position: Int): PRoomChooseBackgroundsPageView? {
        // Out-of-range indexes return null instead of throwing; the index refers to the views
        // list, not the pages list.
        return if (position < 0 || position >= views.size) null else views[position]
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getPage(position).title
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // Matches by identity because instantiateItem returns the page view itself as the key.
        return view === any
    }

    /**
     * Copies into the adapter's own list and skips null entries, so later changes to the caller's
     * list have no effect.
     */
    fun setPages(pages: ArrayList<PRoomBackgroundsPageBean>) {
        this.pages.clear()
        for (page in pages) {
            if (page == null) {
                continue
            }
            this.pages.add(page)
        }
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.getContext()
        val v = PRoomChooseBackgroundsPageView.create(context, getPage(position), listener)
        container.addView(v)
        // Registered here and removed in destroyItem, so the broadcast methods reach only attached
        // pages.
        views.add(v)
        return v
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
        views.remove(any)
    }

    fun setProomId(proomId: String) {
        // Pages created after this call do not receive the id.
        for (view in views) {
            view.loadBackgrounds(proomId)
        }
    }

    fun onViewsResumed() {
        for (view in views) {
        }
    }

    fun onViewsShown() {
        for (view in views) {
        }
    }

    fun onViewsPaused() {
        for (view in views) {
        }
    }

    fun onViewsDestroyed() {
        for (view in views) {
        }
    }
}
