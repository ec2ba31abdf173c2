package com.bralefen.main.hotfeedslist

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerTabStrip
import androidx.viewpager.widget.ViewPager
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.FeedActivityListener
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.utils.DisplayUtils

/**
 * The hot-feeds page (scheme host "hotfeeds"): loads the feeds of the tag ("tag", "markid") once and shows each
 * section ("hot", "normal") as a page; the pages take their first feeds from here.
 */
class HotFeedsActivity : BaseFragmentActivity(), HotFeedsFragment.FragmentListener, FeedActivityListener {

    private var hotFeeds: HotFeeds? = null
    private lateinit var titleView: TextView
    private lateinit var pager: ViewPager
    private lateinit var pageAdapter: HotFeedsPageAdapter
    private var tag: String = ""
    private var from: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tag = intent.getStringExtra("tag") ?: ""
        from = intent.getStringExtra("from") ?: ""
        val markid = intent.getStringExtra("markid") ?: ""

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        titleView = TextView(this)
        titleView.gravity = Gravity.CENTER
        titleView.textSize = 17f
        val pad = DisplayUtils.dip2px(12f)
        titleView.setPadding(pad, pad, pad, pad)
        root.addView(titleView)
        pager = ViewPager(this)
        pager.id = View.generateViewId()
        pager.addView(PagerTabStrip(this), ViewPager.LayoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP
        })
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        pageAdapter = HotFeedsPageAdapter(supportFragmentManager)
        pager.adapter = pageAdapter
        HotFeedsUseCase().execute(HotFeedsParams(tag, markid = markid)) { either ->
            either.fold({ }, { feeds ->
                if (!isFinishing) {
                    hotFeeds = feeds
                    titleView.text = feeds.title ?: ""
                    pageAdapter.setFeeds(feeds)
                }
            })
        }
    }

    override fun findSection(which: String): HotFeedsSection? {
        return when (which) {
            "hot" -> hotFeeds?.secondSection
            "normal" -> hotFeeds?.firstSection
            else -> null
        }
    }

    override fun onFeedClick(feed: BaseFocusFeed, view: View?) {
        KotlinHelper.jumpToFeed("hotfeeds", tag, feed, this, from, tag, -1, "hotfeeds", pager.currentItem)
    }

    /** A dismissed feed leaves the held sections too, so a page built again does not show it. */
    override fun onFeedDismiss(feed: BaseFocusFeed) {
        hotFeeds?.firstSection?.let { it.feeds = it.feeds - feed }
        hotFeeds?.secondSection?.let { it.feeds = it.feeds - feed }
    }

    /** The title row scrolls away with the list and comes back when the list is pulled down. */
    fun onFeedsScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        titleView.visibility = if (recyclerView.canScrollVertically(-1)) View.GONE else View.VISIBLE
    }

    fun onFeedsRefreshed() {
        titleView.visibility = View.VISIBLE
    }
}
