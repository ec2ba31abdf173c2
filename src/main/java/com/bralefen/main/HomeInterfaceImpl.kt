/*
 * Acts as the app's single HomeInterface implementation by forwarding each call to app-wide
 * managers, screens and user utilities, and it keeps no state of its own. Screens open through
 * plain Intents, and user data comes from UserUtilsLite. Every live-entry method first stores the
 * feed list and its load-more params in WatchesPagerManager and WatchesListLoadMoreManager under
 * one shared key, and only then starts the jump to the watch list. The urgent-activity pendant is
 * driven through UrgentActivityManager, and the world red-packet view is inflated, attached and
 * stopped here.
 */
package com.bralefen.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.autoinvite.AutoInviteLiveData
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.LiveWindowParams
import com.bralefen.detail.WatchEventHelper
import com.bralefen.detail.WatchesChannelParams
import com.bralefen.detail.WatchesHotParams
import com.bralefen.detail.WatchesListLoadMoreManager
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.firstcharge.dialog.UrgentActivityManager
import com.bralefen.home.HomeInterface
import com.bralefen.home.VisibleChangeListener
import com.bralefen.home.bean.WelfareCenterList
import com.bralefen.home.channels.city.CityLiveStatistic
import com.bralefen.home.channels.hot.HotFeedParams
import com.bralefen.home.channels.hot.HotLiveStatistic
import com.bralefen.home.channels.hot.LiveWindow
import com.bralefen.home.channels.hot.LiveWindowFeedParam
import com.bralefen.home.channels.hot.PushUrgentBean
import com.bralefen.home.channels.hot.UrgentActivityReceiveListener
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.exploretag.hotnewfeeds.ExploreHotnewfeedsFragment
import com.bralefen.main.exploretag.manager.ExploreTagManager
import com.bralefen.main.exploretag.map.customview.localmenu.MapOptionMenu
import com.bralefen.main.message.chatlist.ChatSessionListActivity
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity
import com.bralefen.redpacket.request.WorldRedPackageManager
import com.bralefen.redpacket.ui.WorldRedpackageFlyView
import com.bralefen.search.SearchActivity
import com.bralefen.search.SearchHintServiceImpl
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpKt
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.LivingLog
import com.kailintv.xiaotuailiao.R

/**
 * HomeInterface 实现
 */
object HomeInterfaceImpl : HomeInterface {

    /**
     * Only ExploreTagManager is set up here; getTitleCategories later reads its category beans.
     */
    override fun init() {
        ExploreTagManager.init()
    }

    override fun openSearch(context: Context) {
        context.startActivity(Intent(context, SearchActivity::class.java))
    }

    override fun openChatSessionList(context: Context) {
        context.startActivity(Intent(context, ChatSessionListActivity::class.java))
    }

    /**
     * Opening watch history also reports a home click event labelled "首页".
     */
    override fun openWatchHistory(context: Context) {
        context.startActivity(Intent(context, MyWatchHistoryActivity::class.java))
        FinderEventsManager.reportHomeSawClick("首页")
    }

    override fun showActiveDialogForTab(tabName: String) {
        // 触发激活弹窗
        ActiveDialogPopManager.onTabChanged(tabName)
    }

    override fun getTitleCategories(): List<TitleCategoryBean> {
        return ExploreTagManager.getCategoryBeans()
    }

    /**
     * 创建 HOTNEWFEEDS 类型的 Fragment
     */
    override fun createCategoryFragment(titleCategoryBean: TitleCategoryBean, position: Int): Fragment? {
        // Only hot-new-feeds categories get a fragment here; every other category returns null.
        if (titleCategoryBean.isHotnewfeeds()) {
            val bundle = Bundle()
            // The bean travels as a Parcelable under the "category" key, and position goes to
            // newInstance separately.
            bundle.putParcelable("category", titleCategoryBean)
            return ExploreHotnewfeedsFragment.newInstance(bundle, position)
        }
        return null
    }

    override fun jumpToLogin(context: Context) {
        // Precondition: context must be an Activity, or the cast throws ClassCastException.
        ActivityJumpUtils.jumpLoginActivity(context as Activity)
    }

    override fun loadWelfareCenter(listener: ModelRequestListener<WelfareCenterList>?) {
        // The listener, which may be null, is handed to the request as-is, and the request is then
        // queued on HttpClient.
        val request = ModelRequest(0, HttpConstant.WELFARE_CENTER_LIST, listener)
        HttpClient.addRequest(request)
    }

    override fun getHint(context: Context): String {
       return SearchHintServiceImpl.getHint(context)
    }

    override fun isLoggedIn(): Boolean {
        return UserUtilsLite.isUserLogin()
    }

    override fun getUid(): String {
        return UserUtilsLite.getUserId()
    }

    override fun getUserToken(): String? {
        return UserUtilsLite.getUserToken()
    }

    override fun getNickname(): String? {
        return UserUtilsLite.getNickname()
    }

    /**
     * Pausing closes the urgent-activity pendant at once.
     */
    override fun setPaused(paused: Boolean) {
        // Only pausing acts; passing false does nothing.
        if (paused) {
            dismissUrgentActivity(true)
        }
    }

    /**
     * The hot channel's live features are off in child mode.
     */
    override fun isEnabled(): Boolean {
        // Reads the same child-mode preference as isChildMode.
        return !isChildMode()
    }

    override fun registerListener(listener: UrgentActivityReceiveListener) {
        UrgentActivityManager.getInstance().setReceiveListener(listener)
    }

    override fun showUrgent(pushUrgentBean: PushUrgentBean) {
        // A selfId of "auto_push_id" marks the auto-invite pendant, which goes to
        // AutoInviteLiveData and logs label_click with type pk_invite_pendant. Any other id, null
        // included, goes to onPushClick.
        if ("auto_push_id" == pushUrgentBean.selfId) {
            AutoInviteLiveData.handleInviteClick()
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "label_click", "type", "pk_invite_pendant")
        } else {
            UrgentActivityManager.getInstance().onPushClick(pushUrgentBean.selfId)
        }
    }

    override fun dismissUrgentActivity(immediate: Boolean) {
        UrgentActivityManager.getInstance().dismiss(null, false)
    }

    override fun isFloatWindowShowing(): Boolean {
        return WatchesLiveFloatWindowHelper.isShowing()
    }

    override fun isChildMode(): Boolean {
        return PreferenceManagerLite.isChildModeEnabled()
    }

    /**
     * Returns whichever city CityIconManager currently has selected.
     */
    override fun getCityIconBean(): CityIconManager.CityIconBean = CityIconManager.getSelectedCity()

    override fun openLive(context: Context,
                          liveStatistic: HotLiveStatistic,
                          liveFeed: LiveFeed,
                          liveFeedList: List<LiveFeed>,
                          hasMore: Boolean,
                          currentParams: HotFeedParams) {
        // liveStatistic.from is the key under which both the feed list and the load-more params
        // are stored below, so the two stay paired.
        val from = liveStatistic.from
        val tag = liveStatistic.getTagText()
        val isRecommend = liveStatistic.isRecommend
        val tabPosition = liveStatistic.tagPosition
        val firstButtonName = liveStatistic.firstButtonName
        liveStatistic.position
        // For example, isRecommend true gives "tuijian" and false gives "hot".
        val recom = if (isRecommend) "tuijian" else "hot"
        WatchesPagerManager.getInstance().putFeeds(from, liveFeedList)
        // hasMore is stored with the params so that load-more on the watch list continues from the
        // same HotFeedParams.
        WatchesListLoadMoreManager.putParams(from, WatchesHotParams(currentParams, hasMore))
        val bundle = Bundle()
        bundle.putBoolean("key_reveive_invite", true)
        // The watch list opens at liveFeed.positionInList within the stored list.
        ActivityJumpKt.jumpToWatchesList(context, liveFeed, tag, from, tabPosition, true, recom, "", bundle, firstButtonName, "", liveFeed.positionInList)
        // Runs after the jump has been started.
        WatchEventHelper.onFeedBound(liveFeed)
    }

    override fun openLiveWindow(context: Context,
                         feed: LiveFeed?,
                         liveFeedList: List<LiveFeed>,
                         param: LiveWindowFeedParam,
                         hasMore: Boolean,
                         liveWindow: LiveWindow) {
        // A window titled "Music" gives from = "live_window_Music", but feeds and params always go
        // under the fixed key "live_window", which every live window shares.
        val from = "live_window_" + liveWindow.title
        val tag = "live_window"
        WatchesPagerManager.getInstance().putFeeds(tag, liveFeedList)
        WatchesListLoadMoreManager.putParams(tag, LiveWindowParams(param, hasMore))
        val bundle = Bundle()
        bundle.putBoolean("key_reveive_invite", true)
        // feed may be null and is passed through unchanged.
        ActivityJumpKt.jumpToWatchesList(context, feed, from, tag, -1, true, "", "", bundle, "", "", -1)
    }

    override fun jumpLiveFromCity(context: Context,
                         liveStatistic: CityLiveStatistic,
                         baseFeed: BaseFeed,
                         liveFeedList: List<BaseFeed>,
                         params: GetStaggeredLivesUseCaseParams,
                         hasMore: Boolean) {
        // Unlike openLive, this method keys the stored feeds and params by liveStatistic.tag
        // rather than by from.
        LivingLog.debug("jumpLiveFromCity", "liveStatistic$liveStatistic")
        val tag = liveStatistic.tag
        val from = liveStatistic.from
        val position = liveStatistic.position
        // Non-live feeds give null here; the jump then uses liveStatistic.position instead of
        // positionInList.
        val livefeed = baseFeed as? LiveFeed
        WatchesPagerManager.getInstance().putFeeds(tag, liveFeedList)
        WatchesListLoadMoreManager.putParams(tag, WatchesChannelParams(params, hasMore))
        // For example, from "nearby" gives the source "squarechannel_nearby". A LiveFeed at
        // positionInList 3 opens at 3, and any other feed opens at the statistic's position.
        KotlinHelper.jumpToWatches(from, "", baseFeed, context, "squarechannel_$from", tag, -1, "local", if (livefeed == null) position else livefeed.positionInList)
        // The click event always uses the statistic's position, even when the feed carries its own
        // positionInList.
        EventAgentWrapper.onLiveTabClick(context, position, tag)
        WatchEventHelper.onFeedBound(baseFeed)
    }

    override fun refresh() {
        // Refreshing only hides the map option menu.
        MapOptionMenu.hide()
    }

    /**
     * 创建红包飞行View
     * 添加到 parent 后返回该 View
     */
    override fun createWordPacketView(parent: ViewGroup, visibleChangeListener: VisibleChangeListener): View {
        // attachToRoot is false so that the parent's layout params apply without attaching the
        // view. With true, inflate would return parent itself, and the addView below would then
        // add parent to itself.
        val view = LayoutInflater.from(parent.context).run {
            inflate(R.layout.arp, parent, false)
        }

        // 设置可见性监听器
        (view as? WorldRedpackageFlyView)?.setVisibleChangeCallback {
            // 通知可见性变化
            notifyVisibleChanged(visibleChangeListener)
        }

        // 添加到父容器
        parent.addView(view)

        // The returned view already has parent as its parent, so adding it to another container
        // would throw IllegalStateException.
        return view
    }

    /**
     * 通知可见性变化
     */
    private fun notifyVisibleChanged(listener: VisibleChangeListener) {
         listener.onVisibleChanged()
    }

    /**
     * 检查世界红包活动是否进行中
     */
    override fun isWordPacketVisible(): Boolean {
        // Reflects WorldRedPackageManager's activity flag only, not whether a fly view exists.
        return WorldRedPackageManager.isActive
    }

    /**
     * 停止红包飞行动画
     */
    override fun recycleWordPacketView(view: View) {
        (view as? WorldRedpackageFlyView)?.stopFly()
    }
}
