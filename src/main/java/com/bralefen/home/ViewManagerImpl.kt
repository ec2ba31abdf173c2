/*
 * Builds and drives the home screen's views. bindView wires the pager, tab strip, top icons,
 * welfare icon and second-floor area, and later calls update them as messages, pushes, city
 * changes and skins arrive. A two-way link with the presenter is set by attachPresenter, which
 * must happen before bindView, and the current page is read through the adapter. Page selection
 * feeds tab tracing, TabFragListener callbacks and a deferred sub-category hand-off through
 * subCategories. Pull and scroll callbacks fade the second-floor container and the app bar in
 * opposite directions, and secondFloorShown freezes that while the second-floor page opens.
 */
package com.bralefen.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Vibrator
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.astuetz.PagerSlidingTabStripEx
import com.engine.glide.GlideImageLoader
import com.google.android.material.appbar.AppBarLayout
import com.bralefen.XpackConfig
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.home.bean.OperateInfo
import com.bralefen.home.bean.WelfareCenterData
import com.bralefen.home.bean.WelfareCenterList
import com.bralefen.home.callback.PopfishEnvLiveData
import com.bralefen.home.classify.ExploreClassifyFeedFragment
import com.bralefen.home.secondfloor.SecondFloorConfig
import com.bralefen.main.TabFragListener
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.message.ChatUnReadDotAndNumBean
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.resources.utils.Resource
import com.bralefen.staggeredfeed.RequestCheckOverlap
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.statistics.FragmentTracer
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import org.json.JSONObject
import kotlin.math.abs

/**
 * Looks up the fragment by calling instantiateItem, which returns the page the adapter already
 * holds or builds one through getItem; a null pager or an out-of-range position gives null.
 */
fun FragmentStatePagerAdapter.getFragmentAt(viewPager: ViewPager?, position: Int): Fragment? {
    if (viewPager == null) {
        return null
    }
    if (position >= 0 && position < count) {
        return instantiateItem(viewPager, position) as? Fragment
    }
    return null
}

class ViewManagerImpl(
    val homePageService: HomePageInterface,
    val wordPacketInterface: WordPacketInterface,
    private val overlapRect: () -> Rect = { Rect() },
    val onWordRedPacketReady: (FrameLayout, View) -> Unit = { _, _ -> }
) :
    Contract.ViewManager {
    private var rootView: View? = null
    var homePageAdapter: HomePageAdapter? = null
    var viewPager: HomeViewPager? = null
        private set
    private var tabStrip: PagerSlidingTabStripEx? = null
    lateinit var mFloorViewContainer: ViewGroup
    lateinit var mFloorImageView: ImageView
    lateinit var mFloorTextView: TextView

    lateinit var presenter: Contract.Presenter
    lateinit var seenIcon: ImageView
    lateinit var msgIcon: ImageView
    lateinit var mHomeTopMessageStateText: TextView
    lateinit var mHomeTopMessageState: View
    private var floorView: View? = null


    // -1 until a count arrives; while it is positive, the unread dot is suppressed in favour of
    // the number badge.
    private var messageCount = -1
    private var secondFloorConfig: SecondFloorConfig? = null
    private var overlapChecker: RequestCheckOverlap? = null
    // Height-to-width ratio of the second-floor image; stays 1 until a config with positive sides
    // arrives.
    private var floorScale = 1f
    // Screen width times floorScale, the pixel height of the second-floor image; onScrollOffset
    // uses it as the minimum display height.
    var floorPaddingTop = 0
        private set
    private var floatIcon: ImageView? = null


    override fun onAttach(context: Context) {
        val resources = context.resources
        // A pull beyond pullThreshold offers a refresh, and one beyond loadMoreThreshold offers
        // the second floor; both come from dimensions when the view manager attaches.
        setPullThreshold(resources.getDimensionPixelOffset(R.dimen.home_pull_refresh_distance))
        setLoadMoreThreshold(resources.getDimensionPixelOffset(R.dimen.home_second_floor_distance))
    }

    private var pullThreshold = 0
    private var loadMoreThreshold = 0


    // Set by setupFloor. It is used both as the adapter's page bottom margin and as the distance
    // from the top within which onFloorReachTop fires.
    var scrollThreshold = 0
        private set
    private var appBarBehavior: AppBarOffsetAwareBehavior? = null
    private lateinit var mAppBar: AppBarLayout
    private var secondFloorScrollListener: HomeFragment.OnSecondFloorScrollListener? = null

    /**
     * Set while the second floor page is being opened; scroll updates are ignored meanwhile.
     */
    private var secondFloorShown = false


    fun getContext2(): Context? {
        return rootView?.context
    }


    // Sub-category strings waiting for their tab to be selected, keyed by tab position;
    // onPageSelected consumes each one once.
    val subCategories = SparseArray<String>()

    // Fragment and tracing key of the tab whose tracing last started, so the next selection can
    // end it.
    private var selectedTab: Pair<Fragment, String>? = null

    // Scroll offset at which the second floor becomes fully opaque: 50dp, for example 150px at
    // density 3.
    private var floorDistance = DisplayUtils.dip2px(50f).toFloat()
    private var floorDistanceScale = floorDistance * 1

    override fun getCurrentFragment(): Fragment? {
        val pager = viewPager ?: return null
        // May instantiate the page if the adapter does not hold it yet.
        return homePageAdapter?.getFragmentAt(pager, pager.currentItem)
    }

      private  val  onPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            private fun applySubCategory(it: Fragment, subCategory: String) {
                (it as? ExploreClassifyFeedFragment)?.setSubCategory(subCategory)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val context = getContext2() ?: return
                val info = presenter.getCategory(position)
                if (info != null) {
                    trackTabShow(info)
                }
                homePageService.showActiveDialogForTab(info?.name ?: "")
                // Ends tracing and deselects the previous tab only when it is a different
                // fragment, then starts tracing and selects the new one.
                getCurrentFragment()?.let { fragment ->
                    selectedTab?.let { (prev, prevKey) ->
                        if (prev !== fragment) {
                            FragmentTracer.onPageEnd(context, prevKey)
                            (prev as? TabFragListener)?.onSelectChanged(false)
                        }
                    }
                    val key = buildTabKey(fragment, info)
                    selectedTab = fragment to key
                    FragmentTracer.onPageStart(context, key)
                    FragmentTracer.setCurrentTab(info?.rank_name)
                    (fragment as? TabFragListener)?.onSelectChanged(true)
                    subCategories.get(position)?.let {

                        // Removed first, so the sub-category is applied at most once.
                        subCategories.remove(position)
                        // A fragment not yet added gets 300ms before the sub-category is set.
                        if (fragment.isAdded) {
                            (fragment as? ExploreClassifyFeedFragment)?.setSubCategory(it)
                        } else {
                            ThreadUtils.postDelayed({ applySubCategory(fragment, it) }, 300)
                        }
                    }
                }
                LivingLog.debug("scott", "Home ViewPager onPageSelected : ${info?.rank_name}")
                // Turns the env flag on only for the party category; every other selection,
                // including an unknown position, turns it off.
                if (TitleCategoryBean.PARTY_CATEGORY == info?.rank_name) {
                    PopfishEnvLiveData.envState.value = true
                } else {
                    PopfishEnvLiveData.envState.value = false
                }

                trackTabName(info?.name ?: "")
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Re-checks overlap once swiping has settled.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    overlapChecker?.checkOverlap()
                }
            }
        }

    fun trackTabName(tabName: String) {

        FinderEventsManager.onTabSelected(tabName)

    }

    // The key is the class description plus the rank name: for example, a HotFragment on rank live
    // gives class com.bralefen.home.channels.hot.HotFragment_live, and a null info ends in _null.
    fun buildTabKey(c: Any, info: TitleCategoryBean?): String =
        c.javaClass.toString() + "_" + info?.rank_name

    private fun trackTabShow(info: TitleCategoryBean) {
        EventAgentWrapper.onEvent(
            getContext2(),
            "square_tab_show",
            "rank_name",
            info.rank_name,
            "tag_name",
            info.name
        )

    }

    override fun onPause() {
        traceTabExit()
    }

    override fun onRefresh() {
        mFloorTextView.text = "刷新中"
    }

    override fun onRefreshPull(pull: Int, refreshing: Boolean, loadingMore: Boolean) {
        // No label changes while a refresh is already running.
        if (refreshing) {
            return
        }
        // Comparisons are strict, so a pull equal to a threshold falls into the lower band; with
        // thresholds 100 and 300, a pull of 300 shows the refresh prompt.
        if (pull > loadMoreThreshold) {
            // Vibration is gated on the label not already being the load-more prompt, so it comes
            // as the pull enters that band.
            if (mFloorTextView.text != "松开查看更多内容") {
                val v = mFloorTextView.context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                v.vibrate(200)
            }
            mFloorTextView.text = "松开查看更多内容"
        } else if (pull > pullThreshold) {
            mFloorTextView.text = "松开刷新"
        } else {
            mFloorTextView.text = "下拉刷新"
        }
    }

    override fun onScrollOffset(offset: Int, isComplete: Boolean, automatic: Boolean) {
        // resetFloorState clears this flag.
        if (secondFloorShown) {
            return
        }
        // Offsets below 10px count as closed and restore the app bar.
        if (offset < 10) {
            resetFloorState()
            return
        }
        LivingLog.debug(
            "onScrollOffset",
            "onScrollOffset() called with: offset = [$offset], isComplete = [$isComplete], automatic = [$automatic]"
        )
        val root = rootView ?: return
        // The second floor fades in while the app bar fades out
        val alpha = (offset / floorDistanceScale).coerceAtMost(1.0f)
        mAppBar.alpha = 1.0f - alpha
        val container = mFloorViewContainer
        container.alpha = alpha
        container.isClickable = container.alpha > 0.1
        // Visible height of the floor: the app bar height plus the behavior's offset plus the pull
        // offset.
        val floorDisplayHeight = mAppBar.height + (appBarBehavior?.getOffset() ?: 0) + offset
        // Top padding keeps the image bottom-aligned until the display height passes
        // floorPaddingTop; for example, root 2000, display 800 and floorPaddingTop 1000 give
        // padding 1000.
        val paddingTop = 0.coerceAtLeast(root.height - floorDisplayHeight.coerceAtLeast(floorPaddingTop))
        mFloorImageView.setPadding(0, paddingTop, 0, 0)
        // Negative until the floor fills the root; with the numbers above, translationY is 800 -
        // 2000 = -1200.
        val translationY = 0.coerceAtMost(floorDisplayHeight - root.height).toFloat()
        // Within scrollThreshold of the top, the listener is told that the floor has reached it.
        if (abs(translationY) < scrollThreshold) {
            secondFloorScrollListener?.onFloorReachTop()
        }
        container.translationY = translationY
        LivingLog.debug(
            "onScrollOffsetFinal",
            "mAppBar.height =[${mAppBar.height}],alpha=[$alpha]offset=[$offset],floorDisplayHeight=[$floorDisplayHeight],paddingTop=[$paddingTop],rootViewHeight=[${root.height}],translationY=[${container.translationY}]"
        )
    }

    override fun onResume() {
        UserUtilsLite.isLogin()
        traceTabEnter()
    }


    // Starts tracing for the current tab and records it as selectedTab, mirroring onPageSelected
    // when the screen comes back.
    private fun traceTabEnter() {
        getCurrentFragment()?.let { fragment ->
            viewPager?.let { vp ->
                val info = presenter.getCategory(vp.currentItem)
                info?.let {
                    selectedTab = fragment to buildTabKey(fragment, it)
                    FragmentTracer.onPageStart(getContext2(), buildTabKey(fragment, it))
                }
            }
        }
    }

    // Showing restarts tracing for the current tab, and hiding ends it.
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden.not()) {
            traceTabEnter()
        } else {
            traceTabExit()

        }
        // The visible page fragment receives the same hidden change.
        getCurrentFragment()?.let { fragment ->
            fragment.onHiddenChanged(hidden)
        }
    }

    override fun loadWelfareData() {
        loadWelfareCenter()
    }

    override fun onChatUnread(bean: ChatUnReadDotAndNumBean) {
        // Type 0 only toggles the dot and type 1 sets the number badge; other types are ignored.
        when (bean.type) {
            0 -> {
                updateTopMessageState(bean.numbers > 0)
            }
            1 -> {
                val numbers = bean.numbers
                updateMessageCount(numbers)
            }
        }

    }

    override fun onPushMessage(pushMessage: BasePushMessage) {
        when (pushMessage.mType) {
            158 -> {
                UserUtilsLite.isLogin()
            }
            // Only a push of this type that is a WelfareCenterData refreshes the welfare icon.
            358 -> if (pushMessage is WelfareCenterData) {
                updateWelfareView(pushMessage)
            }
        }
    }

    override fun onCityChanged(changeCityIconBean: CityIconManager.ChangeCityIconBean) {
        // selectedCity is set before notifyDataSetChanged, so the rebuilt city page is created
        // with the new city.
        homePageAdapter?.let { adapter ->
            adapter.selectedCity = changeCityIconBean.cityIconBean
            LivingLog.debug("onCityChanged", "before notifyDataSetChanged")
            // Any exception from the rebuild is logged, and the tab strip still refreshes.
            try {
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                LivingLog.debug("onCityChanged", "exception:$e")
            }
            LivingLog.debug("onCityChanged", "cityIconBean:${changeCityIconBean.cityIconBean}")
        }
        // Re-reads the page titles so the city tab shows its new displayName.
        tabStrip?.notifyDataSetChanged()
        LivingLog.debug("onCityChanged", "end")
    }

    private fun loadWelfareCenter() {
        homePageService.loadWelfareCenter(object : ModelRequestListener<WelfareCenterList> {
            override fun onFailure(
                error: HttpError?,
                errorCode: Int,
                message: String?,
                response: WelfareCenterList?
            ) {
                // On failure the welfare icon is hidden and its click handler removed.
                floatIcon?.visibility = View.GONE
                floatIcon?.setOnClickListener(null)
            }

            override fun onResponse(response: WelfareCenterList?) {
                val list = response?.list
                // Only the first entry of the list is shown; a null or empty response hides the
                // icon.
                val data = if (list != null && list.isNotEmpty()) list[0] else null
                updateWelfareView(data)
            }

            override fun onAsyncResponse(response: WelfareCenterList?) {

            }

        })
    }

    private fun updateWelfareView(it: WelfareCenterData?) {
        // Only type icon shows the icon and loads its image; any other type, or null data, hides
        // it and drops the click handler.
        it?.let { item ->
            when (item.type) {
                "icon" -> {
                    floatIcon?.visibility = View.VISIBLE
                    GlideImageLoader.getInstance()
                        .loadImage(item.icon, floatIcon!!,GlideImageLoader.ImageFitType.CenterCrop,R.drawable.welfare_icon_placeholder)
                    floatIcon?.setOnClickListener {
                        openWelfareLink(it, item)
                    }
                }
                else -> {
                    floatIcon?.visibility = View.GONE
                    floatIcon?.setOnClickListener(null)
                }
            }
        } ?: let {
            floatIcon?.visibility = View.GONE
            floatIcon?.setOnClickListener(null)
        }
    }

    private fun openWelfareLink(
        it: View?,
        item: WelfareCenterData
    ) {
        // Opens the item's URL in the in-app web page without a title bar.
        val inner = JumpUtils.H5Inner.create(item.url)
        inner.setShowTitleBar(false)
        inner.start()
    }


    // Returns the second-floor area to its closed look and clears secondFloorShown, so scroll
    // updates apply again.
    private fun resetFloorState() {
        secondFloorShown = false
        mFloorViewContainer.alpha = 0f
        mFloorViewContainer.isClickable = false
        mFloorTextView.visibility = View.VISIBLE
        mAppBar.alpha = 1.0F
        secondFloorScrollListener?.onFloorReset()

    }

    override fun onSecondFloorEnter() {
        secondFloorConfig?.let { onFloorClick(it) }
    }

    override fun onStart() {

    }

    override fun onReset() {

    }

    override fun onComplete() {

    }

    override fun onPrepare() {

    }

    override fun onDetach() {

    }

    override fun onDestroyView() {

    }

    private fun traceTabExit() {
        getCurrentFragment()?.let { fragment ->
            viewPager?.let { vp ->
                val info = presenter.getCategory(vp.currentItem)
                info?.let {
                    FragmentTracer.onPageEnd(getContext2(), buildTabKey(fragment, it))
                }
            }
        }
    }


    private fun onFloorClick(secondFloorConfig: SecondFloorConfig?) {

        // Timeline for a valid config: the text is hidden and the container made opaque at once,
        // the page opens after 500ms, and the floor resets after 1000ms. secondFloorShown is set
        // immediately, which freezes onScrollOffset in between.
        if (secondFloorConfig?.isValid() == true) {
            mFloorTextView.visibility = View.INVISIBLE
            mFloorViewContainer.alpha = 1.0F
            EventAgentWrapper.onEvent(getContext2(), "HomePage_EnterSecondFloor")
            ThreadUtils.postDelayed({
                openSecondFloorPage(secondFloorConfig)
            }, 500)
            ThreadUtils.postDelayed({
                resetFloorState()
            }, 1000)
            setSecondFloorShown(true)

        }
    }

    private fun openSecondFloorPage(it: SecondFloorConfig) {

        JumpUtils.H5Inner.create(it.targetUrl).start()
    }


    override fun bindView(view: View, fm: FragmentManager) {
        rootView = view
        // The presenter must be attached and its categories loaded before this runs; a non-null
        // second-floor config turns on the adapter's second-floor option.
        val config = presenter.getCurrentConfig()
        appBarBehavior =
                ((view.findViewById<AppBarLayout>(R.id.main_home_top_app_bar).layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as?
                        AppBarOffsetAwareBehavior)

        val pager = view.findViewById<HomeViewPager>(R.id.main_home_view_pager)
        // scrollThreshold is passed as the page bottom margin, so setupFloor must run first for it
        // to be non-zero.
        homePageAdapter =
            HomePageAdapter(
                fm,
                presenter.getCategories(),
                presenter.getCityIconBean(),
                homePageService,
                scrollThreshold,
                config != null
            )
        pager.adapter = homePageAdapter
        // The listener is added before the initial item is set, so a non-zero starting tab goes
        // through onPageSelected.
        pager.addOnPageChangeListener(onPageChangeListener)
        viewPager = pager
        pager.currentItem = presenter.getInitialPosition()
        // Setting position 0 on a fresh pager is not a change and is not reported to
        // onPageSelected, so the tab show is tracked here instead.
        if (pager.currentItem == 0) {
            presenter.getCategory(pager.currentItem)?.let { trackTabShow(it) }

        }
        pager.setCacheCount(ExploreClassifyFeedFragment.getCacheCount())
        val ex = view.findViewById<PagerSlidingTabStripEx>(R.id.main_home_tab_strip)
        ex.setViewPager(viewPager)
        ex.setOnPagerTabClickListener({ tabClick(it) })
        ex.setSelectedTextBold(true)
        ex.setIndicatorResource(R.drawable.home_tab_indicator)
        ex.setShouldExpand(true)
        // Each tab takes 1/6.6 of the screen width; for example, 1080px gives 163px.
        ex.setTabWidth((DisplayUtils.screenWidth / 6.6f).toInt())
        ex.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        tabStrip = ex
        view.findViewById<FrameLayout>(R.id.main_home_word_packet_container).let {
            onWordRedPacketReady.invoke(it, view)
        }
        // These views must be bound before updateFloorImage, resetFloorState or the message
        // updates touch them.
        mFloorViewContainer = view.findViewById(R.id.main_home_second_floor_container)
        mFloorImageView = view.findViewById(R.id.main_home_second_floor_img)
        mFloorTextView = view.findViewById(R.id.main_home_second_floor_text)
        mAppBar = view.findViewById(R.id.main_home_top_app_bar)
        mHomeTopMessageState = view.findViewById<View>(R.id.main_home_top_message_state)
        mHomeTopMessageStateText = view.findViewById<TextView>(R.id.main_home_top_msg_count_text)
        view.findViewById<TextView>(R.id.main_home_search_text).run {
            setOnClickListener {
                homePageService.openSearch(it.context)
                EventAgentWrapper.onEvent(context, "square_search_click")
                EventAgentWrapper.onEvent(context, "HomePage_Search")
            }
            text = homePageService.getHint(view.context)
        }
        msgIcon = view.findViewById(R.id.main_top_msg_icon)
        seenIcon = view.findViewById<ImageView>(R.id.main_home_seen_icon).run {
            setOnClickListener {
                if (UserUtilsLite.isLogin()) {
                    homePageService.openWatchHistory(view.context)
                } else {
                    homePageService.jumpToLogin(view.context)
                }
                EventAgentWrapper.onEvent(context, "HomePage_Task")
            }
            this
        }

        if (XpackConfig.isEnabled()) {
            msgIcon.visibility = View.GONE
        } else {
            msgIcon.run {
                setOnClickListener {
                    if (UserUtilsLite.isLogin()) {
                        homePageService.openChatSessionList(view.context)
                        FinderEventsManager.onMessageClick("首页")
                    } else {
                        homePageService.jumpToLogin(view.context)
                    }
                    EventAgentWrapper.onEvent(context, "HomePage_Message")
                }
            }
        }


        // The word-packet view is made visible only if the interface reports it so; its visibility
        // changes trigger an overlap check.
        setFloorView(
            wordPacketInterface.createWordPacketView(
                view.findViewById<ViewGroup>(R.id.main_home_word_packet_container),
                object : VisibleChangeListener {
                    override fun onVisibleChanged() {
                        overlapChecker?.checkOverlap()
                    }
                }).apply {
                if (wordPacketInterface.isWordPacketVisible()) {
                    visibility = View.VISIBLE
                }
            }
        )
        // Shows the second-floor container only when a config exists.
        updateFloorImage(config)
        val welfareIcon = view.findViewById<ImageView>(R.id.main_home_welfare_icon)
        loadWelfareCenter()
        floatIcon = welfareIcon
        // In this mode the right-hand group is hidden and replaced by separate watch-history,
        // search and operate icons.
        if (XpackConfig.isEnabled()) {
            view.findViewById<View>(R.id.main_home_top_right_layout).visibility = View.GONE
            // seenIcon is rebound to this variant, so later skinning targets it.
            seenIcon = view.findViewById<View>(R.id.main_home_seen_icon_xpack).run {
                this as ImageView
                visibility = View.VISIBLE
                setOnClickListener(View.OnClickListener {
                    if (UserUtilsLite.isLogin()) {
                        homePageService.openWatchHistory(view.context)
                    } else {
                        homePageService.jumpToLogin(view.context)
                    }
                    EventAgentWrapper.onEvent(context, "HomePage_Task")
                })
                this
            }
            view.findViewById<ImageView>(R.id.main_home_search_icon).run {
                visibility = View.VISIBLE
                setOnClickListener {
                    homePageService.openSearch(it.context)
                    EventAgentWrapper.onEvent(context, "square_search_click")
                    EventAgentWrapper.onEvent(context, "HomePage_Search")
                }
            }


            view.findViewById<ImageView>(R.id.main_home_operate_icon).run {
                visibility = View.VISIBLE
                setOnClickListener {
                    val info = OperateInfo()
                    info.mode = 1
                    // Posts an OperateInfo with mode 1 on the default event bus.
                    EventBusManager.getInstance().getDefaultBus().post(info)
                    FinderEventsManager.onOperateClick("首页")
                }
            }

            (tabStrip?.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = Resource.dp2px(148)
        }


    }

    fun updateTopMessageState(show: Boolean) {
        // A positive count keeps the number badge and ignores dot updates.
        if (messageCount > 0) {
            return
        }
        if (show) {
            // The dot is never shown when XpackConfig is enabled; the number text is hidden either
            // way.
            if (!XpackConfig.isEnabled()) {
                mHomeTopMessageState.visibility = View.VISIBLE
            }
            mHomeTopMessageStateText.visibility = View.GONE
        } else {
            mHomeTopMessageState.visibility = View.GONE
            mHomeTopMessageStateText.visibility = View.GONE
        }

    }



    fun updateMessageCount(number: Int) {
        messageCount = number
        if (number > 0) {
            mHomeTopMessageState.visibility = View.GONE
            if (!XpackConfig.isEnabled()) {
                mHomeTopMessageStateText.visibility = View.VISIBLE
            }
            if (number > 99) {
                mHomeTopMessageStateText.text = "99+"
            } else {
                mHomeTopMessageStateText.text = "$number"
            }
            // Badge width depends on the digit count: 5 gives 14dp, 42 gives 20dp, and 150 shows
            // 99+ at 26dp.
            val i2 =
                    if (number in 1..9) 14 else if (number in 10..99) 20 else 26
            val params = mHomeTopMessageStateText.layoutParams
            params?.width = DisplayUtils.dip2px(i2.toFloat())
            mHomeTopMessageStateText.layoutParams = params
        } else {
            // A zero or negative count hides both badges and lets dot updates through again.
            mHomeTopMessageState.visibility = View.GONE
            mHomeTopMessageStateText.visibility = View.GONE
        }
    }

    override fun setTabListenerVisible(visible: Boolean) {
        getTabFragListener()?.onVisibleChanged(visible)
    }

    // Rebuilds every page, since the adapter reports every page as changed.
    override fun notifyAdapterChanged() {
        homePageAdapter?.notifyDataSetChanged()
    }

    override fun applySkin() {

        // Skinning runs only with a non-empty skin name and skins enabled; any image file that
        // fails to load is skipped.
        if (!TextUtils.isEmpty(PreferenceManagerLite.getSkinName()) && PreferenceManagerLite.isSkinEnabled()) {
            val drawable = Drawable.createFromPath("${PreferenceManagerLite.getSkinDir()}main_bg.png")
            drawable?.let {
                rootView?.background = it
                rootView?.visibility = View.VISIBLE
            }
            val icon = Drawable.createFromPath("${PreferenceManagerLite.getSkinDir()}main_home_top_watched_icon.png")
            icon?.let {
                seenIcon.setImageDrawable(it)
                seenIcon.visibility = View.VISIBLE
            }
            val icon2 = Drawable.createFromPath("${PreferenceManagerLite.getSkinDir()}main_home_top_message_icon.png")
            icon2?.let {
                msgIcon.setImageDrawable(it)
                msgIcon.visibility = View.VISIBLE
            }
            // A missing color key gives an empty string that Color.parseColor rejects; the catch
            // then stops the remaining setters, leaving the ones already applied.
            if (PreferenceManagerLite.getSkinConfigColorsJson().isNotEmpty()) {
                try {
                    val jsonObject = JSONObject(PreferenceManagerLite.getSkinConfigColorsJson())
                    if (jsonObject.length() > 0) {
                        tabStrip?.let { titles ->
                            titles.run {
                                setSelectedTextBold(true)
                                setShouldExpand(true)
                                setTabWidth((DisplayUtils.screenWidth / 6.6f).toInt())
                                setIndicatorColor(
                                    Color.parseColor(
                                        jsonObject.optString("main_top_tab_bottom_indicator_color")
                                    )
                                )
                                setTextColor(
                                    createTabTextColors(
                                        Color.parseColor(
                                            jsonObject.optString("main_top_tab_text_selected_color")
                                        ),
                                        Color.parseColor(
                                            jsonObject.optString("main_top_tab_text_unselect_color")
                                        )
                                    )
                                )
                                setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun createTabTextColors(selectedColor: Int, normalColor: Int): ColorStateList {
        // The first matching state set wins: selected and enabled tabs get selectedColor, and
        // other enabled tabs get normalColor.
        val colors = intArrayOf(
            selectedColor, normalColor
        )
        val states = arrayOf(
            intArrayOf(
                android.R.attr.state_selected,
                android.R.attr.state_enabled
            ),
            intArrayOf(android.R.attr.state_enabled)
        )
        return ColorStateList(states, colors)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_page
    }

    override fun attachPresenter(presenter: Contract.Presenter) {
        // Also registers this instance with the presenter, so one call links both sides.
        this.presenter = presenter
        presenter.attachViewManager(this)
    }

    private fun updateFloorImage(secondFloorConfig: SecondFloorConfig?) {
        secondFloorConfig?.let {
            mFloorViewContainer.visibility = View.VISIBLE
            // Zero sides keep the previous scale and padding; for example, 750 by 1334 on a 1080px
            // screen gives floorScale of about 1.779 and floorPaddingTop 1920.
            if (it.width > 0 && it.height > 0) {
                floorScale = (it.height.toFloat() / it.width.toFloat())
                floorPaddingTop = (DisplayUtils.screenWidth * floorScale).toInt()
            }
            GlideImageLoader.getInstance().loadImage(it.imageUrl, mFloorImageView)
            this.secondFloorConfig = it
        } ?: let {
            mFloorViewContainer.visibility = View.GONE
        }
    }


    private fun tabClick(index: Int) {
        // Tapping the selected tab asks its fragment to refresh; any other tab is selected.
        if (viewPager?.currentItem == index) {
            getTabFragListener()?.onRefresh()
        } else {
            viewPager?.currentItem = index
        }

    }

    // May create the current page through getFragmentAt; returns null when the pager or adapter is
    // not yet bound, or when the page is not a TabFragListener.
    fun getTabFragListener(): TabFragListener? {
        val pager = viewPager ?: return null
        val adapter = homePageAdapter ?: return null
        return (adapter.getFragmentAt(pager, pager.currentItem)) as? TabFragListener
    }

    override fun setupFloor(
        i: Int,
        f: HomeFragment.OnSecondFloorScrollListener?,
        e: RequestCheckOverlap?
    ) {
        scrollThreshold = i

        this.secondFloorScrollListener = f

        this.overlapChecker = e
    }

    fun setPullThreshold(threshold: Int) {
        this.pullThreshold = threshold
    }

    fun setLoadMoreThreshold(threshold: Int) {
        this.loadMoreThreshold = threshold
    }

    fun setFloorView(view: View?) {
        this.floorView = view
    }

    override fun setCurrentItemWithCategory(tabIndex: Int, category: String?) {
        LivingLog.debug("subCategory", "subCategory ${category}")
        // For another tab, the sub-category waits in subCategories until onPageSelected; for the
        // current tab it is applied at once, and only to an ExploreClassifyFeedFragment.
        viewPager?.let { vp ->
            if (category != null) {
                if (vp.currentItem != tabIndex) {
                    subCategories.put(tabIndex, category)
                } else {
                    getCurrentFragment()?.let {
                        (it as? ExploreClassifyFeedFragment)?.setSubCategory(category)
                    }

                }
            }
        }
        LivingLog.debug("scott", "setCurrentItem subCategory ${category}")
        viewPager?.currentItem = tabIndex

    }

    // Within this class, only onFloorClick sets it true, and resetFloorState sets it back to
    // false.
    fun setSecondFloorShown(shown: Boolean) {
        secondFloorShown = shown
    }

    fun getSideIconOrNull(): ImageView? {
        return floatIcon
    }


}
