/*
 * Shows the current user's profile page, which switches between a user tab and an anchor tab, each
 * a child fragment placed in the same container. onViewCreated builds a MeFragmentDataLoader whose
 * callback caches five beans, recomputes the task state and pushes the beans into whichever child
 * fragments exist. A child created later receives the cached beans plus the unread count and
 * indicator flags when it is first added. The tab is restored from preferences on view creation
 * and on every resume, and tabIndex tracks the tab on screen. fragmentShowed, kept current by the
 * lifecycle and hidden-state callbacks, decides whether the host activity shows the inlet flow
 * view.
 */
package com.bralefen.profile.me.my

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.engine.logfile.LogManagerLite
import com.bralefen.XpackConfig
import com.bralefen.base.BaseApplication
import com.bralefen.base.BaseFragment
import com.bralefen.base.WeakHandler
import com.bralefen.bean.AchievementMedalListBean
import com.bralefen.bean.AuchorBean
import com.bralefen.childmode.ChildModeDialogHelper
import com.bralefen.childmode.ChildModePageView
import com.bralefen.effvideo.LocalVideoManager
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.immerse.PaddingWindowInsets
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.laboratory.LaboratoryActivity
import com.bralefen.main.MainActivity
import com.bralefen.main.home.bean.TabEvent
import com.bralefen.main.message.chatlist.ChatSessionListActivity
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.me.ChildModeSettingActivity
import com.bralefen.me.ModifyUserActivity
import com.bralefen.me.SettingActivity
import com.bralefen.me.bean.StarNumBean
import com.bralefen.mytask.MyTaskState
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.profile.me.MeFragmentDataLoader
import com.bralefen.profile.me.MeFragmentHook
import com.bralefen.profile.me.account.NewAccountActivity
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.profile.views.InletFlowView
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.ranklist.bean.RankGiftDataBean
import com.bralefen.snackbar.SnackBarBaseFragmentActivity
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.utils.DeviceUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.TextViewWithBlodFont
import com.bralefen.virtualimage.VirtualEditActivity
import com.bralefen.wallet.bean.WalletBean
import com.kailintv.xiaotuailiao.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Both child fragments get this class as their listener through setListener(this), so the Listener
 * overrides below handle the clicks raised inside either tab.
 */
class MyFragment : BaseFragment(),View.OnClickListener,Listener,WeakHandler.IHandler{

    /**
     * Copy of taskState.isShowRedDot taken in refreshUserInfo; it is passed only to a child
     * fragment at the moment that child is created.
     */
    private var showRedDot:Boolean = false

    private var inletFlowView: InletFlowView? = null

    /**
     * A stored index of 1 picks the anchor tab and any other non-negative value picks the user
     * tab. With no stored choice (a negative index), the anchor tab wins only when a threshold is
     * set (>= 0) and the charm level reaches it. For example, threshold 5 and level 7 gives the
     * anchor tab, while threshold -1 gives the user tab. The tabIndex checks skip building a
     * transaction for the tab already on screen, since this runs both in onViewCreated and in
     * every onResume.
     */
    private fun restoreTab(){
        if(PreferenceManager.getMyTabIndex()>=0){
            if(PreferenceManager.getMyTabIndex()==1){
                if (tabIndex != 1){
                    showAnchorTab()
                }
            }else{
                if (tabIndex != 0){
                    showUserTab()
                }
            }
        }else{
            if(PreferenceManager.getAnchorTabCharmLevel()>=0&&UserUtils.getCharmLevel()>=PreferenceManager.getAnchorTabCharmLevel()){
                if (tabIndex != 1){
                    // Picking the anchor tab automatically marks the tip as shown, and restoreTab
                    // runs before initChildModeTip in onViewCreated, so the tip is then never
                    // inflated.
                    PreferenceManager.setMyTabTipShown()
                    showAnchorTab()
                }
            }else{
                if (tabIndex != 0){
                    showUserTab()
                }
            }
        }
    }

    /**
     * Latest loader results. They stay null until the first onDataLoaded and are handed to a child
     * fragment when it is created, so a tab opened later starts with current data.
     */
    private var anchorBean: AuchorBean? = null
    private var walletBean: WalletBean? = null
    private var rankGiftBean: RankGiftDataBean? = null
    private var clubInfo: KnightGroupMyClubInfo? = null
    private var medalListBean: AchievementMedalListBean? = null

    /**
     * True while the page counts as visible; isInletFlowShown requires it.
     */
    private var fragmentShowed=false

    private var userFragment: MyUserFragment? = null
    private var anchorFragment: MyAnchorFragment? = null

    /**
     * Seeded from the fragment arguments and changed only through showMsgIndicator.
     */
    private var msgIndicatorShown = false

    private var dataLoader: MeFragmentDataLoader? = null
    private var currentFragment: Fragment? = null

    private var titleBar: RelativeLayout? = null
    private var xpackView: View? = null
    private var userTab: TextView? = null
    private var anchorTab: TextView? = null
    private var insetsView: View? = null
    private var tabLayout: LinearLayout? = null
    private var settingsButton: TextView? = null

    private var childModeTipLayout: LinearLayout? = null

    private val hook = MeFragmentHook()

    private val taskState = MyTaskState()

    /**
     * Stays -1 until the first switch, so the first restoreTab always performs one. After that it
     * is 0 for the user tab and 1 for the anchor tab; it is also saved on tab clicks and sent to
     * SettingActivity as pageIndex.
     */
    private var tabIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so user and level-up events still arrive
        // while the page is hidden or paused.
        EventBusManager.getInstance().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ug, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending tip-hide runnable posted by initChildModeTip, so it cannot run after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBusManager.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(userBean: UserBean) {
        LivingLog.d("my_fragment", "ContentChanged userBean" + userBean.errno)
        // Only the listed type codes reload the profile data; other UserBean events are just
        // logged. dataLoader is null until onViewCreated, so an earlier event does nothing.
        when(userBean.type){
            3, 4, 6, 25, 36, 40, 43, 28, 29 -> {
                dataLoader?.reqData(UserUtilsLite.getUserId())
            }
        }
    }

    /**
     * Hides the previous child only when it differs from the one being shown; a null transaction
     * makes this a no-op. It must run before currentFragment is reassigned, because it reads the
     * old value.
     */
    private fun hideOtherFragment(fragment: Fragment?, fragmentTrans: FragmentTransaction?) {
        val current = currentFragment
        if (current != null && current != fragment) {
            fragmentTrans?.hide(current)
        }
    }

    private fun refreshDataTask(){
        reloadData()
    }

    /**
     * -1 means no count has been received yet. showMsgIndicator only acts while this value is 0 or
     * less.
     */
    private var unreadCount = -1

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LivingLog.i("dev_trace","MyFragment: onHiddenChanged() hidden: $hidden")
        if (!hidden) {
            fragmentShowed=true
            FinderEventsManager.reportSimpleEventI()
        } else {
            fragmentShowed=false
        }

        // The host activity re-evaluates the inlet flow view after every hide or show, using the
        // fragmentShowed value just set.
        updateInletFlowVisibility()
    }

    override fun onPause() {
        LivingLog.v("dev_trace","MyFragment: onPause()")
        // Cleared before updateInletFlowVisibility so that the inlet flow view is hidden while the
        // page is paused.
        fragmentShowed = false

        updateInletFlowVisibility()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        restoreTab()
        // needsRefresh turns true only after a successful load, so the task state is recomputed on
        // resume only once loader data exists.
        if (needsRefresh) {
            refreshUserInfo()
        }
        reloadData()
        FinderEventsManager.reportSimpleEventI()
        LivingLog.i("dev_trace","MyFragment: onResume()")
        // fragmentShowed is restored only when the main activity reports this fragment as its
        // current page, so a resume behind another tab keeps the inlet flow hidden.
        if (activity is MainActivity && (activity as MainActivity).currentFragment != null
                && (activity as MainActivity).currentFragment == this) {

            fragmentShowed=true
            LivingLog.i("dev_trace","MyFragment: onResume() fragmentShowed = true")
            updateInletFlowVisibility()
        }
    }

    private var needsRefresh = false

    private var goldBorderView: GoldBorderRoundedView? =null

    private var nameView: TextViewWithBlodFont? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val insetsView: View = view.findViewById(R.id.cf9)
        // requestApplyInsets exists from API 20. It asks for a fresh insets dispatch so the
        // PaddingWindowInsets listener set next gets applied.
        if (Build.VERSION.SDK_INT >= 20) {
            insetsView.requestApplyInsets()
        }
        ViewCompat.setOnApplyWindowInsetsListener(insetsView, PaddingWindowInsets())
        this.insetsView = insetsView
        val mSwipeToload: SwipeToLoadLayout = view.findViewById(com.qihoo.qchatkit.R.id.swipe_toLoad_layout)
        mSwipeToload.setSwipeStyle(5)

        dataLoader = MeFragmentDataLoader(UserUtilsLite.getUserId(),object:MeFragmentDataLoader.MeFragmentDataLoadListener{
            override fun onDataLoaded(anchorBean: AuchorBean?, walletBean: WalletBean?, rankGiftBean: RankGiftDataBean?, clubInfo: KnightGroupMyClubInfo?, medalListBean: AchievementMedalListBean?) {
                // The load may finish after the page is gone; the callback then drops the result
                // instead of touching detached views.
                if(context==null||this@MyFragment.isPageDestroyed()){
                    return
                }
                // After the first successful load, each later onResume also recomputes the task
                // state.
                this@MyFragment.setNeedsRefresh(true)
                this@MyFragment.anchorBean=anchorBean
                this@MyFragment.walletBean=walletBean
                this@MyFragment.rankGiftBean=rankGiftBean
                this@MyFragment.clubInfo=clubInfo
                this@MyFragment.medalListBean=medalListBean

                this@MyFragment.refreshUserInfo()
                // Only child fragments that already exist are updated here; one created later
                // takes the cached beans in showAnchorTab or showUserTab.
                userFragment?.updateContent(anchorBean, walletBean, rankGiftBean, clubInfo, medalListBean)
                anchorFragment?.updateHeaderData(anchorBean, walletBean, rankGiftBean, clubInfo, medalListBean)
                // Ends the pull-to-refresh spinner; onLoadFailed does the same, so a failed load
                // does not leave it spinning.
                mSwipeToload.setRefreshing(false)

                goldBorderView?.showWithOptions(anchorBean,null,0,null,false,false)
                nameView?.text=anchorBean?.verifiedName

                // Posted after every successful load, including the reloads triggered by each
                // onResume and each pull-to-refresh.
                EventBusManager.getInstance().getBus().post(TabEvent(4));
            }

            override fun onLoadFailed() {
                mSwipeToload.setRefreshing(false)
            }

            override fun onStarNumLoaded(starNumBean: StarNumBean?) {
            }
        })
        mSwipeToload.setOnRefreshListener {
            refreshDataTask()
        }
        // The header is first filled from the locally cached current user, so it is not blank
        // before the network result replaces it with anchorBean.
        val me = UserUtils.getCurrentUserBean()
        goldBorderView=view.findViewById<GoldBorderRoundedView>(R.id.e0u)
        goldBorderView?.setBorderColor(0)
        goldBorderView?.showWithOptions(me,null,0,null,false,false)

        nameView=view.findViewById<TextViewWithBlodFont>(R.id.e12)
        nameView?.text=me?.verifiedName

        titleBar=view.findViewById<RelativeLayout>(R.id.dai)
        // The title bar starts fully transparent; onScrollChanged fades it in as the content
        // scrolls.
        titleBar?.setAlpha(0F)

        xpackView=view.findViewById<View>(R.id.eve)

        this.fragmentShowed=true

        val sv = view.findViewById<ScrollView>(com.qihoo.qchatkit.R.id.id_stickynavlayout_innerscrollview)
        sv.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                this@MyFragment.onScrollChanged(sv)
            }

        })

        if (DeviceUtils.shouldDisableOverScroll()) {
            sv.overScrollMode = View.OVER_SCROLL_NEVER
        }
        // in child mode the page swallows all touches
        if (PreferenceManagerLite.isChildModeEnabled()) {
            sv.setOnTouchListener { v, event -> onChildTouch(v, event) }
        }
        // In child mode the swipe layout also consumes every touch, so pull-to-refresh cannot
        // start. A ChildModePageView is overlaid and pushed down by the title-bar height plus the
        // status-bar height.
        if (PreferenceManagerLite.isChildModeEnabled()) {
            mSwipeToload.setOnTouchListener { _, _ -> true }
            val childModePageView = ChildModePageView(context)
            val titleHeight = DisplayUtils.getDimensionPixelSize(context, R.dimen.a2v)
            val statusHeight = DisplayUtils.getDimensionPixelSize(context, R.dimen.l9)
            val offset = titleHeight + statusHeight
            val lp = childModePageView.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is written into the view's existing layout params, which are then used
            // when the view is added to the root.
            lp.topMargin = offset
            (view as ViewGroup).addView(childModePageView)
        }
        hook.onViewCreated(view)
        tabLayout = view.findViewById(R.id.c5k)
        userTab = view.findViewById(R.id.el7)
        anchorTab = view.findViewById(R.id.e48)
        userTab?.setOnClickListener(this)
        anchorTab?.setOnClickListener(this)
        settingsButton = view.findViewById(R.id.eia)
        settingsButton?.setOnClickListener(this)
        // The arguments are read before restoreTab creates the first child, so that child receives
        // the unread count and indicator state.
        val args = arguments
        if(args!=null){
            unreadCount = args.getInt("msgUnreadCount")
            msgIndicatorShown = args.getBoolean("msgIndicatorState")
        }
        // This must run after the tab views, settings button and title views are assigned, because
        // switching tabs restyles all of them.
        restoreTab()
        initChildModeTip(view)
        inletFlowView = view.findViewById(R.id.bf6)
        getInletFlowData()
    }

    /**
     * Alpha is scrollY / 57: scrollY 0 gives 0, 28 gives about 0.49 and 57 gives 1.0; larger
     * offsets pass values above 1 unchanged. The title bar is clickable only while the view is
     * scrolled. The tab row hides as soon as alpha is above zero, and any downward scroll
     * dismisses the child-mode tip.
     */
    private fun onScrollChanged(sv:ScrollView){
        val scrollViewScrolledHeight = sv.scrollY
        val alpha = scrollViewScrolledHeight / 57.0
        titleBar?.setAlpha(alpha.toFloat())
        titleBar?.isClickable = scrollViewScrolledHeight != 0
        tabLayout?.visibility=if(alpha>0) View.GONE else View.VISIBLE
        if (scrollViewScrolledHeight > 0) {
            hideChildModeTip()
        }
    }

    /**
     * Bound to the main looper; this fragment uses it only to post the delayed tip hide.
     */
    private val handler =  WeakHandler(this, Looper.getMainLooper())

    fun setNeedsRefresh(q:Boolean){
        needsRefresh = q
    }

    /**
     * Does nothing unless the context is a SnackBarBaseFragmentActivity, which owns the inlet flow
     * view shown on this tab.
     */
    fun updateInletFlowVisibility() {
        val activity = context
        if (activity is SnackBarBaseFragmentActivity) {
            activity.setMyTabInletFlowViewVisible(isInletFlowShown)
        }
    }

    /**
     * Shows the tip at most once, since the preference is set as soon as the stub is inflated. The
     * tip hides itself after 10000 ms and also disappears earlier on scroll or when the anchor tab
     * is shown.
     */
    private fun initChildModeTip(view: View) {
        if (PreferenceManager.isMyTabTipShown()) {
            return
        }

        val viewChildModeTipStub = view.findViewById<ViewStub>(R.id.f1t)
        viewChildModeTipStub.inflate()

        childModeTipLayout = view.findViewById(R.id.c55)
        PreferenceManager.setMyTabTipShown()
        handler.postDelayed({
            hideTipDelayed()
        }, 10000)
    }

    private fun hideTipDelayed() {
        hideChildModeTip()
    }

    private fun hideChildModeTip() {
        // The null check covers the case where the tip was never inflated because it had already
        // been shown before.
        if (childModeTipLayout != null && childModeTipLayout!!.visibility == View.VISIBLE) {
            childModeTipLayout!!.visibility = View.GONE
        }
    }

    /**
     * Both tab clicks log the same event before the early return, so tapping the active tab is
     * still counted but neither switches nor saves the index. A real switch is saved, and from
     * then on restoreTab follows it instead of the charm-level rule.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if(id==R.id.el7){
            EventAgentWrapper.onEvent(activity,"switch_to_host_mine");
            if(tabIndex == 0)return
            showUserTab()
            PreferenceManager.setMyTabIndex(tabIndex)
        }else if(id==R.id.e48){
            EventAgentWrapper.onEvent(activity,"switch_to_host_mine");
            if(tabIndex==1)return
            showAnchorTab()
            PreferenceManager.setMyTabIndex(tabIndex)
        }else if(id==R.id.eia){
            openSettings()
        }
    }

    /**
     * In child mode a separate settings screen opens without the page index; otherwise
     * SettingActivity receives the current tabIndex.
     */
    private fun openSettings() {
        if (PreferenceManagerLite.isChildModeEnabled()) {
            startActivity(Intent(activity, ChildModeSettingActivity::class.java))
        } else {
            val intent = Intent(activity, SettingActivity::class.java)
            intent.putExtra("pageIndex",tabIndex)
            startActivity(intent)
        }
        EventAgentWrapper.onEvent(activity,"setting_enter");
        EventAgentWrapper.onEvent(activity,"me_set_click");
    }

    /**
     * Requests the profile data and the star list together. It does nothing until onViewCreated
     * has created the loader.
     */
    fun reloadData() {
        dataLoader?.let {
            it.reqData(UserUtilsLite.getUserId())
            it.reqStarList()
        }
    }

    override fun onOpenAccount() {
        startActivity(Intent(activity, NewAccountActivity::class.java))
    }

    override fun onHelpClick() {
        val w: JumpUtils.H5Inner = JumpUtils.H5Inner.create(H5UrlConstants.HELP_URL)!!
        w.setShowShare(false)
        w.start()
        EventAgentWrapper.onEvent(activity,"help_enter");
    }

    override fun onEquipmentClick() {
        EventAgentWrapper.onEvent(activity,"waixianzhuangbei_mine");
        // The URL stored in preferences wins when it is not empty; otherwise the built-in constant
        // is used. The page opens for result under code 1002, which onActivityResult handles.
        var url: String? = PreferenceManagerLite.getStringValue("my_equipment_h5")
        if(TextUtils.isEmpty(url)){
            url = H5UrlConstants.MY_EQUIPMENT
        }
        val w: JumpUtils.H5Inner = JumpUtils.H5Inner.create(url)!!
        w.setShowShare(false)
        w.startForResult(activity, 1002)
    }

    override fun onTaskClick() {
        // 我的任务
        EventAgentWrapper.onEvent(activity,"renwu_mine");
        // taskState.type is the value computed by the last refreshUserInfo call. Clearing the
        // first-visit flag lets the next refreshUserInfo move to a later rule.
        if(taskState.type == "fist_vist_my_task"){
            PreferenceManager.setFirstVisitMyTask(false)
        }else if(taskState.type == "rewards_can_receive"){

        }else if(taskState.type == "unSignined"){

        }
        // The check-in view event is logged for the two sign-in states where the check-in is not
        // fully done: not signed in, or signed in with the gift unopened.
        if(taskState.type == "unSignined" || taskState.type == "unopenGift"){
            EventAgentWrapper.onEvent(activity,"checkin_mycheck_view")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from the equipment page (request 1002) triggers a fresh medal list
        // request.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            dataLoader?.requestH5MedalList()
        }
    }

    override fun onEditProfileClick() {
        val intent = Intent(context, ModifyUserActivity::class.java)
        context?.startActivity(intent)
        EventAgentWrapper.onEvent(context,"edit_my_profile");
    }

    override fun onVirtualImageClick() {
        val activity = activity
        // Nothing is logged and nothing opens while the fragment is detached.
        if (activity != null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "MyImage_EntranceBtn_Click", "from", "0")
            VirtualEditActivity.start(activity)
        }
    }

    override fun onMessageClick() {
        EventAgentWrapper.onEvent(activity,"xiaoxi_mine");
        FinderEventsManager.reportPrivateLetterClick("我的")
        context?.startActivity(Intent(activity, ChatSessionListActivity::class.java))
    }

    override fun handleMessage(msg: Message?) {
        TODO("Not yet implemented")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(pushUserLevel: PushAnchorLevelUpBean) {
        anchorFragment?.setCharmCount(pushUserLevel.charmlevel)
    }

    /**
     * The count is stored as well as forwarded, so a child created later starts with it.
     */
    fun setUnreadCount(unreadCount: Int) {
        this.unreadCount = unreadCount
        userFragment?.setMessageCount(unreadCount)
        anchorFragment?.setMessageCount(unreadCount)
    }

    /**
     * While a positive unread count is known, the call is ignored and the stored flag stays
     * unchanged. For example, with unreadCount 3 nothing happens, while with 0 or -1 the flag is
     * stored and pushed to both children.
     */
    fun showMsgIndicator(show: Boolean) {
        LogManagerLite.getInstance().logMessage("redpoint", "showMsgIndicator---unReadCount==$unreadCount-----show==$show")
        if (unreadCount > 0) {
            return
        }
        msgIndicatorShown = show
        userFragment?.setMessageIndicator(show)
        anchorFragment?.setRedDotVisible(show)
    }

    /**
     * The first matching rule sets the task state. For example, with tasks enabled, the first
     * visit already done and 2 unopened rewards, the state is "rewards_can_receive" whatever the
     * sign-in status. The reward count is read again for the badges that both children display.
     */
    fun refreshUserInfo() {
        val unopenCount = PreferenceManager.getMyTaskRewardCount(UserUtilsLite.getUserId())
        if (PreferenceManager.isMyTaskEnabled() && PreferenceManager.isFirstVisitMyTask()) {
            taskState.type = "fist_vist_my_task"
        } else if (PreferenceManager.isMyTaskEnabled() && unopenCount > 0) {
            taskState.type = "rewards_can_receive"
        } else if (PreferenceManager.isSigninEnabled() && !UserUtils.isSigninStatus()) {
            taskState.type = "unSignined"
        } else if (PreferenceManager.isSigninEnabled() && UserUtils.isSigninStatus() && !UserUtils.isSigninOpenGift()) {
            taskState.type = "unopenGift"
        } else if (PreferenceManager.isSigninEnabled() && UserUtils.isSigninStatus()) {
            taskState.type = "Signined"
        } else {
            taskState.type = "unknown"
        }
        val flag = taskState.isShowRedDot

        val unopenCount2 = PreferenceManager.getMyTaskRewardCount(UserUtilsLite.getUserId())
        userFragment?.setNoticeCount(unopenCount2)
        anchorFragment?.setBadgeCount(unopenCount2)
        // Only stored for children created later; existing children get just the badge counts set
        // above.
        this.showRedDot = flag
    }

    fun updateCharmLevel(charmLevel: Int) {
        anchorFragment?.setCharmCount(charmLevel)
    }

    /**
     * A fragment already registered under the tag, as after recreation, is reused and shown.
     * Otherwise a new one is built from the same arguments and the cached data. The custom
     * animations are set before add or show so that they apply to this transaction.
     */
    private fun showAnchorTab() {
        var fragmentTrans: FragmentTransaction? = fragmentManager?.beginTransaction()
        fragmentTrans?.setCustomAnimations(R.anim.au, R.anim.aw)
        anchorFragment = fragmentManager?.findFragmentByTag("MyAnchorFragment") as MyAnchorFragment?
        if (anchorFragment == null) {
            anchorFragment = MyAnchorFragment.newInstance(arguments)
            anchorFragment?.setListener(this)
            anchorFragment?.let {
                fragmentTrans?.add(R.id.aru,it, "MyAnchorFragment")
                it.setAnchorData(anchorBean,
                        walletBean, rankGiftBean, clubInfo, medalListBean, showRedDot, unreadCount, msgIndicatorShown)
            }
        } else {
            anchorFragment?.let { fragmentTrans?.show(it) }
        }
        hideOtherFragment(anchorFragment, fragmentTrans)
        currentFragment = anchorFragment
        // commitAllowingStateLoss lets the switch go through even when it happens after the
        // activity has saved its state.
        fragmentTrans?.commitAllowingStateLoss()
        userTab?.isSelected = false
        anchorTab?.isSelected = true
        userTab?.paint?.isFakeBoldText = false
        anchorTab?.paint?.isFakeBoldText = true
        userTab?.setTextColor(resources.getColor(R.color.a7m))
        anchorTab?.setTextColor(resources.getColor(R.color.a7l))
        tabLayout?.setBackgroundResource(R.drawable.acn)
        settingsButton?.setTextColor(resources.getColor(R.color.a7n))
        // On the anchor tab the xpack view depends on XpackConfig, while showUserTab always makes
        // it visible.
        if(XpackConfig.isEnabled()){
            xpackView?.visibility = View.VISIBLE
        }else{
            xpackView?.visibility = View.GONE
        }
        nameView?.setTextColor(resources.getColor(R.color.a7o))
        insetsView?.setBackgroundResource(R.drawable.a1a)
        titleBar?.setBackgroundResource(R.drawable.a1a)
        // tabIndex is set only after the transaction and restyling; onClick then saves this new
        // value.
        tabIndex = 1
        // Switching to the anchor tab also dismisses the child-mode tip early.
        hideChildModeTip()
    }

    private fun showUserTab() {
        var fragmentTrans: FragmentTransaction? = fragmentManager?.beginTransaction()
        fragmentTrans?.setCustomAnimations(R.anim.ay, R.anim.b0)
        userFragment = fragmentManager?.findFragmentByTag("MyUserFragment") as MyUserFragment?
        if (userFragment == null) {
            userFragment = MyUserFragment.newInstance(arguments)
            userFragment?.setListener(this)
            userFragment?.let {
                fragmentTrans?.add(R.id.aru,it, "MyUserFragment")
                it.setUserData(anchorBean,
                        walletBean, rankGiftBean, clubInfo, medalListBean, showRedDot, unreadCount, msgIndicatorShown)
            }
        } else {
            userFragment?.let { fragmentTrans?.show(it) }
        }
        hideOtherFragment(userFragment, fragmentTrans)
        currentFragment = userFragment
        fragmentTrans?.commitAllowingStateLoss()
        userTab?.isSelected = true
        anchorTab?.isSelected = false
        userTab?.paint?.isFakeBoldText = true
        anchorTab?.paint?.isFakeBoldText = false
        userTab?.setTextColor(resources.getColor(R.color.a7r))
        anchorTab?.setTextColor(resources.getColor(R.color.a7q))
        tabLayout?.setBackgroundResource(R.drawable.aco)
        settingsButton?.setTextColor(resources.getColor(R.color.a7s))
        insetsView?.setBackgroundResource(R.drawable.a1b)
        titleBar?.setBackgroundResource(R.drawable.a1b)
        xpackView?.visibility = View.VISIBLE
        nameView?.setTextColor(resources.getColor(R.color.a7t))
        tabIndex = 0
    }


    /**
     * The view is shown only when the response carries a data.config object; missing image or
     * schema fields become empty strings through optString. Failures are ignored, leaving the view
     * as it was. When the view reports it is shown, the host activity re-evaluates visibility.
     */
    fun getInletFlowData() {
        val jsonRequest = JsonRequest(HttpConstant.LIVE.INLET_FLOW_CONFIG, object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                if (json != null) {
                    val data = json.optJSONObject("data")
                    if (data != null) {
                        val config = data.optJSONObject("config")
                        if (config != null) {
                            val imageUrl = config.optString("image")
                            val schemeUrl = config.optString("schema")
                            inletFlowView?.show(imageUrl, schemeUrl) {
                                if(it){
                                    updateInletFlowVisibility()
                                }
                            }
                        }
                    }
                }
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, errobj: JSONObject?) {
            }
        })
        HttpClient.addRequest(jsonRequest)
    }

    /**
     * All three conditions must hold: the view exists, it is visible and the page counts as shown.
     */
    val isInletFlowShown: Boolean
        get() = inletFlowView != null && inletFlowView!!.visibility == View.VISIBLE && fragmentShowed

    override fun onAchievementClient() {
        EventAgentWrapper.onEvent(activity,"wodechengjiu_mine")
        val w: JumpUtils.H5Inner = JumpUtils.H5Inner.create(H5UrlConstants.MY_ACHIEVEMENT)!!
        w.setUserId(UserUtilsLite.getUserId())
        w.setTitleBgColor(com.qihoo.qchat.R.color.color_gray_222222)
        w.setTitleTextColor(com.qihoo.qchat.R.color.color_white_ffffff)
        w.start()
    }

    override fun onWalletClick() {
        EventAgentWrapper.onEvent(activity,"wodebeibao_mine")
        val w: JumpUtils.H5Inner = JumpUtils.H5Inner.create(H5UrlConstants.MY_BACKPACK)!!
        w.setShowShare(false)
        w.start()
    }
    override fun onFansGroupClick(anchorGroupJoin: Int) {
        EventAgentWrapper.onEvent(activity,"zhenaituan_mine")
        activity?.let {
            PersonalFansGroupActivity.start(UserUtilsLite.getUserId(),
                    it,0, anchorGroupJoin)
        }
    }
    override fun onLabClick() {
        LaboratoryActivity.start(activity)
    }

    override fun onH5Click() {
        val w = JumpUtils.H5Inner.create(H5UrlConstants.ME_PAGE_H5)!!
        w.setShowShare(false)
        w.start()
    }

    override fun onLocalVideoClick() {
        LocalVideoManager.open(activity)
    }

    override fun onDynamicClick() {
        // Returns early when blockIfChildMode() reports true.
        if (ChildModeDialogHelper.blockIfChildMode()) {
            return
        }
        EventAgentWrapper.onEvent(activity,"wodedongtai_mine")
        PersonalActivity.start(activity, UserUtilsLite.getUserId(),"",0,1)
    }

    /**
     * Returning true consumes every event, so in child mode the scroll view never scrolls.
     */
    private fun onChildTouch(v: View, event: MotionEvent): Boolean {
        return true
    }

    companion object {
        /**
         * The arguments may carry msgUnreadCount and msgIndicatorState, which onViewCreated reads.
         * The same Bundle is also passed on to both child fragments when they are created.
         */
        fun newInstance(argument: Bundle?): MyFragment {
            val fragment = MyFragment()
            fragment.arguments = argument
            return fragment
        }
    }

}
