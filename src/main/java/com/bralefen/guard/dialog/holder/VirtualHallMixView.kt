/*
 * Hosts a pager of tab pages whose swiping is turned off, built from the menu of the TabItem given
 * to bindItem. bindItem stores the ids and tags and swaps the adapter. Each time the adapter
 * creates a page, it builds an image page or a web page for that tab from the stored values and
 * from the listeners and auto-play flag. Pages read these values only when they are created, so
 * later changes don't reach pages already built. Built pages are kept by position so that
 * updateH5Data and reloadH5Page can reach a live web page.
 */
package com.bralefen.guard.dialog.holder

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.profile.views.NoScrollViewPager
import com.bralefen.resources.utils.Resource
import com.bralefen.staggeredfeed.sub.h5.H5RouteListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject

/**聚合**/
@SuppressLint("ViewConstructor")
class VirtualHallMixView : ConstraintLayout {

    private var liveId: String? = null
    private var authorId: String? = null
    private var preload = false
    /**
     * Pages that currently exist, keyed by pager position. Entries are added in instantiateItem
     * and dropped in destroyItem, so positions outside the range the pager keeps have no entry.
     */
    private val pageViews = mutableMapOf<Int, View>()
    /**
     * Menu of the bound TabItem. It stays null until bindItem gets a menu, and while it is null
     * the adapter reports a count of 0.
     */
    private var tabs: List<TabItem>? = null
    private var occupierId: String? = null

    private val viewPager: NoScrollViewPager
    private var tags: List<String>? = null

    fun getTags(): List<String>? {
        return tags
    }

    fun getRouteListener(): H5RouteListener? {
        return routeListener
    }

    fun getGuardListener(): VirtualGuardListener? {
        return guardListener
    }

    fun getAutoPlay(): Boolean {
        return autoPlay
    }


    private var routeListener: H5RouteListener? = null

    private var guardListener: VirtualGuardListener? = null

    private var autoPlay = false

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun setCurrentTab(i: Int, init: Boolean) {
        // Ignores indexes at or past the tab count; for example, with 3 tabs, i = 3 does nothing.
        // init is passed as the pager's smooth-scroll flag.
        if (i < (tabs?.size ?: 0)) {
            viewPager.setCurrentItem(i, init)
        }
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.virtual_hall_mix_view, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        viewPager = findViewById(R.id.virtual_mix_viewpager)
        // With swiping off, only setCurrentTab changes the page. A limit of 3 keeps up to three
        // pages on each side of the current one alive.
        viewPager.setScrollEnabled(false)
        viewPager.offscreenPageLimit = 3
    }


    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        LayoutInflater.from(context).inflate(R.layout.virtual_hall_mix_view, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        viewPager = findViewById(R.id.virtual_mix_viewpager)
        // Same setup as the single-argument constructor, so the two must be kept in step.
        viewPager.setScrollEnabled(false)
        viewPager.offscreenPageLimit = 3
    }

    fun bindItem(
        preloadDependsWindow: Boolean, tabItem: TabItem?, occupierId: String?,
        authorId: String?, liveId: String?, tags: List<String>?
    ) {
        this.preload = preloadDependsWindow
        this.authorId = authorId
        this.liveId = liveId
        // the occupier is always the current user, the passed value is ignored
        this.occupierId = UserUtilsLite.getUserId()
        this.tags = tags
        if (tabItem != null) {
            val menu = tabItem.menu
            if (menu != null) {
                // Detaching the adapter first makes the pager destroy its old pages while tabs
                // still holds the old menu, so destroyItem reads the matching items. Reattaching
                // then rebuilds the pages from the new menu. A null tabItem or null menu leaves
                // the current pages as they are.
                viewPager.setAdapter(null)
                tabs = menu
                viewPager.setAdapter(mixAdapter)
            }
        }
    }

    fun setRouteListener(listener: H5RouteListener?) {
        routeListener = listener
    }

    fun setGuardListener(listener: VirtualGuardListener?) {
        guardListener = listener
    }

    /**
     * Does nothing when no page exists at i or when the page there is not a web page.
     */
    fun updateH5Data(i: Int, json: JSONObject?) {
        val view = pageViews[i]
        if (view == null) {
            return
        } else {
            when (view) {
                is VirtualH5View -> {
                    view.dispatchPendingParams(json)
                }
                else -> {

                }
            }
        }
    }

    fun reloadH5Page(i: Int) {
        val view = pageViews[i]
        if (view == null) {
            return
        } else {
            when (view) {
                is VirtualH5View -> {
                    view.reload()
                }
                else -> {

                }
            }
        }
    }

    private val mixAdapter =
        object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return tabs?.size ?: 0
            }

            // Keeps the default, so pages are not repositioned on a data change. A new menu only
            // takes effect through the adapter swap in bindItem.
            override fun getItemPosition(`object`: Any): Int {
                return super.getItemPosition(`object`)

            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // An unknown tab type or a missing element falls back to an empty View, so the
                // pager still gets a page object to track.
                val element = tabs?.get(position)
                val view: View? = element?.run {
                    when (tabType) {
                        "image" -> {
                            VirtualHallView(context).apply {
                                setListener(this@VirtualHallMixView.guardListener)
                                setRouteListener(this@VirtualHallMixView.routeListener)
                                setSelf(this@VirtualHallMixView.autoPlay)
                                bindTabItem(
                                    this@VirtualHallMixView.preload,
                                    element,
                                    this@VirtualHallMixView.occupierId,
                                    this@VirtualHallMixView.tags
                                )
                            }
                        }
                        "h5" -> {
                            VirtualH5View(context).apply {
                                // Leaves 40 dp of top padding. The URL gets occupierId, authorId
                                // and liveId only when they are non-null, plus userId; for
                                // example, with no authorId, three params are appended. With no
                                // url, the view is still added but loads nothing.
                                val i = Resource.dpToPx(40)
                                setPadding(0, i, 0, 0)
                                element.url?.run {
                                    val params = mutableMapOf<String, String>()
                                    this@VirtualHallMixView.occupierId?.run { params.put("occupierId", this) }
                                    this@VirtualHallMixView.authorId?.run { params.put("authorId", this) }
                                    this@VirtualHallMixView.liveId?.run { params.put("liveId", this) }
                                    params.put("userId", UserUtilsLite.getUserId())
                                    val jumpUrl = JumpUtils.H5Inner.appendParams(this,params)
                                    setRouteListener(this@VirtualHallMixView.routeListener)
                                    loadUrl(jumpUrl)
                                }
                            }
                        }
                        else -> {
                            null
                        }
                    }
                }

                val v = view ?: View(context)

                pageViews[position] = v
                container.addView(v)
                return v
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                val item = tabs?.get(position)
                item?.run {

                    when (tabType) {
                        "image" -> {
                            // Pages of the image type come from instantiateItem as
                            // VirtualHallView, and clearShow runs on them before the view is
                            // removed.
                            val view = `object` as VirtualHallView
                            view.clearShow()
                        }
                    }
                }
                // Removes the map entry only if it still points at this page, so a newer page
                // stored under the same position is kept.
                if (pageViews[position] === `object`) {
                    pageViews.remove(position)
                }
                container.removeView(`object` as View)
            }
        }

}
