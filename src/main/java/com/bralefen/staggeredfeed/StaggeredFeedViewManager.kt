/*
 * Drives the view side of the staggered feed. It holds the presenter, a category tab bar taken
 * from a header view, the grid's visible range and a list of plugins that receive scroll and
 * adapter-change callbacks. tabLayout stays null until addHeaderView finds it, so setCategories
 * and setCurrentTab do nothing before a header is added. setTabPosition has to run before
 * addHeaderView, because the stored margin is copied into the header's margin view only at that
 * point. Tab clicks go to the Listener given to setListener.
 */
package com.bralefen.staggeredfeed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.main.feed.RecyclerListViewWrapper
import kotlin.ranges.IntRange

open class StaggeredFeedViewManager : StaggeredFeedContract.ViewManager {

    /**
     * Set through setListener; setCategories passes the tab bar the object held at that moment, so
     * assigning a new listener later does not change the tabs that are already populated.
     */
    var listener: Listener? = null
        private set

    private var recyclerWrapper: RecyclerListViewWrapper<List<StaggeredFeedItem>, List<StaggeredFeedItem>>? = null

    override fun getRecyclerView(): RecyclerView? = recyclerWrapper?.recyclerView

    private var tabLayout: CategoryTabLayout? = null

    /**
     * Bottom margin in pixels, set by setTabPosition and copied onto the header's margin view in
     * addHeaderView.
     */
    var bottomMargin = 0
        private set

    private var presenter: StaggeredFeedContract.Presenter? = null

    override fun getCurrentIndex(): Int = R.layout.f

    override fun setPresenter(presenter: StaggeredFeedContract.Presenter) {
        this.presenter = presenter
    }

    private var layoutManager:StaggeredGridLayoutManager? = null

    /**
     * Each span reports its own first and last visible position, so the range runs from the first
     * span's first position to the last span's last position. With two spans reporting [3, 4] and
     * [9, 10], the result is 3..10. An empty array gives 0 for that end, and a missing layout
     * manager gives IntRange.EMPTY.
     */
    override fun getVisibleRange(): IntRange {
            return layoutManager?.let {
                IntRange(
                    it.findFirstVisibleItemPositions(null).firstOrNull() ?: 0,
                    it.findLastVisibleItemPositions(null).lastOrNull() ?: 0
                )
            }?:IntRange.EMPTY
    }

    override fun setCurrentTab(index: Int) {
        tabLayout?.clickTab(index)
    }


    override fun setListener(l: Listener?) {
        listener = l
    }

    override fun onDestroy() {
        presenter = null
    }

    override fun addHeaderView(view: View) {
        tabLayout = view.findViewById(R.id.c)
        val marginView = view.findViewById<View>(R.id.m)
        // Only margin-capable layout params are changed, and assigning them back makes the view
        // pick up the new margin.
        if(marginView.layoutParams is ViewGroup.MarginLayoutParams){
            (marginView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = this@StaggeredFeedViewManager.bottomMargin
                marginView.layoutParams = this
            }

        }
    }

    override fun setTabPosition(position: Int) {
        bottomMargin = position
    }

    override fun refresh() {
        recyclerWrapper?.refresh()
    }

    override fun setCategories(feedCategoryList: List<FeedCategory>, selectIndex: Int) {
        // Any list size other than exactly one, zero included, shows the bar, while a single
        // category hides it.
        if (feedCategoryList.size != 1) {
            tabLayout?.apply {
                visibility = View.VISIBLE
                val inflater = LayoutInflater.from(context)
                // Each tab is a TextView inflated without being attached, titled from the category
                // at its index and pre-selected when that index equals selectIndex.
                populateTabs(feedCategoryList.size){ index, parent ->
                    val checked = index == selectIndex
                    (inflater.inflate(R.layout.t,parent,false) as TextView).apply {
                        text = feedCategoryList[index].title
                        isSelected = checked
                    }
                }
                selectTab(selectIndex)
                setClickListener(this@StaggeredFeedViewManager.listener)
            }
        } else {
            tabLayout?.visibility = View.GONE
        }
    }

    var plugins:List<StaggeredFeedPlugin> = emptyList()
        private set


    init {
        object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Each scroll and adapter callback below is forwarded to every plugin in list
                // order.
                plugins.forEach {
                    it.onScrollStateChanged(recyclerView, newState)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                plugins.forEach {
                    it.onScrolled(recyclerView, dx, dy)
                }
            }
        }

        object : RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                plugins.forEach {
                    it.onDataChanged()
                }
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                plugins.forEach {
                    it.onItemRangeUpdated(positionStart, itemCount)
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                plugins.forEach {
                    it.onItemRangeInserted(positionStart, itemCount)
                }
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                plugins.forEach {
                    it.onItemRangeMoved(fromPosition, toPosition, itemCount)
                }
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                plugins.forEach {
                    it.onItemRangeRemoved(positionStart, itemCount)
                }
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int,payload:Any?) {
                plugins.forEach {
                    it.onItemRangeChanged(positionStart, itemCount, payload)
                }
            }
        }
    }






    interface Listener : CategoryTabLayout.OnCategoryClick {
    }

}
