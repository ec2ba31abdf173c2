/*
 * Shows nearby live feeds in a three-column grid, with the starting gender filter taken from the
 * launching intent. In onCreate the loader, adapter, layout manager and item decoration are built
 * and then handed together to the list wrapper's setUpList, which loads pages through the loader.
 * The adapter and layout manager share the isPendingRefresh flag, so a full data change is
 * reported to the adapter only after the next real layout. A popup filter and the refresh button
 * both go through reloadFeeds, and a new gender is set on the loader and stored in preferences
 * before the list reloads.
 */
package com.bralefen.main.nearby

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.base.BaseFragmentActivity
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.LinearFeedStateManager
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.linear.LinearFeedListenerImpl
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.network.HttpUtilsLite
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.statistics.Events
import com.bralefen.utils.DeviceUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

/**
 * 最近页-看直播的独立列表
 */
class NearbyLiveFeedsActivity : BaseFragmentActivity(), View.OnClickListener {
    /**
     * Gender read from the intent in onCreate; it is 0 when the extra is missing, and later filter
     * changes go to the loader and preferences rather than here.
     */
    var selectedGender: Int = 0
    var backButton: ImageView? = null
    var refreshButton: TextView? = null
    var filterButton: RelativeLayout? = null
    var feedListWrapper: RecyclerListViewWrapper<List<BaseFeed>, List<BaseFeed>>? = null
    var dataloader: NearbyLiveFeedsDataloader? = null
    var adapter: NearbyLiveFeedsAdapter? = null
    var layoutManager: RecyclerListViewWrapper.CleverLoadingGridManagerStatic? = null
    /**
     * Set by the adapter's onChanged and cleared by the layout manager once the following
     * non-pre-layout pass completes.
     */
    var isPendingRefresh = false
    var filterWindow: FilterWindoewManager? = null
    /**
     * Built when the activity is constructed; the tag, source and page strings are passed to
     * LinearFeedListenerImpl.
     */
    private val listener: NearbyLiveFeedsAdapter.Listener = ListenerImpl(liveTag, Events.VideoFrom.NEARBY_DYNAMICS.name, "nearby_live")

    /**
     * The ids are the back button, the refresh button and the filter button that onCreate binds to
     * this listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.blg -> onBackPressed()
            R.id.ee1 -> reloadFeeds(true)
            R.id.aq7 -> showFilterWindow()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nearby_live_list)
        selectedGender = intent.getIntExtra(selectedGenderKey, 0)
        LivingLog.log(logTag, "**onCreate**gender=" + selectedGender)
        backButton = findViewById(R.id.blg)
        backButton?.setOnClickListener(this)
        filterButton = findViewById(R.id.aq7)
        filterButton?.setOnClickListener(this)
        refreshButton = findViewById(R.id.ee1)
        refreshButton?.setOnClickListener(this)
        feedListWrapper = findViewById(R.id.d3g)

        // The gender must be on the loader before setUpList at the end of onCreate, so the first
        // load already uses it.
        dataloader = NearbyLiveFeedsDataloader()
        dataloader?.setGender(selectedGender)

        val stateManager = LinearFeedStateManager()
        adapter = NearbyLiveFeedsAdapter(feedListWrapper, stateManager, listener, this, "nearby_live")
        // Only a full onChanged sets the flag; range notifications such as item inserts leave it
        // alone.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                isPendingRefresh = true
            }
        })
        adapter?.initialize()

        layoutManager = object : RecyclerListViewWrapper.CleverLoadingGridManagerStatic(feedListWrapper, this, 3) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // Pre-layout passes are skipped, so markLayoutDone runs once per full change,
                // after real positions exist.
                if (isPendingRefresh && state != null && !state.isPreLayout) {
                    adapter?.markLayoutDone()
                    isPendingRefresh = false
                }
            }
        }
        // The grid has 3 spans: items whose view type equals the constant take one span (three per
        // row), and every other item spans the full width.
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemType = adapter?.getItemViewType(position)
                return if (itemType == 2147483644) {
                    1
                } else {
                    3
                }
            }
        }
        val edgeSpacing = DisplayUtils.getDimensionPixelSize(this, R.dimen.s1).toInt()
        val gapSpacing = DisplayUtils.getDimensionPixelSize(this, R.dimen.s3).toInt()
        // Offsets apply only to one-span cells. With edge E and gap G, a row becomes E|cell|G cell
        // G|cell|E, and every cell gets G below it.
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val layoutParams = view.layoutParams
                if (layoutParams is GridLayoutManager.LayoutParams) {
                    if (layoutParams.spanSize != 1) return
                    when (layoutParams.spanIndex) {
                        0 -> outRect.set(edgeSpacing, 0, 0, gapSpacing)
                        1 -> outRect.set(gapSpacing, 0, gapSpacing, gapSpacing)
                        2 -> outRect.set(0, 0, edgeSpacing, gapSpacing)
                    }
                }
            }
        }
        // Top padding is set to the edge spacing because the decoration adds no top offset to the
        // first row.
        feedListWrapper?.recyclerView?.let {
            it.setPadding(
                it.paddingLeft,
                edgeSpacing,
                it.paddingRight,
                it.paddingBottom
            )
        }
        feedListWrapper?.setUpList(layoutManager, adapter, dataloader, itemDecoration)
    }

    companion object {
        private val logTag = NearbyLiveFeedsActivity::class.java.simpleName
        private val selectedGenderKey: String = "key_selected_gender"
        /**
         * Public name for the gender extra, so callers and start use the same key.
         */
        val extraKey: String
            get() = selectedGenderKey
        private val liveTag = "NEARBY_LIVE_TAG"

        /**
         * Does not add any flags to the intent, so a non-activity context needs its own launch
         * handling.
         */
        fun start(context: Context, gender: Int) {
            val intent = Intent(context, NearbyLiveFeedsActivity::class.java)
            intent.putExtra(extraKey, gender)
            context.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()

        // Loads at once when the adapter holds no data, for example on first entry; when data is
        // already there, returning to the screen does not reload it.
        if (feedListWrapper != null && adapter != null && adapter?.dataCount!! <= 0) {//储水池没有数据的话，立即loading一下数据
            feedListWrapper?.refresh()
        }
    }

    inner class ListenerImpl : LinearFeedListenerImpl, NearbyLiveFeedsAdapter.Listener {
        constructor(tag: String, from: String, page: String) : super(tag, from, page)

        /**
         * Clicks on anything other than a LiveFeed are ignored. A live feed opens with the
         * loader's full feed list and its index, so the opened view can move through the same
         * list.
         */
        override fun onFeedClicked(view: View, feedIndex: Int) {
            val feed = adapter?.getFeedAt(feedIndex)
            if (feed is LiveFeed) {
                NearbyLiveFragmentListenerImpl(this@NearbyLiveFeedsActivity).openFeed(feed, dataloader?.feeds!!, feedIndex)
            }
        }
    }

    /**
     * Order matters: the loader gets the gender before reloadFeeds triggers the request, and the
     * preference is written before showFilterWindow reads it again.
     */
    fun selectGender(newSelectGender: Int) {
        dataloader?.setGender(newSelectGender)
        //更新sp缓存
        PreferenceManager.setNearbyGender(newSelectGender)
        // The list is reloaded from the first page with content cleared, with the new gender
        // already set on the loader.
        reloadFeeds(true)
        // Posted after the reload has started, so listeners learn the new gender through the event
        // bus.
        EventBusManager.getInstance().getEventBus().post(GenderEventBusData(newSelectGender))
    }

    /**
     * Scrolls to the top first so the refreshed list does not open at the old scroll offset;
     * clearContent is passed to refreshWithFlag.
     */
    fun reloadFeeds(clearContent: Boolean) {
        layoutManager?.scrollToPositionWithOffset(0, 0)
        feedListWrapper?.refreshWithFlag(clearContent)
    }

    /**
     * The manager is created only once, but its selected option is read again from preferences on
     * every show so it matches the stored gender.
     */
    fun showFilterWindow() {
        if (filterWindow == null) {
            filterWindow = FilterWindoewManager(PreferenceManager.getNearbyGender())
        }
        filterWindow?.selectedOption = PreferenceManager.getNearbyGender()
        filterWindow?.show()
    }

    /**
     * Holds the lazily built popup and the selected option (0, 1 or 2), which is passed to
     * selectGender when it changes.
     */
    inner class FilterWindoewManager {
        private var textOption0: TextView? = null
        private var textOption1: TextView? = null
        private var textOption2: TextView? = null
        private var layoutOption0: RelativeLayout? = null
        private var layoutOption1: RelativeLayout? = null
        private var layoutOption2: RelativeLayout? = null
        /**
         * Filled in the order 2, 1, 0 when the popup is first built; selectOption uses it to mark
         * only the tapped view as selected.
         */
        private val optionViews: ArrayList<View> = ArrayList()
        private var popupWindow: PopupWindow? = null
        var selectedOption: Int = 0

        constructor(selectedOption: Int) {
            this.selectedOption = selectedOption
        }

        /**
         * Builds the views and listeners only on the first call and returns the cached popup after
         * that; the initial isSelected states come from selectedOption at that moment.
         */
        private fun createPopupWindow(context: Context): PopupWindow? {
            if (popupWindow == null) {
                val contentView = LayoutInflater.from(context).inflate(R.layout.a8p, null)
                // A tap on the content area outside an option closes the popup.
                contentView.setOnClickListener { popupWindow?.dismiss() }
                textOption2 = contentView.findViewById(R.id.e8k)
                textOption2?.setOnClickListener({ selectOption(2, it) })
                textOption2?.let { optionViews.add(it) }
                textOption2?.isSelected = selectedOption == 2

                textOption1 = contentView.findViewById(R.id.ecv)
                textOption1?.setOnClickListener({ selectOption(1, it) })
                textOption1?.let { optionViews.add(it) }
                textOption1?.isSelected = selectedOption == 1

                textOption0 = contentView.findViewById(R.id.e3u)
                textOption0?.setOnClickListener({ selectOption(0, it) })
                textOption0?.let { optionViews.add(it) }
                textOption0?.isSelected = selectedOption == 0

                popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                popupWindow?.isFocusable = true
                popupWindow?.isTouchable = true
                popupWindow?.setBackgroundDrawable(BitmapDrawable())//点击外部可消失
                //筛选区域放在标题栏下方
                val root = contentView.findViewById<RelativeLayout>(R.id.aq4)
                // The popup fills the screen, so the top margin of the panel is the top bar
                // height, plus the status bar height when the status bar is translucent.
                val lps = root.layoutParams as FrameLayout.LayoutParams
                lps.topMargin = DisplayUtils.getDimensionPixelSize(context, com.qihoo.qchatkit.R.dimen.top_bar_height).toInt()
                if (DeviceUtils.isTranslucentStatusBar()) {
                    lps.topMargin += DisplayUtils.getStatusBarHeight(context)
                }
            }
            return popupWindow
        }

        /**
         * With no network it shows a toast, closes and changes nothing. Picking the current option
         * again records the event and re-marks the view, but keeps the popup open and skips the
         * reload.
         */
        private fun selectOption(selectOption: Int, view: View) {
            if (!HttpUtilsLite.isNetworkConnected(this@NearbyLiveFeedsActivity)) {
                ToastUtils.showToast(this@NearbyLiveFeedsActivity, com.qihoo.qchat.R.string.network_disabled)
                popupWindow?.dismiss()
                return
            }
            trackOption(selectOption)
            if (this.selectedOption != selectOption) {
                this.selectedOption = selectOption
                selectGender(selectOption)
                popupWindow?.dismiss()
            }
            optionViews.forEach { it -> it.isSelected = it === view }
        }

        /**
         * Maps 1, 2 and 0 to their filter events; any other value records nothing.
         */
        private fun trackOption(selectType: Int) {
            val id = when (selectType) {
                1 -> Events.NEARBY_FILTER_MALE
                2 -> Events.NEARBY_FILTER_FEMALE
                0 -> Events.NEARBY_FILTER_ALL
                else -> null
            }
            if (id != null) {
                EventAgentWrapper.onEvent(this@NearbyLiveFeedsActivity, id)
            }
        }

        /**
         * Bolds the text of the selected option and un-bolds the other two; a value outside 0 to 2
         * leaves them unchanged.
         */
        private fun updateOptionViews() {
            when (selectedOption) {
                1 -> {
                    layoutOption0?.isSelected = false
                    layoutOption1?.isSelected = true
                    layoutOption2?.isSelected = false
                    textOption1?.paint?.let {
                        it.isFakeBoldText = true
                    }
                    textOption0?.paint?.let {
                        it.isFakeBoldText = false
                    }
                    textOption2?.paint?.let {
                        it.isFakeBoldText = false
                    }

                }
                2 -> {
                    layoutOption0?.isSelected = false
                    layoutOption1?.isSelected = false
                    layoutOption2?.isSelected = true
                    textOption1?.paint?.let {
                        it.isFakeBoldText = false
                    }
                    textOption0?.paint?.let {
                        it.isFakeBoldText = false
                    }
                    textOption2?.paint?.let {
                        it.isFakeBoldText = true
                    }
                }
                0 -> {
                    layoutOption0?.isSelected = true
                    layoutOption1?.isSelected = false
                    layoutOption2?.isSelected = false
                    textOption0?.paint?.let {
                        it.isFakeBoldText = true
                    }
                    textOption1?.paint?.let {
                        it.isFakeBoldText = false
                    }
                    textOption2?.paint?.let {
                        it.isFakeBoldText = false
                    }
                }
            }
        }

        /**
         * Shows the popup over the whole window, anchored through the filter button's window, and
         * then refreshes the option styling for the current selectedOption.
         */
        fun show() {
            val context = this@NearbyLiveFeedsActivity
            val popupWindow = createPopupWindow(context)
            if (popupWindow != null) {
                popupWindow.showAtLocation(filterButton, Gravity.CENTER, 0, 0)
                val view = popupWindow.contentView
                if (view != null) {
                    val container = view.findViewById<ViewGroup>(R.id.apz)
                    val height = container.measuredHeight
                    // The panel starts shifted up by its measured height and slides down to 0 over
                    // 200 ms, slowing as it arrives.
                    container.translationY = height.toFloat() * -1
                    val animator = ValueAnimator.ofFloat(height.toFloat() * -1, 0f)
                    animator.duration = 200
                    animator.interpolator = DecelerateInterpolator()
                    animator.addUpdateListener { animation ->
                        container.translationY = animation.animatedValue as Float
                    }
                    animator.start()
                }
            }
            updateOptionViews()
        }
    }

    /**
     * Only forwards to the base class, as do onStart and onWindowFocusChanged below.
     */
    override fun onRestart() {
        super.onRestart()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
