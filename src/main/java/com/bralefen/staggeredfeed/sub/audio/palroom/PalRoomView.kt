/*
 * Shows a card of pal rooms with a title, a background image, a ViewPager whose pages each hold a
 * two-column grid of up to two items, and a RadioGroup indicator for the first three pages.
 * bindFeed is the entry point: it stores the feed and listener, binds the header, may append one
 * extra item, checks the indicator and rebuilds the pages. Swipes and indicator taps both update
 * currentPage, which writes the page back into the feed so a rebound view reopens it. Setting
 * isFragmentShown to true reports exposure for the items on the visible page.
 */
package com.bralefen.staggeredfeed.sub.audio.palroom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.bralefen.bean.feed.PalRoomInfoBean
import com.bralefen.bean.feed.PalRoomItemLiveFeed
import com.bralefen.bean.feed.PalRoomListLiveFeed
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

class PalRoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
											defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

	/**
	 * Counts the margin for both sides of the grid.
	 */
	val horizontalMargin by lazy { 2 * DisplayUtils.dip2px(10f) }
	val bottomSpace = DisplayUtils.dip2px(26f)
	val topMarginSpace by lazy { DisplayUtils.dip2px(23f) }
	val verticalSpace = DisplayUtils.dip2px(12f)
	val subGridMargin by lazy { DisplayUtils.dip2px(9f) }

	// Also remembers the page on the feed so it is restored when the view is rebound
	var currentPage: Int = 0
		set(value) {
			field = value
			// Writes into whichever feed is bound at the time, so it should only change after
			// bindFeed has set liveFeed.
			liveFeed?.lastPagePositionInFeedList = value
		}
	/**
	 * With a 1080 px screen, horizontalMargin 60 and subGridMargin 27, this gives (1080 - 60 - 27)
	 * / 2 = 496.
	 */
	val itemWidth by lazy { (DisplayUtils.getScreenWidth() - horizontalMargin - subGridMargin) / 2 }

	/**
	 * Continuing that example with verticalSpace 36, bottomSpace 78 and topMarginSpace 69: 496 /
	 * 1.1 = 450.9, truncated to 450, for a total of 633.
	 */
	val rootViewHeight by lazy { (itemWidth / 1.1).toInt() + verticalSpace + bottomSpace + topMarginSpace }

	var pagerAdapter: CommonViewPagerAdapter? = null
		private set
	private val inflater = LayoutInflater.from(context)
	private var rankName: String = ""
	private var liveFeed: PalRoomListLiveFeed? = null
	private var feedListener: LiveFeedViewHolder.Listener? = null
	private var feedPages: List<List<PalRoomItemLiveFeed>>? = emptyList()
	var isFragmentShown: Boolean = false
		set(value) {
			field = value
			// Reads the adapter of the page shown at that moment, so the report always follows the
			// current page. Items with an empty relateid or with isAllowReport false are skipped;
			// every other item is reported twice, by two separate calls.
			if (value) {
				try {
					GlobalScope.launch(Dispatchers.Main) {
						val current = viewPager?.currentItem ?: 0
						((pagerAdapter?.pagerViewList?.get(current) as? RecyclerView)?.adapter as? PalRoomGridAdapter)?.list?.forEachIndexed { index, palRoomItemLiveFeed ->
							if (TextUtils.isEmpty(palRoomItemLiveFeed.relateid)) {
								return@forEachIndexed
							}
							if (!palRoomItemLiveFeed.isAllowReport) {
								return@forEachIndexed
							}
							palRoomItemLiveFeed.reportExposure()
							palRoomItemLiveFeed.reportLiveFeedExposure()
						}
					}
				} catch (e: Exception) {
					return
				}
			}
		}

	private val radioCheckListener = RadioGroup.OnCheckedChangeListener { group, i ->
		onRadioCheckedChanged(this, group, i)
	}

	private val pageChangeListener = object : ViewPager.OnPageChangeListener {
		override fun onPageScrollStateChanged(state: Int) {
		}

		override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

		}

		override fun onPageSelected(position: Int) {
			// radioGroup.check below runs the radio listener while currentPage still holds the old
			// value. That listener therefore sets currentPage itself and asks the pager for the
			// page it is already on.
			if (currentPage == position) {
				return
			}
			val radioId = when (position) {
				0 -> R.id.rb_palroom_page_first
				1 -> R.id.rb_palroom_page_second
				2 -> R.id.rb_palroom_page_third
				else -> -1
			}
			// Pages past the third have no indicator button, so currentPage is not updated for
			// them.
			if (radioId == -1) {
				return
			}
			radioGroup?.check(radioId)
			currentPage = position
			// Assigning the same value runs the setter again, which reports exposure for the newly
			// selected page.
			isFragmentShown = isFragmentShown
		}

	}

	private var firstSource: String? = null
	private var secondSource: String? = null

	fun setSecondSource(secondSource: String?) {
		this.firstSource = secondSource
	}

	var bgImageView: ImageView? = null
		private set
	private var moreButton: TextView? = null
	private var titleView: TextView? = null
	var viewPager: ViewPager? = null
		private set
	var radioGroup: RadioGroup? = null
		private set

	private fun createGridPage(list: List<PalRoomItemLiveFeed>): View {
		val rootView = inflater.inflate(R.layout.palroom_grid_page, null)
		val recyclerView = rootView.findViewById<RecyclerView>(R.id.rcv_palroom_feed_list)
		recyclerView.isFocusableInTouchMode = false
		// The adapter copies rankName, itemWidth and the sources at creation time, so bindInfo
		// must run before pages are built.
		val adapter = PalRoomGridAdapter(context, list, rankName, itemWidth, firstSource, secondSource)
		adapter.listener = feedListener
		recyclerView.layoutManager = GridLayoutManager(context, 2)
		recyclerView.adapter = adapter
		recyclerView.addItemDecoration(GridSpaceItemDecoration(2, 0, subGridMargin))
		return rootView
	}

	/**
	 * A saved position outside 0..2 passes -1, which clears the RadioGroup selection. The listener
	 * then keeps currentPage unchanged.
	 */
	private fun syncRadioChecked() {
		val index = when (liveFeed?.lastPagePositionInFeedList) {
			0 -> R.id.rb_palroom_page_first
			1 -> R.id.rb_palroom_page_second
			2 -> R.id.rb_palroom_page_third
			else -> -1
		}
		radioGroup?.check(index)
	}

	private fun onRadioCheckedChanged(view: PalRoomView, group: RadioGroup, i: Int) {
		val pos = when (i) {
			R.id.rb_palroom_page_first -> 0
			R.id.rb_palroom_page_second -> 1
			R.id.rb_palroom_page_third -> 2
			else -> view.currentPage
		}
		if (view.currentPage == pos) {
			return
		}
		view.currentPage = pos
		view.viewPager?.setCurrentItem(pos)
	}

	private fun padFeedItems(feed: PalRoomListLiveFeed) {
		// Changes the feed's own list and adds at most one item. The type check stops a rebind
		// from adding a second one; for example, 5 items become 6.
		if (feed.feed_data.size < 6 && feed.feed_data.none { it.palRoomItemtype == 20 }) {
			feed.feed_data.add((PalRoomItemLiveFeed().apply {
				palRoomItemtype = 20
			}))
		}
	}

	fun bindFeedPages(feedData: List<PalRoomItemLiveFeed>) {

		// Each page holds up to two items, for example 5 items become pages of 2, 2 and 1.
		feedPages = feedData.chunked(2)
		pagerAdapter = feedPages?.map { createGridPage(it) }?.let { CommonViewPagerAdapter(it) }
		viewPager?.adapter = pagerAdapter
		// Reopens the page saved on the feed, or 0 if there is no feed.
		viewPager?.currentItem = liveFeed?.lastPagePositionInFeedList ?: 0
	}

	fun bindInfo(attr: PalRoomInfoBean) {
		this.secondSource = attr.title
		titleView?.text = attr.title
		val bg = attr.bg
		// When bg is null, the image view keeps whatever it showed last.
		if (bg != null) {
			GlideImageLoader.getInstance().loadImage(bg, bgImageView!!, null, R.drawable.palroom_default_bg, R.drawable.palroom_default_bg)
		}
	}

	fun bindFeed(feed: PalRoomListLiveFeed, listener: LiveFeedViewHolder.Listener?) {
		this.feedListener = listener
		liveFeed = feed
		rankName = feed.attr.rank_name ?: ""
		bindInfo(feed.attr)
		// Padding must come before bindFeedPages so the extra item gets a page. syncRadioChecked
		// reads the saved position of the feed that is now bound.
		padFeedItems(feed)
		syncRadioChecked()
		bindFeedPages(feed.feed_data)
	}

	override fun onClick(v: View?) {
		if (v == moreButton) {
			FinderEventsManager.reportPublicRoomMoreClick("friends_more")
			ARouter.getInstance().build("/activity/makefriendsroom").apply {
				withString("rank_name", rankName)
				withInt("from_feed", 10)
				withString("first_source", firstSource)
				withString("second_source", "更多-" + secondSource)
			}.navigation()
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// The parent's height spec is ignored, and the card is always exactly rootViewHeight tall.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(rootViewHeight, View.MeasureSpec.EXACTLY))
	}

	init {

		LivingLog.d("PopularPartyView", "--init--")
		// The layout is inflated without a parent and then added, full width, as this view's only
		// child.
		addView(View.inflate(context, R.layout.palroom_view, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		bgImageView = findViewById(R.id.iv_palroom_bg)
		moreButton = findViewById(R.id.tv_palroom_more)
		titleView = findViewById(R.id.tv_palroom_title)
		viewPager = findViewById(R.id.vp_palroom)
		radioGroup = findViewById(R.id.rg_palroom_indicator)
		radioGroup?.visibility = View.VISIBLE
		findViewById<View>(R.id.palroom_indicator_area).visibility = View.VISIBLE
		radioGroup?.setOnCheckedChangeListener(radioCheckListener)
		viewPager?.addOnPageChangeListener(pageChangeListener)
		moreButton?.setOnClickListener(this)
	}
}
