/*
 * Hosts the nearby section: a ViewPager of sub-pages (dynamic, explore, people, and optionally a
 * square page) with a tab strip, a filter popup, a finder entry and a one-time hint bubble.
 * onCreate picks the tab set, builds the shared filter view model from the stored filter and the
 * current location permission, and schedules the bubble. onViewCreated wires the pager, the tab
 * strip and the icons to the same mutable fragments list. Page changes, hiding and tab reselection
 * close the filter popup, while hiding, the visibility hint and resume pause or resume explore
 * playback through getCurrentFragment. Location permission is requested on the first resume when
 * allowed, and otherwise re-synced into the view model on each resume.
 */
package com.bralefen.main.nearby.container

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.astuetz.PagerSlidingTabStripEx
import com.bralefen.XpackConfig
import com.bralefen.base.BaseFragment
import com.bralefen.base.BasePagerAdapter
import com.bralefen.base.permission.PermissionManager
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.home.bean.OperateInfo
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.home.channels.city.requestLocationPermission
import com.bralefen.immerse.HeightWindowInsets
import com.bralefen.main.TabFragListener
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.nearby.BaseNearbyFragment
import com.bralefen.main.nearby.people.NearbyPeopleFragment
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.nearby.dynamic.NearbyDynamicFragment
import com.bralefen.nearby.explore.NearbyExploreFragment
import com.bralefen.nearby.filter.NearbyContext
import com.bralefen.nearby.filter.NearbyFilterController
import com.bralefen.nearby.filter.NearbyFilterFragment
import com.bralefen.nearby.filter.NearbyPeopleFilterManger
import com.bralefen.nearby.filter.SharedFilterViewModel
import com.bralefen.nearby.filter.SharedFilterViewModelStore
import com.bralefen.nearby.square.NearbySquareFragment
import com.bralefen.staggeredfeed.RequestCheckOverlap
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.UserUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.voice.VoicePlayViewCloseEvent
import com.kailintv.xiaotuailiao.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the filter view model store and filter controller for its child pages; dismiss closes
 * the filter popup.
 */
class NearbyContainerFragment : BaseNearbyFragment(), SharedFilterViewModelStore,
    NearbyFilterController {
    /**
     * Set on unhide and on page selection, and cleared on hide or when the visibility hint goes
     * false; it gates the playback resume in onResume.
     */
    private var isShowing: Boolean = false
    private var topBarView : View? = null
    private var tabStrip: PagerSlidingTabStripEx? = null
    private var filterIcon: ImageView? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: BasePagerAdapter? = null
    private var indicatorLayout: View? = null

    /**
     * Assigned in onCreate; reading it any earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sharedFilterViewModel: SharedFilterViewModel

    private var overlapChecker: RequestCheckOverlap? = null

    /**
     * Starts with three pages, and index 1 is the only slot where the square page is inserted or
     * removed, so size 3 means no square page and size 4 means it is present. NONE mode skips
     * synchronization; every access shown here comes from lifecycle and listener callbacks.
     */
    private val fragmentsLazy = lazy(LazyThreadSafetyMode.NONE) {
        mutableListOf<BaseFragment>(
            NearbyDynamicFragment.newInstance(),
            NearbyExploreFragment.newInstance(),
            NearbyPeopleFragment.newInstance()
        )
    }
    /**
     * The same list instance is handed to the pager adapter, so adding or removing entries changes
     * the pages once notifyDataSetChanged runs.
     */
    val fragments: MutableList<BaseFragment> by fragmentsLazy

    private var permissionManager :PermissionManager = PermissionManager()
    /**
     * Drives the hint bubble; it is observed with this fragment as lifecycle owner, so the
     * observer only runs while the fragment is at least started.
     */
    private val showIndicatorData: MutableLiveData<Boolean> = MutableLiveData<Boolean>();

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBusManager.getInstance().eventbus.isRegistered(this)) {
            EventBusManager.getInstance().eventbus.register(this)
        }
        if(activity!=null && activity is RequestCheckOverlap){
            overlapChecker = activity as? RequestCheckOverlap
        }
        // Runs before the view exists, so pagerAdapter and tabStrip are still null here and only
        // the fragments list changes; the adapter built in onViewCreated picks up the result.
        applyDefaultTab()
        sharedFilterViewModel = ViewModelProviders.of(this).get(SharedFilterViewModel::class.java)
        // The starting permission flag uses the same hasFineLocationPermission check as
        // checkLocationPermissionChange, so later comparisons match.
        sharedFilterViewModel.setContext(NearbyContext(NearbyPeopleFilterManger.load(),permissionManager.hasFineLocationPermission(requireContext())))
        // 【附近】访问用户打点
        EventAgentWrapper.onEvent(context, "nearby_visit_user_new")

        // 延迟5秒显示气泡
        ThreadUtils.postDelayed(Runnable {
            showIndicatorIfNeeded();
        }, 5000)
        showIndicatorData.observe(this) {
            onIndicatorVisibilityChanged(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ul, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getInstance().eventbus.isRegistered(this)) {
            EventBusManager.getInstance().eventbus.unregister(this)
        }
    }

    /**
     * Any permission-change event is recorded as granted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(change: CityIconManager.RequestLocationPermissionChange) {
        sharedFilterViewModel.updatePermission(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hideFilterFragment()
        }
        if (hidden) {
            pauseExplorePlayback("nearby");
            isShowing = false
        } else {
            resumeExplorePlayback("nearby")
            isShowing = true
        }
    }

    override fun onResume() {
        super.onResume()
        // shouldRequestLocationPermission reads the flag that markLocationPermissionRequested
        // sets, and firstResume limits the request to this instance's first resume. Every other
        // resume compares the real permission with the view model's copy.
        if (firstResume && shouldRequestLocationPermission()) {
            requestLocationPermission()
            markLocationPermissionRequested()
        } else {
            checkLocationPermissionChange()
        }
        firstResume = false
        // Playback resumes only if the fragment was showing, so a hidden fragment that resumes
        // along with its activity stays paused.
        if(isShowing){
            resumeExplorePlayback("nearby onResume");
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.cge).apply {
            // requestApplyInsets is only called on API 20 and above, where it exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                requestApplyInsets()
            }
            // The top bar height comes from this dimension and is passed to HeightWindowInsets for
            // applied insets.
            val barHeight = context.resources.getDimensionPixelOffset(com.qihoo.qchatkit.R.dimen.main_topbar_height)
            ViewCompat.setOnApplyWindowInsetsListener(this, HeightWindowInsets(barHeight))
            setOnClickListener {
                hideFilterFragment()
            }
            topBarView = this
        }

        viewPager = view.findViewById<ViewPager>(R.id.aa3).apply {
            val list : List<com.bralefen.base.BaseFragment> = fragments
            val adapter = BasePagerAdapter(list, childFragmentManager)
            pagerAdapter = adapter;
            // Keeps up to two pages on each side of the current one alive, so nearby pages keep
            // their state when swiped away.
            offscreenPageLimit = 2
            setAdapter(adapter)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // Fires on every scroll state change, so any playing voice view is closed as
                    // soon as a swipe starts.
                    EventBusManager.getInstance().eventbus.post(VoicePlayViewCloseEvent())
                }

                override fun onPageSelected(position: Int) {
                    hideFilterFragment()
                    ActiveDialogPopManager.onTabChanged("all")
                    // The bounds checks cover a list that has shrunk, for example after
                    // filterTabsByCloudControl leaves a single page.
                    if (position >= 0 && position < fragments.size && fragments[position] is NearbyPeopleFragment) {
                        EventAgentWrapper.onEvent(activity, "open_peoplenearby")
                    }
                    if(position >= 0 && position < fragments.size && fragments[position] is NearbySquareFragment){
                        // INVISIBLE rather than GONE keeps the icon's space, so the layout does
                        // not shift on the square page.
                        setFilterIconVisibility(false)
                        EventAgentWrapper.onEvent(activity, "nearby_square_tab_show")
                    }else{
                        setFilterIconVisibility(true)
                    }
                    // Exceptions from reporting or refreshing are swallowed; isShowing then stays
                    // as it was, and the overlap check below still runs.
                    try {
                        FinderEventsManager.reportButtonEventD(fragments[position].getPageName())
                        (getCurrentFragment() as? TabFragListener)?.onRefresh()
                        isShowing = true;
                    } catch (e: Exception) { }
                    overlapChecker?.checkOverlap()
                }
            })
        }

        tabStrip = view.findViewById<PagerSlidingTabStripEx>(R.id.aos)?.apply {
            // 绑定ViewPager到Tab
            setViewPager(getViewPager());

            setSelectedTextBold(true)
            setIndicatorResource(R.drawable.a0_)
            setShouldExpand(true)
            setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            setIndicatorResource(R.drawable.a09)

            // Clicking the current tab tells that page it was re-shown with refresh true; any
            // other tab just switches pages, which triggers onPageSelected.
            setOnPagerTabClickListener { index ->
                hideFilterFragment()
                viewPager?.let {
                    if (it.currentItem == index) {
                        getCurrentInteraction()?.onVisibleChanged(true)
                    } else {
                        it.currentItem = index
                    }
                }
            }
        }
        filterIcon = view.findViewById<ImageView>(R.id.apv).apply {
            setOnClickListener { v ->
                EventAgentWrapper.onEvent(v.context, "nearby_choose_click_new")
                // 打开选择界面
                toggleFilterFragment()
                // 隐藏指示器
                indicatorLayout?.let {
                    if (it.visibility == View.VISIBLE) {
                        it.visibility = View.GONE
                    }
                }
            }
        }

        if (XpackConfig.isEnabled()) {
            // With the finder entry shown, the tab strip gets a 106dp right margin so the entry
            // icon has room; this applies only when its parent is a RelativeLayout.
            if (tabStrip?.layoutParams is RelativeLayout.LayoutParams) {
                val params = tabStrip?.layoutParams as RelativeLayout.LayoutParams
                params.rightMargin = DisplayUtils.dip2px(106.0F)
                tabStrip?.layoutParams = params
            }
            view.findViewById<ImageView>(R.id.c9q).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    onFinderEntryClick(it)
                }
            }
        }

        // Without streamline mode the pager jumps to the default tab; with it, only the explore
        // page remains and the pager moves to index 0.
        if (!CloudControlBlockManager.instance.isStreamlineEnabled) {
            viewPager?.currentItem = defaultTabIndex
        } else {
            filterTabsByCloudControl()
        }

        indicatorLayout = view.findViewById(com.qihoo.qchatkit.R.id.indicator_layout)
    }

    /**
     * Only the false case is handled; a true hint does not resume playback.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            pauseExplorePlayback("setUserVisibleHint");
            isShowing = false
        }
    }

    override fun dismiss() {
        hideFilterFragment()
    }

    /**
     * Every branch sets index 1; they differ only in whether the square page is added (for
     * "square") or removed (anything else). Example: "square" turns [dynamic, explore, people]
     * into [dynamic, square, explore, people], which opens on square at index 1.
     */
    override fun applyDefaultTab() {
        val defaultTab = UserUtils.getNearbyDefaultTab()
        LivingLog.debug("BaseFragment", "defaultTab: $defaultTab")
        when (defaultTab) {
            "square" -> {
                defaultTabIndex = 1
                addSquareTab()
            }
            "discover" -> {
                defaultTabIndex = 1
                removeSquareTab()
            }
            else -> {
                defaultTabIndex = 1
                removeSquareTab()
            }
        }
        updateFilterIconVisibility()
    }

    private fun updateFilterIconVisibility() {
        // Index 1 is the only slot the square page takes, so its presence there decides whether
        // the filter icon shows.
        if(fragments[1] is NearbySquareFragment){
            setFilterIconVisibility(false)
        }else{
            setFilterIconVisibility(true)
        }
    }

    private fun addSquareTab() {
        // In streamline mode the square page is never added, which matches
        // filterTabsByCloudControl.
        if (CloudControlBlockManager.instance.isStreamlineEnabled) {
            return
        }
        // The size check makes this do nothing when the square page is already present.
        if (fragments.size == 3) {
            fragments.add(1, NearbySquareFragment.newInstance())
            pagerAdapter?.notifyDataSetChanged()
            tabStrip?.notifyDataSetChanged()
        }
    }

    private fun removeSquareTab() {
        if (fragments.size == 4) {
            val index = viewPager?.currentItem
            // Removing index 1 shifts the later pages down by one, so the current item is moved
            // first to keep the same page selected; for example, people at index 3 becomes index
            // 2.
            if (index != null && index > 1) {
                viewPager?.setCurrentItem(index - 1)
            }
            fragments.removeAt(1)
            pagerAdapter?.notifyDataSetChanged()
            tabStrip?.notifyDataSetChanged()
        }
    }

    private fun requestLocationPermission(){
        // The callback's success value is written to the view model whether or not permission was
        // granted.
        requestLocationPermission(requireContext(),object :LocationPermissionRequestView.Listener{
            override fun onLocationResult(
                iconBean: CityIconManager.CityIconBean?,
                success: Boolean
            ) {
                sharedFilterViewModel.updatePermission(success)
            }
        })
    }

    private fun shouldRequestLocationPermission() : Boolean{
        // True only when the one-time flag is unset and fine location is not yet granted.
        return !PreferenceCacheManagerLite.getBoolean("isShowLocationPermissionRequest",false) && !permissionManager.hasFineLocationPermission(context)
    }

    private fun checkLocationPermissionChange(){
        val hasPermission = permissionManager.hasFineLocationPermission(requireContext())
        // Only a mismatch triggers an update, and the update is applied one second later.
        if(sharedFilterViewModel.hasPermission() != hasPermission){
            ThreadUtils.postDelayed({
               sharedFilterViewModel.updatePermission(hasPermission)
            },1000)
        }
    }

    private fun markLocationPermissionRequested(){
        // Sets the flag that shouldRequestLocationPermission reads, so the automatic request is
        // not repeated.
        PreferenceCacheManagerLite.putBoolean("isShowLocationPermissionRequest",true)
    }

    private fun setFilterIconVisibility(visibility: Boolean) {
        if(visibility)
            filterIcon?.setVisibility(View.VISIBLE)
        else
            filterIcon?.setVisibility(View.INVISIBLE)
    }

    /**
     * Only the explore page has playback to pause; other pages, or a missing pager or adapter, are
     * ignored.
     */
    fun pauseExplorePlayback(from: String) {
        val item = getCurrentFragment()
        if (item != null && item is NearbyExploreFragment) {
            item.pauseRefresh("nearby")
        }
    }

    fun resumeExplorePlayback(from: String) {
        val item = getCurrentFragment()
        if (item != null && item is NearbyExploreFragment) {
            item.resumeRefresh("nearby")
        }
    }

    /**
     * Asks the adapter for the item at the current position instead of indexing fragments; returns
     * null before onViewCreated or when the item is not a BaseFragment.
     */
    fun getCurrentFragment(): BaseFragment? {
        val vp = viewPager
        val adapter = pagerAdapter
        return if (vp != null && adapter != null) {
            val item = adapter.instantiateItem(vp, vp.currentItem)
            if (item is BaseFragment) item else null
        } else {
            null
        }
    }

    /**
     * Reads the fragments list directly; returns null when the pager is missing, the position is
     * out of range or the page lacks the interface.
     */
    private fun getCurrentInteraction(): NearbySubFragmentInteraction? {
        val position = viewPager?.currentItem ?: return null
        if (position < 0 || position >= fragments.size) return null
        return fragments[position] as? NearbySubFragmentInteraction
    }

    fun getViewPager(): ViewPager? {
        return viewPager
    }

    private fun onFinderEntryClick(view: View) {
        val operateInfo = OperateInfo()
        // Posts an OperateInfo with mode 1 on the event bus for a subscriber to handle.
        operateInfo.mode = 1
        EventBusManager.getInstance().eventbus.post(operateInfo)
        FinderEventsManager.reportStarLiveClick("附近")
    }

    /**
     * Each page type has its own reload call; explore reloads its cloud control settings instead
     * of refreshing.
     */
    override fun refreshSubFragments() {
        for(it in fragments){
            if(it is NearbySquareFragment)
                it.refresh()
            else if(it is NearbyDynamicFragment)
                it.refresh()
            else if(it is NearbyExploreFragment)
                it.loadCloudControl()
            else if(it is NearbyPeopleFragment)
                it.refresh()
        }
    }

    override fun onTabReselected(repeat :Boolean){
        // isAdded guards the child fragment manager access, which throws when the fragment is not
        // attached.
        if(isAdded)
            hideFilterFragment()
        getCurrentInteraction()?.onVisibleChanged(repeat)
    }

    private fun isSquareTabSelected(): Boolean {
        val position = viewPager?.currentItem
        // Used by the bubble so that it never appears over the square page.
        return if (position == null) {
            false
        } else {
            fragments[position] is NearbySquareFragment
        }
    }

    private fun filterTabsByCloudControl(){
        // Keeps only the explore page, so [dynamic, explore, people] becomes [explore]. The loop
        // runs over a copy so the list can be changed during it, and the pager moves to 0 first.
        if(CloudControlBlockManager.instance.isStreamlineEnabled && fragments.size > 1){
            viewPager?.setCurrentItem(0)
            val newFragments = fragments.toList()
            for(item in newFragments){
                if(item is NearbySquareFragment){
                    fragments.remove(item)
                    continue
                }
                if(item is NearbyDynamicFragment){
                    fragments.remove(item)
                    continue
                }
                if(item is NearbyExploreFragment){
                    continue
                }
                if(item is NearbyPeopleFragment){
                    fragments.remove(item)
                    continue
                }
            }
            pagerAdapter?.notifyDataSetChanged()
            tabStrip?.notifyDataSetChanged()
        }
    }

    /**
     * The tagged fragment's presence is the popup's open state, so a second click closes it.
     * commitNow runs at once so the next lookup sees the change, and the AllowingStateLoss variant
     * does not throw after state is saved.
     */
    private fun toggleFilterFragment() {
        val existing = childFragmentManager.findFragmentByTag("NearbyFilter")
        if (existing != null) {
            hideFilterFragment()
        } else {
            childFragmentManager.beginTransaction()
                .add(R.id.apx, NearbyFilterFragment.newInstance(), "NearbyFilter")
                .commitNowAllowingStateLoss()
        }
    }

    // 隐藏筛选PopUp
    private fun hideFilterFragment() {
        val existing = childFragmentManager.findFragmentByTag("NearbyFilter")
        if (existing != null) {
            childFragmentManager.beginTransaction().remove(existing).commitNowAllowingStateLoss()
        }
    }

    /**
     * Cleared at the end of the first onResume.
     */
    private var firstResume: Boolean = true;

    private fun showIndicatorIfNeeded() {
        // Defaults to true, so the bubble can show until onIndicatorVisibilityChanged stores
        // false.
        if (PreferenceManagerLite.getBoolean("key_nearby_show_indicator", true)) {
            showIndicatorData.value = true
        }
    }

    private fun onIndicatorVisibilityChanged(visible:Boolean) {
        if (visible) {
            // On the square page the bubble is skipped and the flag stays true, so it can appear
            // after a later onCreate.
            if (isSquareTabSelected()) {
                return
            }
            // 显示气泡逻辑
            indicatorLayout?.visibility = View.VISIBLE
            PreferenceManagerLite.putBoolean("key_nearby_show_indicator", false)
            // 5秒后隐藏
            ThreadUtils.postDelayed(Runnable {
                hideIndicator()
            }, 5000)
        } else {
            indicatorLayout?.visibility = View.GONE
        }
    }

    private fun hideIndicator() {
        // Goes through the LiveData so that the observer hides the layout.
        showIndicatorData.value = false
    }

    companion object {
        @JvmStatic
        fun newInstance(): NearbyContainerFragment {
            return NearbyContainerFragment()
        }
        /**
         * A companion field shared by all instances; applyDefaultTab overwrites it in onCreate
         * before onViewCreated reads it.
         */
        private var defaultTabIndex = 2
    }
}
