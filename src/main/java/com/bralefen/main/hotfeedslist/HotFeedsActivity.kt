/*
 * Shows the feeds of one tag as swipeable pages, with a title row, the tag's banner cards and a
 * settings block above them. A single HotFeedsUseCase call in onCreate fills hotFeeds, the title
 * and the page adapter. The pages then read their section back through findSection, so hotFeeds is
 * the shared state between the activity and its fragments. Feed clicks, dismissals and list
 * scrolls come back from the pages through the listener methods.
 */
package com.bralefen.main.hotfeedslist

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerTabStrip
import androidx.viewpager.widget.ViewPager
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.FeedActivityListener
import com.bralefen.main.explore.activity.ActivityView
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils

/**
 * The hot-feeds page (scheme host "hotfeeds"): loads the feeds of the tag ("tag", "markid") once and shows each
 * section ("hot", "normal") as a page; the pages take their first feeds from here. Above them, the tag's banner
 * cards and settings.
 */
class HotFeedsActivity : BaseFragmentActivity(), HotFeedsFragment.FragmentListener, FeedActivityListener {

    /**
     * Stays null until the load succeeds; until then findSection answers null for every section.
     */
    private var hotFeeds: HotFeeds? = null
    private lateinit var titleView: TextView
    private lateinit var pager: ViewPager
    private lateinit var pageAdapter: HotFeedsPageAdapter
    private var tag: String = ""
    private var from: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so tag and from are never null when passed on.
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
        // The views stack in the order they are added: title, then banner and settings, then the
        // pager.
        addCardSettings(root)
        pager = ViewPager(this)
        pager.id = View.generateViewId()
        // A PagerTabStrip added as a child of the pager is drawn as its tab row, pinned to the top
        // by this gravity.
        pager.addView(PagerTabStrip(this), ViewPager.LayoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP
        })
        // A height of 0 with weight 1 gives the pager whatever height is left below the title and
        // the card views.
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        pageAdapter = HotFeedsPageAdapter(supportFragmentManager)
        pager.adapter = pageAdapter
        // A failed load is ignored, so the title stays empty and the adapter gets no feeds; the
        // isFinishing check keeps a late result from touching a closing screen.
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

    /**
     * The banner cards and the page's own setting (a title, a text and a button) that the operators put up for the
     * tag, above the pages; each shows once it has come. A card and the button open their links.
     */
    private fun addCardSettings(root: LinearLayout) {
        val banner = ActivityView(this)
        // The banner stays hidden until a non-empty card list arrives.
        banner.visibility = View.GONE
        banner.setListener(object : ActivityView.Listener {
            override fun onBannerCardClick(card: CardInfo?, position: Int) {
                JumpUtils.H5Inner.openUrl(this@HotFeedsActivity, card?.target)
            }

            override fun onCardChanged(currCard: CardInfo?, currIndex: Int, previousCard: CardInfo?, previousIndex: Int) {
            }
        })
        root.addView(banner)
        val pad = DisplayUtils.dip2px(12f)
        val setting = LinearLayout(this)
        setting.orientation = LinearLayout.VERTICAL
        setting.setPadding(pad, 0, pad, pad)
        setting.visibility = View.GONE
        val settingTitle = TextView(this)
        settingTitle.textSize = 15f
        settingTitle.setTypeface(null, Typeface.BOLD)
        val settingContent = TextView(this)
        val settingButton = Button(this)
        setting.addView(settingTitle)
        setting.addView(settingContent)
        setting.addView(settingButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(setting)
        HotFeedsCardSettingsUseCase().execute(CardParams(tag)) { either ->
            either.fold({ }, { result ->
                if (!isFinishing) {
                    // An empty card list keeps the banner hidden, but setCards is still called
                    // with it.
                    banner.visibility = if (result.cards.isEmpty()) View.GONE else View.VISIBLE
                    banner.setCards(result.cards)
                    val s = result.setting
                    // The block shows only if at least one of the three texts is non-empty; a
                    // setting whose strings are all empty stays hidden.
                    if (s != null && (s.title.isNotEmpty() || s.content.isNotEmpty() || s.buttonText.isNotEmpty())) {
                        setting.visibility = View.VISIBLE
                        settingTitle.text = s.title
                        settingContent.text = s.content
                        settingButton.text = s.buttonText
                        // With only a title or content, the block shows and the button stays
                        // hidden.
                        settingButton.visibility = if (s.buttonText.isEmpty()) View.GONE else View.VISIBLE
                        settingButton.setOnClickListener { JumpUtils.H5Inner.openUrl(this, s.buttonUrl) }
                    }
                }
            })
        }
    }

    /**
     * "hot" maps to secondSection and "normal" to firstSection; any other key gets null.
     */
    override fun findSection(which: String): HotFeedsSection? {
        return when (which) {
            "hot" -> hotFeeds?.secondSection
            "normal" -> hotFeeds?.firstSection
            else -> null
        }
    }

    override fun onFeedClick(feed: BaseFocusFeed, view: View?) {
        // pager.currentItem passes the index of the page the click came from.
        KotlinHelper.jumpToFeed("hotfeeds", tag, feed, this, from, tag, -1, "hotfeeds", pager.currentItem)
    }

    /** A dismissed feed leaves the held sections too, so a page built again does not show it. */
    override fun onFeedDismiss(feed: BaseFocusFeed) {
        // The minus operator builds a new list without the first element equal to the feed and
        // assigns it back; a feed that is absent leaves the list unchanged.
        hotFeeds?.firstSection?.let { it.feeds = it.feeds - feed }
        hotFeeds?.secondSection?.let { it.feeds = it.feeds - feed }
    }

    /** The title row scrolls away with the list and comes back when the list is pulled down. */
    fun onFeedsScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // canScrollVertically(-1) is true once the list has moved off its top. For example, after
        // scrolling one row down the title hides, and back at the first row it shows again.
        titleView.visibility = if (recyclerView.canScrollVertically(-1)) View.GONE else View.VISIBLE
    }

    fun onFeedsRefreshed() {
        // After a refresh the title is shown again, whatever the last scroll left it as.
        titleView.visibility = View.VISIBLE
    }
}
