/*
 * Shows a three-column grid of live rooms and recommendation rows, fed by FocusRoomViewModel,
 * whose page lists get source labels and ranks stamped on each feed before display. Anchor and
 * recommended-user taps fetch the room detail over HTTP and then open the room. A tap on the
 * follow list hands every live feed to WatchesPagerManager before jumping. Exposure reporting only
 * runs while exposureEnabled is set, and it is debounced through handler message 0, posted 200 ms
 * after a scroll settles, after the first real layout following a refresh, or when exposure is
 * enabled. Voice anchors are stopped on hide, pause and loss of user visibility, while the
 * EventBus subscription and the screen receiver live from onCreate to onDestroy.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.base.BaseApplication
import com.bralefen.base.WeakHandler
import com.bralefen.bean.RecommendUser
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.RecommendProomView
import com.bralefen.env.AppEnvLite
import com.bralefen.feeds.mvvm.LinearFeedFragment
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.focus.ExploreFocusItemDecoration
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.HomeKeyAndLockScreenEventBroadCastReceiverLite
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R
import com.qihoo.utils.NetworkUtils

import java.util.HashMap

import kotlin.ranges.IntRange

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FocusRoomFragment : LinearFeedFragment<SealedFocusRoomItemFeed, FocusRoomAdapter, GridLayoutManager, FocusRoomViewModel>() {

    /**
     * Adapter click callbacks. Anchor and recommended-user taps both go through requestRoomDetail
     * with a fixed secondSource, and each one also sends one analytics event.
     */
    private val adapterListener = object : FocusRoomAdapter.Listener {
        override fun onVoiceAnchorClick(uid: String?, view: View, pos: Int) {
            // A null or empty uid does nothing: no request is sent and no event is logged.
            if (!uid.isNullOrEmpty()) {
                requestRoomDetail(view = view, relateId = uid, secondSource = "声优推荐", position = pos)
                EventAgentWrapper.onEvent(AppEnvLite.appContext, "fangjian_shengyoudiantai")
            }
        }

        override fun onUserClick(user: RecommendUser, view: View, pos: Int) {
            requestRoomDetail(view = view, relateId = user.liveid, secondSource = "精选房间", position = pos)
            EventAgentWrapper.onEvent(AppEnvLite.appContext, "fangjian_weinintuijian")
        }

        // Left empty, so "more" taps and avatar taps do nothing in this tab.
        override fun onFocusMore(view: View?, feed: BaseFocusFeed?) {}

        override fun onFocusListClick(view: View?, feed: BaseFocusFeed?) {
            // Only LiveItemFeed rows are passed, in list order, and they are stored under the
            // "focus" key that jumpFocuse below also receives.
            val list = viewModel.getItems().filterIsInstance<SealedFocusRoomItemFeed.LiveItemFeed>().map { it.liveFeed }
            WatchesPagerManager.instance.addList("focus", list)
            ActivityJumpUtils.jumpFocuse(feed?.realFeed, view?.context, "squarechannel_收藏房间", "focus", -1, "follow")
            EventAgentWrapper.onEvent(AppEnvLite.appContext, "fangjian_wodeguanzhu")
        }

        override fun onAvatarClick(uid: String?, view: View, firstSource: String?, pos: Int) {}
    }

    /**
     * Fires for ACTION_CLOSE_SYSTEM_DIALOGS and ACTION_SCREEN_OFF, the filter built in onCreate.
     * It only raises the flag, so the onPause that follows leaves the voice anchors running.
     */
    private val screenReceiver: HomeKeyAndLockScreenEventBroadCastReceiverLite = HomeKeyAndLockScreenEventBroadCastReceiverLite {
        pausedByHomeKey = true
    }

    // Set when the home key or screen-off broadcast arrives; cleared again in onResume.
    private var pausedByHomeKey = false

    /**
     * While false, postExposureCheck posts nothing. The value also sets the adapter's recommend
     * visibility, both at creation and through setExposureEnabled.
     */
    private var exposureEnabled = false
    /**
     * When true, the next completed non-pre-layout pass posts an exposure check. It starts true
     * and is set again on refresh and by scrollToTopAndRefresh.
     */
    private var pendingExposure = true
    /**
     * Any scroll state other than idle cancels a pending check, and settling to idle schedules a
     * new one. Rows passed during a drag or fling are therefore only reported if they are still
     * fully visible when scrolling stops.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                postExposureCheck()
            } else {
                handler.removeMessages(0)
            }
        }
    }

    override fun createLayoutManager(): GridLayoutManager {
        return object : GridLayoutManager(requireContext(), 3) {
            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)
                // Pre-layout passes are skipped, so the check is posted once, after the first real
                // layout has placed the new rows, and then the flag is cleared.
                if (pendingExposure && !state.isPreLayout) {
                    pendingExposure = false
                    postExposureCheck()
                }
            }
        }.apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Items of view type 901 take one column, all others span the full row
                    return if (adapter.getItemViewType(position) == 901) 1 else 3
                }
            }
        }
    }

    override fun createViewModel(): FocusRoomViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(FocusRoomViewModel::class.java)
    }

    override fun createAdapter(): FocusRoomAdapter {
        // Recommend visibility is taken from exposureEnabled when the adapter is built. Later
        // changes arrive through setExposureEnabled.
        return FocusRoomAdapter(listWrapper, requireContext(), adapterListener).apply {
            setRecommendVisible(exposureEnabled)
        }
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return ExploreFocusItemDecoration(context)
    }

    override fun onRecyclerViewCreated(recyclerView: RecyclerView) {
        super.onRecyclerViewCreated(recyclerView)
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment as lifecycle owner, not its view, so page lists are handled
        // from onCreate until the fragment is destroyed.
        viewModel.getPageList().observe(this, ::onPageListChanged)
        if (!EventBusManager.getInstance().eventBus.isRegistered(this)) {
            EventBusManager.getInstance().eventBus.register(this)
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        // Registered on the hosting activity. onDestroy unregisters it from the same activity.
        activity?.registerReceiver(screenReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getInstance().eventBus.isRegistered(this)) {
            EventBusManager.getInstance().eventBus.unregister(this)
        }
        // Sends the display statistics under this tag when the fragment is destroyed.
        DisplayStatisticRouter.instance.report("focus_room_tjdot_tag")
        activity?.unregisterReceiver(screenReceiver)
    }

    /**
     * Every BaseFocusFeed posted on the bus rebinds its rows in the adapter on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(voiceFeed: BaseFocusFeed) {
        adapter.updateVoiceFeed(voiceFeed)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding stops playback. Showing the fragment again does not restart anything.
        if (hidden) {
            stopVoiceAnchors()
        }
    }

    override fun onPause() {
        super.onPause()
        // Example: the home key is pressed, the receiver sets pausedByHomeKey, and onPause keeps
        // the anchors running. onResume then clears the flag, so a later ordinary pause stops
        // them.
        if (!pausedByHomeKey) {
            stopVoiceAnchors()
        }
    }

    override fun onResume() {
        super.onResume()
        pausedByHomeKey = false
        // Rebinds every visible row on each resume.
        adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyCloudControlConfig()
    }

    fun applyCloudControlConfig() {
        val result = CloudControlBlockManager.getTabFollowRoom()
        // Called from onViewCreated, after the base class has created the view and list wrapper.
        listWrapper.applyCloudControl(result)
    }

    fun scrollToTopAndRefresh(hasCheckTag: Boolean) {
        // Does nothing when the fragment is not added. Otherwise it jumps to the top, reloads, and
        // re-arms pendingExposure so the first screen of new rows gets reported after layout.
        if (isAdded) {
            val layoutManager = recyclerLayoutManager
            layoutManager.scrollToPositionWithOffset(0, 0)
            listWrapper.refresh()
            pendingExposure = true
        }
    }

    /**
     * Unlike setExposureEnabled, this leaves the adapter's recommend visibility unchanged.
     */
    fun enableExposureFrom(from: String) {
        exposureEnabled = true
        postExposureCheck()
    }

    fun setExposureEnabled(enabled: Boolean) {
        exposureEnabled = enabled
        adapter?.setRecommendVisible(enabled)
        postExposureCheck()
    }

    private fun onPageListChanged(pageList: PageList<SealedFocusRoomItemFeed>) {
        // feedRank counts only LiveItemFeed rows, starting at 1. For Live, Recommend, Live the two
        // live feeds get ranks 1 and 2. Items inside a RecommendFeed are ranked separately by
        // index + 1 and take the row's name as secondSource.
        var feedRank = 0
        pageList.currentList?.filter { it is SealedFocusRoomItemFeed.LiveItemFeed || it is SealedFocusRoomItemFeed.RecommendFeed }
            ?.forEach {
                if (it is SealedFocusRoomItemFeed.LiveItemFeed) {
                    it.liveFeed.firstSource = "关注"
                    it.liveFeed.secondSource = "房间"
                    it.liveFeed.rankNum = ++feedRank
                } else if (it is SealedFocusRoomItemFeed.RecommendFeed) {
                    it.recommendFeed.recommends?.forEachIndexed { index, feed ->
                        feed.firstSource = "关注"
                        feed.secondSource = it.recommendFeed.name
                        feed.rankNum = index + 1
                    }
                }
            }
        // Only a refresh re-arms exposure. Loading further pages relies on scroll-idle checks.
        if (pageList.type == PageListType.REFRESH) {
            pendingExposure = true
        }
    }

    private fun requestRoomDetail(view: View, relateId: String?, secondSource: String, position: Int) {
        // When offline, shows a toast and sends no request.
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            ToastUtils.showToast(AppEnvLite.appContext, R.string.network_unavailable)
            return
        }
        val request = object : ModelRequestListener<BaseFocusFeed> {
            override fun onResponse(feed: BaseFocusFeed?) {
                // The response is dropped if the fragment was destroyed before it arrived.
                if (isFragmentDestroyed) {
                    return
                }

                if (feed == null) {
                    ToastUtils.showMessage(AppEnvLite.appContext, StringUtils.getString(R.string.request_failed))
                } else {
                    val map = HashMap<String, String>()
                    map["tag"] = "follow_room"
                    map["userid"] = UserUtilsLite.getUserId()
                    // prid and positionInList are set only for LiveFeed, while liveid comes from
                    // relateid for every feed type.
                    if (feed is LiveFeed) {
                        map["prid"] = feed.publicroom
                        feed.positionInList = position
                    }
                    map["liveid"] = feed.relateid
                    EventAgentWrapper.onEvent(AppEnvLite.appContext, "open_proom_live", map)
                    feed.realFeed.firstSource = "房间"
                    feed.realFeed.secondSource = secondSource
                    // The rank is the click position as passed in, not the 1-based rank set in
                    // onPageListChanged.
                    feed.realFeed.rankNum = position
                    ActivityJumpUtils.jumpFocuse(
                        "房间",
                        secondSource,
                        feed.realFeed,
                        view.context,
                        "squarechannel_$secondSource",
                        "focus_recommend_proom",
                        -1,
                        "follow",
                        position
                    )
                }
            }

            override fun onFailure(httpError: HttpError?, responseCode: Int, message: String?, data: BaseFocusFeed?) {
                // Codes 1506 and 1802 always show the generic failure text. Any other code shows
                // the server message, or the generic text if that message is empty.
                if (responseCode == 1506 || responseCode == 1802) {
                    ToastUtils.showMessage(view.context, StringUtils.getString(R.string.request_failed))
                } else {
                    ToastUtils.showMessage(view.context, if (TextUtils.isEmpty(message)) StringUtils.getString(R.string.request_failed) else message)
                }
            }

            override fun onAsyncResponse(feed: BaseFocusFeed?) {}
        }
        // The feed is looked up by relateid with privacy=Y. The body is parsed by FocusFeedParser
        // and delivered to the listener above.
        val httpTask = ModelAdapterRequest(0, HttpConstant.FEED.FEED_INFO, request).apply {
            setParser(BaseFocusFeed.FocusFeedParser())
            this.addGetParameter("relateid", relateId)
            this.addGetParameter("privacy", "Y")
        }
        HttpClient.execute(httpTask)
    }

    /**
     * Lazy, so the WeakHandler is built on first use, after handlerCallback below has been
     * initialized.
     */
    val handler by lazy {
        WeakHandler(handlerCallback)
    }

    /**
     * Each delivered message reports the rows currently fully visible.
     */
    private val handlerCallback: WeakHandler.IHandler = WeakHandler.IHandler {
        reportVisibleItems()
    }

    private fun postExposureCheck() {
        // Debounce: every call cancels message 0 and reposts it 200 ms later. Calls at 0, 100 and
        // 150 ms give one report, at about 350 ms.
        if (!exposureEnabled) return
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 200)
    }

    /**
     * Only fully visible rows count, so a row that is cut off at an edge is not reported. With no
     * layout manager the range is empty.
     */
    private fun getVisibleRange(): IntRange {
        return recyclerLayoutManager?.let {
            val start = it.findFirstCompletelyVisibleItemPosition()
            val end = it.findLastCompletelyVisibleItemPosition()
            start..end
        } ?: IntRange.EMPTY
    }

    private fun reportVisibleItems() {
        // Runs as a coroutine on the main thread. An exception ends reporting for the rest of
        // the range and is swallowed.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // Each layout position is turned into its holder's adapter position before it is
                // reported.
                getVisibleRange().forEach { position ->
                    val holder = listWrapper?.recyclerView?.findViewHolderForLayoutPosition(position)
                    reportExposure(holder?.adapterPosition)
                }
            } catch (_: Exception) {
            }
        }
    }

    fun reportExposure(adapterPos: Int?) {
        // Positions outside the adapter's feed list are ignored. A LiveItemFeed is reported twice,
        // through reportExposure and reportLiveFeedExposure, but only when isAllowReport is true.
        adapterPos?.takeIf { it in 0 until adapter.getItemFeeds().size }?.let { adapterPos ->
            (adapter.getItemFeeds()[adapterPos] as? SealedFocusRoomItemFeed.LiveItemFeed)?.liveFeed?.let {
                if (it.isAllowReport()) {
                    it.reportExposure()
                    it.reportLiveFeedExposure()
                }
            }
            listWrapper.recyclerView?.findViewHolderForLayoutPosition(adapterPos)?.itemView?.let {
                // Recommendation rows are told whether they are visible to the user, using the
                // current exposureEnabled.
                if (it is RecommendProomView) {
                    it.setVisibleToUser(exposureEnabled)
                }
            }
        }
    }

    override fun getStatisticPage(): String {
        return "squarechannel_交友动态"
    }

    override fun getTitleText(): String {
        return "房间"
    }

    fun stopVoiceAnchors() {
        // Only attached child views are visited, so holders that were scrolled off and recycled
        // are not stopped here.
        for (index in 0 until listWrapper.recyclerView.childCount) {
            var holder = listWrapper.recyclerView.getChildViewHolder(listWrapper.recyclerView.getChildAt(index))
            if (holder is VoiceAnchorHolder) {
                holder.stop()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Acts only when the fragment is added and has just become invisible. Becoming visible
        // does not restart the anchors.
        if (isAdded && !isVisibleToUser) {
            stopVoiceAnchors()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): FocusRoomFragment = FocusRoomFragment()
    }
}
