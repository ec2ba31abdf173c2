/*
 * Shows a fixed-height card of party-room feeds: a title, a background image, a "more" link and a
 * ViewPager of three-column grids, with a three-button RadioGroup as tabs. bind() stores the feed
 * and listener, fills the header, pads the list with a placeholder, selects the remembered tab,
 * then splits the list into pages of six. Tabs and pager follow each other through currentPage,
 * whose setter writes the page back into the bound feed so the next bind restores it.
 * setFirstSource must run before bind, since each grid adapter takes firstSource when its page is
 * built.
 */
package com.bralefen.staggeredfeed.sub.audio.popularparty

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.PopularPartyInfoBean
import com.bralefen.bean.feed.PopularPartyItemLiveFeed
import com.bralefen.bean.feed.PopularPartyListLiveFeed
import com.bralefen.feeds.R
import com.bralefen.feeds.common.CommonViewPagerAdapter
import com.bralefen.feeds.common.GridSpaceItemDecoration
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.staggeredfeed.sub.audio.LiveFeedViewHolder
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PopularPartyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // fragment是否显示标识。
    private var fragmentShown: Boolean = false
    val isFragmentShown: Boolean
        get() = fragmentShown
    //第一入口来源
    private var firstSource: String? = null

    val horizontalMargin by lazy { 2 * DisplayUtils.dip2px(10f) }
    /**
     * For a 1080px width with 60px outer and 24px grid margins: (1080 - 60 - 48) / 3 = 324px.
     * Lazy, so subGridMargin, declared further down, is set before it is read.
     */
    val itemWidth by lazy { (DisplayUtils.getPortraitWidth() - horizontalMargin - 2 * subGridMargin) / 3 }
    val verticalSpacing = DisplayUtils.dip2px(12f)
    val bottomMargin = DisplayUtils.dip2px(26f)
    /**
     * Feeds rootViewHeight: with 69px top, 324px items, 78px bottom, 36px spacing and 24px grid
     * margin the card is 69 + 648 + 78 + 36 + 24 = 855px tall.
     */
    val topMarginSpace by lazy { DisplayUtils.dip2px(23f) }

    // 布局实际高度：两行条目高度加各项间距
    val rootViewHeight by lazy { topMarginSpace + 2 * itemWidth + bottomMargin + verticalSpacing + subGridMargin }
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var pageLists: List<List<BaseFeed>>? = emptyList()
    /**
     * title and rankName come from the feed attributes in bind and go to every grid adapter built
     * afterwards.
     */
    private var title = ""
    private var rankName = ""
    val subGridMargin by lazy { DisplayUtils.dip2px(8f) }


    /**
     * Pages past index 2 have no tab, so selecting them leaves both the tab and currentPage
     * unchanged.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            // A tab click sets currentPage before moving the pager, so this check stops the
            // callback from looping back into the RadioGroup.
            if (currentPage == position) return
            val checkedId = when (position) {
                0 -> R.id.J0
                1 -> R.id.K0
                2 -> R.id.L0
                else -> -1
            }
            if (checkedId == -1) return
            // check() fires checkedChangeListener, which still sees the old currentPage, sets it
            // to this position and asks the pager for the item it already shows.
            tabGroup?.check(checkedId)
            currentPage = position
            // 切页后重新上报当前页的曝光
            setFragmentShown(isFragmentShown)
        }
    }

    /**
     * liveFeed keeps the page for bindPages and syncTabSelection on the next bind; nothing is
     * stored while no feed is bound.
     */
    var currentPage = 0
        set(value) {
            field = value
            liveFeed?.lastPagePositionInFeedList = value
        }
    /**
     * Unknown ids, such as -1 when the group is cleared, map to currentPage and change nothing.
     */
    private val checkedChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        val newPage = when (checkedId) {
            R.id.J0 -> 0
            R.id.K0 -> 1
            R.id.L0 -> 2
            else -> currentPage
        }
        if (currentPage == newPage) return@OnCheckedChangeListener
        currentPage = newPage
        viewPager?.currentItem = newPage
    }
    var pagerAdapter: CommonViewPagerAdapter? = null
        private set

    /**
     * Adds the inflated layout at match-parent width and wrap-content height; the second init
     * block finds its views, so this must run first.
     */
    init{
        LivingLog.debug("PopularPartyView", "--init--")
        val layout = inflate(context, R.layout.h, null)
        addView(layout, -1, -2)
    }

    var bgImageView: ImageView? = null
        private set
    private var titleView: TextView? = null
    private var moreView: TextView? = null
    var viewPager: ViewPager? = null
        private set
    var tabGroup: RadioGroup? = null
        private set
    private var liveFeed: PopularPartyListLiveFeed? = null
    private var listener: LiveFeedViewHolder.Listener? = null

    fun setFirstSource(source: String?) {
        this.firstSource = source
    }

    init {
        val layout = findViewById<ConstraintLayout>(R.id.k)
        bgImageView = findViewById(R.id.n1)
        titleView = findViewById(R.id.q2)
        moreView = findViewById(R.id.p2)
        viewPager = findViewById(R.id.O2)
        tabGroup = findViewById(R.id.V0)
        tabGroup?.visibility = View.VISIBLE
        findViewById<View>(R.id.J2).visibility = View.VISIBLE
        tabGroup?.setOnCheckedChangeListener(checkedChangeListener)

        viewPager?.addOnPageChangeListener(pageChangeListener)
        moreView?.setOnClickListener(this)
    }

    /**
     * The feed must be stored before syncTabSelection and bindPages read its saved page, and
     * padding must come before paging so the placeholder lands on the last page.
     */
    fun bind(subLiveFeed: PopularPartyListLiveFeed, listener: LiveFeedViewHolder.Listener?) {
        this.listener = listener
        this.liveFeed = subLiveFeed
        title = subLiveFeed.attr.title ?: ""
        rankName = subLiveFeed.attr.rank_name ?: ""
        bindInfo(subLiveFeed.attr)
        padFeedData(subLiveFeed)
        syncTabSelection()
        bindPages(subLiveFeed.feed_data)
    }

    fun bindInfo(attr: PopularPartyInfoBean) {
        titleView?.text = attr.title
        attr.bg?.apply {
            GlideImageLoader.getInstance().loadImage(this, bgImageView!!,null, R.drawable.w,
            R.drawable.w)
        }
    }

    fun bindPages(feedData: List<BaseFeed>) {
        // 13 feeds give pages of 6, 6 and 1.
        val pages = feedData.chunked(6)
        pageLists = pages
        val views = pages.map { createGridPage(it) }
        pagerAdapter = CommonViewPagerAdapter(views)
        viewPager?.adapter = pagerAdapter
        // Restores the saved page, defaulting to 0.
        viewPager?.currentItem = liveFeed?.lastPagePositionInFeedList ?: 0
    }

    private fun createGridPage(list: List<BaseFeed>): View {
        val pageView = inflater.inflate(R.layout.l, null)
        val rv = pageView.findViewById<RecyclerView>(R.id.M0)
        //禁止RV 获取焦点
        rv.isFocusableInTouchMode = false

        // The adapter takes listener, rankName, firstSource and title as they are now; later
        // changes reach only pages built afterwards.
        val adapter = PopularPartyGridAdapter(context, list, itemWidth, rankName, firstSource, title)
        adapter.listener = listener
        rv.layoutManager = GridLayoutManager(context, 3)
        rv.adapter = adapter
        rv.addItemDecoration(GridSpaceItemDecoration(3, subGridMargin, subGridMargin))
        return pageView
    }

    // 不足18条时补一个占位条目
    private fun padFeedData(it: PopularPartyListLiveFeed) {
        // Rebinding the same feed adds no second placeholder, because an existing type-20 item is
        // checked for; 11 feeds become 12, two full pages. The feed's own list is changed.
        if (it.feed_data.size < 18 && it.feed_data.none { f -> f is PopularPartyItemLiveFeed && f.popularPartyItemtype == 20 }) {
            val bean = PopularPartyItemLiveFeed()
            bean.popularPartyItemtype = 20
            it.feed_data.add(bean)
        }
    }

    // 按上次停留的页码选中对应的 tab
    private fun syncTabSelection() {
        val target = when (liveFeed?.lastPagePositionInFeedList) {
            0 -> R.id.J0
            1 -> R.id.K0
            2 -> R.id.L0
            else -> -1
        }
        // No feed or a saved page outside 0..2 gives -1, and check(-1) clears the selection.
        tabGroup?.check(target)
    }

    /**
     * Only the "more" label is handled: it reports the click, then opens the party-room route with
     * the rank name and both sources.
     */
    override fun onClick(v: View?) {
        if (v == moreView) {
            FinderEventsManager.reportPublicRoomMoreClick("popularity_more")
            val router = ARouter.getInstance().build("/activity/partyroom")
            router.withString("key_rank_name", rankName)
            router.withString("first_source", firstSource)
            router.withString("second_source", "更多")
            router.navigation()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is ignored; the card is always exactly rootViewHeight tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rootViewHeight, MeasureSpec.EXACTLY))
    }

     /**
      * Hiding only clears the flag; showing reports exposure for the feeds on the page the pager
      * currently shows.
      */
     fun setFragmentShown(shown: Boolean) {
        fragmentShown = shown
        if(!shown) return
        try {
            // The lookup and reporting are dispatched to the main thread as a coroutine and run
            // after this call returns.
            GlobalScope.launch(Dispatchers.Main) {
                val currentItem = viewPager?.currentItem ?: 0
                // Nothing is reported unless the page view is itself a RecyclerView with a
                // PopularPartyGridAdapter.
                val items = pagerAdapter?.pagerViewList?.get(currentItem) as? RecyclerView
                (items?.adapter as? PopularPartyGridAdapter)?.feeds?.filterIsInstance<LiveFeed>()?.forEach { mdata ->
                    if (!(TextUtils.isEmpty(mdata.relateid) || !mdata.isAllowReport)) {
                        // Feeds with an empty relateid or not allowed to report are skipped; each
                        // remaining one goes through both exposure reports.
                        mdata.reportExposure()
                        mdata.reportLiveFeedExposure()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
