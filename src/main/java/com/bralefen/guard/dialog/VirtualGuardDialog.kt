/*
 * Shows a bottom-sheet or side-panel dialog whose tabs and pages come from a server response and
 * whose pager pages are built per tab type. openDialog stores the room, author and guard, sizes
 * the window, then sends either a query request or a guard-info request; a forced close delays
 * that request by one second through WeakHandler and handleMessage. infoListener rebuilds tabItems
 * and the tab strip, attaches guardAdapter, selects the tab for actionType, then requestGuardData
 * loads red-dot flags and a notice. Tab clicks, menu clicks and H5 route requests all switch pages
 * through the same tabItems order and the pageViews map. dismiss always runs reset, which cancels
 * pending work and clears the shared tab state and the file-level walletEnough flag.
 */
package com.bralefen.guard.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.bralefen.base.CustomBaseDialog
import com.bralefen.base.WeakHandler
import com.bralefen.bean.comment.PKActionItem
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.LiveRoomCommonEventData
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.dialog.bean.VirtualGuardInfo
import com.bralefen.guard.dialog.holder.VirtualBaseHolder
import com.bralefen.guard.dialog.holder.VirtualGuardListener
import com.bralefen.guard.dialog.holder.VirtualH5View
import com.bralefen.guard.dialog.holder.VirtualHallMixView
import com.bralefen.guard.dialog.holder.VirtualHallView
import com.bralefen.guard.dialog.holder.VirtualPKView
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.guard.dialog.view.VirtualGuardTabLayout
import com.bralefen.guard.model.GuardAdapterBean
import com.bralefen.guard.model.H5RouteBean
import com.bralefen.guard.model.VirtualNoticeBean
import com.bralefen.guard.model.reportVirtualTabClick
import com.bralefen.h5plugin.utils.JSBridgeUtil
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.profile.views.NoScrollViewPager
import com.bralefen.resources.popup.TooltipView
import com.bralefen.resources.utils.Resource
import com.bralefen.staggeredfeed.sub.h5.H5RouteListener
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.bralefen.virtualimage.info.VirtualCurrentBean
import com.bralefen.virtualimage.info.VirtualHallImageInfo
import com.bralefen.virtualimage.manager.VirtualConfig
import com.bralefen.virtualimage.view.VirtualImageTextureView
import com.bralefen.wallet.WalletManager
import com.kailintv.xiaotuailiao.R

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

//为true时弹窗使用较高的高度
var walletEnough: Boolean = false

/**
 * Implements WeakHandler.IHandler so that the delayed message 0 sent by openDialog comes back to
 * handleMessage and reloads guard info.
 */
class VirtualGuardDialog(context: Context) :
    CustomBaseDialog(context, R.style.VirtualGuardDialogTheme), WeakHandler.IHandler {

    /**
     * Set only by openDialog and read when pages are built, so no page may be instantiated before
     * openDialog has run; showGuardDialog checks isInitialized before comparing it.
     */
    private lateinit var liveId: String
    /**
     * Null means no guard. When set, it is sent to H5 pages as occupierId and used as queryUid in
     * query mode.
     */
    private var guardId: String? = null
    private lateinit var authorId: String
    /**
     * When false, onResponse preselects a gift in the fight tab's gift list.
     */
    private var isOwner = false
    /**
     * Once true, showGuardDialog returns at once and dismissSafely does nothing.
     */
    private var isQueryMode = false //查询模式
    /**
     * Tab to select after loading, matched against TabItem.actionType. When several tabs match,
     * the last one wins; when none match, tab 0 is used.
     */
    private var actionType: String? = null//直接打开某一个tab
    /**
     * Read together with giftName in onResponse. When both are empty, selectedGiftIndex picks the
     * gift instead.
     */
    private var giftId: String? = null
    private var giftName: String? = null
    private var eventData: LiveRoomCommonEventData? = null
    /**
     * Passed to the fight page as sourceId when that page is built.
     */
    private var priority: Int? = null
    //记录红点状态
    private val redDotMap = mutableMapOf<String, Boolean>()
    /**
     * Holds the pages built for "fight" and "h5". Setters forward updates only once the page
     * exists; until then the values wait in fields that instantiateItem applies.
     */
    private val tabViews = mutableMapOf<String, View>()
    /**
     * Filled in instantiateItem. Tab clicks, menu clicks and H5 routing use it to reach a built
     * page by its pager position.
     */
    private val pageViews = mutableMapOf<Int, View>() //页面对应的view
    /**
     * Left items first, then right items. An item's index here is its pager position and the index
     * the tab strip reports on click.
     */
    private val tabItems: ArrayList<TabItem> = arrayListOf()

    private var extraTypes: List<String>? = null
    /**
     * Only 0 copies pkProgress and the guard bean's gift level into the fight tab's occupy
     * message.
     */
    private var menuMode = 1 //1守护菜单 0 pk菜单
    /**
     * Cached so the next onResponse can apply it while menuMode is 0.
     */
    private var pkProgress: PKActionItem.PKProgress? = null
    /**
     * Cached so a fight page built later gets the latest image in instantiateItem.
     */
    private var pngArray: VirtualImageTextureView.PngVirtualArray? = null

    /**
     * Must stay above the findViewById properties below: initializers run in declaration order,
     * and the views exist only after setContentView.
     */
    init {
        setContentView(R.layout.dialog_virtual_guard)
    }

    private val rootLayout: ConstraintLayout = findViewById(R.id.virtual_root)
    private val viewPager: NoScrollViewPager = findViewById(R.id.virtual_guard_dialog_viewpager)
    private val tabLayout: VirtualGuardTabLayout = findViewById(R.id.virtual_guard_dialog_tablayout)
    private val loadingView: ViewLoading = findViewById(R.id.virtual_guard_dialog_loading)
    private val errorView: ViewError = findViewById(R.id.virtual_guard_dialog_error)
    /**
     * Shown inside menuLayout. Its margins are recomputed on each showMenu call so the list sits
     * under the tapped tab.
     */
    private var menuRecycler: RecyclerView? = null
    private var menuLayout: FrameLayout? = null
    private var listener: VirtualGuardDialogListener? = null
    private var tooltipView: TooltipView? = null
    /**
     * Message 0 is the only one sent; it is scheduled by openDialog and removed by reset and by
     * the next openDialog.
     */
    private val weakHandler = WeakHandler(this)
    /**
     * Set true when a page reports tab index 0 while the dialog is showing, and cleared by index 2
     * and by reset. While true, openDialog sends no guard-info request outside query mode. Its
     * value is also passed to the fight page's image update.
     */
    private val requesting = AtomicBoolean(false)
    /**
     * Makes hall pages treat the viewer as self and mix pages auto-play, skips the notice request,
     * and adds an arena parameter to query requests.
     */
    private var arena: Boolean = false

    /**
     * The page count follows tabItems. getItemPosition keeps PagerAdapter's default answer, so
     * notifyDataSetChanged does not move pages that already exist.
     */
    private val guardAdapter = object : PagerAdapter() {
        // Each page's key object is its view, so removing the key removes the page.
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return tabItems.size
        }

        // Identity check that matches instantiateItem returning the view as its own key.
        override fun isViewFromObject(view: View, other: Any): Boolean {
            return view == other
        }

        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        // createTabView picks the page class from the tab item. Each branch then wires that
        // class's listeners and parameters before the view is recorded and added.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = tabItems[position]
            val view = VirtualBaseHolder.createTabView(item, context, authorId, guardId)
            if (view is VirtualPKView) {
                view.bindTabItem(isOwner, item, liveId, authorId, guardId)
                view.setOccupyMessage(item.occupyMessage)
                view.listener = sendGiftListener
                // A fight page built before any setEndTime call gets an empty text.
                view.setEndTimeText(endTime ?: "")
                view.eventData = eventData
                view.sourceId = priority
                // Applies the last image and fight time from updatePngArray. The third argument is
                // fixed at false here, whereas live updates pass the requesting flag.
                pngArray?.let {
                    view.updateVirtualImage(it, fightTime, false)
                }
                // A later fight page replaces an earlier one under this key, so setters reach only
                // the newest.
                tabViews["fight"] = view
            } else if (view is VirtualH5View) {
                // 40dp of top padding so the web content starts below the area above it.
                view.setPadding(0, Resource.dpToPx(40), 0, 0)//顶部留40间距
                item.url?.let { url ->
                    val params = mutableMapOf<String, String>()
                    guardId?.let { params["occupierId"] = it }
                    params["authorId"] = authorId
                    params["liveId"] = liveId
                    params["userId"] = UserUtilsLite.getUserId()
                    val targetUrl = JumpUtils.H5Inner.appendUrlParams(url, params)
                    view.loadUrl(targetUrl)
                }
                tabViews["h5"] = view
                view.setRouteListener(h5RouteListener)
            } else if (view is VirtualHallView) {
                view.setListener(sendGiftListener)
                // Passes the arena flag as the page's self flag.
                view.setSelf(arena)
                view.bindTabItem(isOwner, item, guardId, extraTypes)
                view.setRouteListener(h5RouteListener)
            } else if (view is VirtualHallMixView) {
                view.setGuardListener(sendGiftListener)
                view.setRouteListener(h5RouteListener)
                view.setAutoPlay(arena)
                view.bindItem(isOwner, item, guardId, authorId, liveId, extraTypes)
            }
            // Recorded by position before the page is added, so a click on a built tab can find
            // it.
            pageViews[position] = view
            container.addView(view)
            return view
        }
    }

    /**
     * Shared by PK, hall and mix pages so that their dismiss, gift, route and tab events reach the
     * dialog's listener, requesting flag and router.
     */
    private val sendGiftListener = object : VirtualGuardListener {
        override fun onDismiss() {
            listener?.onCancel()
        }

        // run { } turns the nullable result into Unit, so a missing listener is simply skipped.
        override fun onSendGiftSuccess() = sendGiftSuccessListener?.onSendGiftSuccess().run { }

        override fun onRouteH5(bean: H5RouteBean?) {
            // A null bean is ignored. Otherwise it goes through the same router as the H5 pages.
            bean?.let { h5RouteListener.onRoute(it) }
        }

        // The indexes are page-reported states: 0 starts a request window (only while showing), 1
        // hands the item's plugin to the outer listener, and 2 ends the window.
        override fun onTabChanged(tabIndex: Int, item: TabItem?) {
            when (tabIndex) {
                0 -> {
                    if (isShowing) {
                        requesting.set(true)
                    }
                }

                1 -> {
                    val plugin = item?.plugin
                    if (plugin != null) listener?.onPlugin(plugin, isOwner)
                }

                2 -> {
                    requesting.set(false)
                }
            }
        }

        // dismiss also runs reset, so a refresh drops all tab state.
        override fun onRefresh() {
            dismiss()
        }
    }

    /**
     * Runs after guardAdapter and sendGiftListener exist. The click handler reads fields declared
     * further down only when a tab is clicked, after construction is done.
     */
    init {
        // Pages change only through setCurrentItem calls, never by swiping.
        viewPager.setScrollable(false)
        // Keeps pages up to five positions from the current one alive, so views held in pageViews
        // for nearby tabs stay attached.
        viewPager.offscreenPageLimit = 5
        tabLayout.setOnTabItemClickListener(object : VirtualGuardTabLayout.OnTabItemClickListener {
            override fun onTabItemClick(
                v: VirtualGuardTabLayout.BaseTabItem,
                i: Int,
                item: TabItem?
            ) {
                // A click without a tab item does nothing.
                if (item == null) return
                // Tabs without a menu clear their red dot on click. Menu tabs clear theirs only
                // when a menu row is clicked, in onItemClick.
                if (item.menu == null || item.menu.isNullOrEmpty()) {
                    item.clickRedDot = true
                    v.setRedDotVisible(false)
                }
                // Recorded before the type check so that, for "mine", the menu click later knows
                // which tab and page the menu belongs to.
                selectedTabIndex = i
                selectedView = pageViews[i]
                // "mine" opens the drop-down menu and keeps the current page. "image" may refuse
                // the switch. "button" opens a web page and closes the dialog. "h5" reloads before
                // showing. Every other type just switches.
                when (item.tabType) {
                    "mine" -> {
                        showMenu(v, i, item)
                        return
                    }

                    "image" -> {
                        //属性不满足时不切换
                        val occupyMessage = item.occupyMessage
                        // Returns before the page switch, so the current tab stays selected.
                        if (occupyMessage != null && VirtualConfig.isPropertyBlocked(
                                true,
                                occupyMessage.property
                            )
                        ) return
                    }

                    "button" -> {
                        // Portrait-only action: in landscape it shows the toast and leaves the
                        // dialog open.
                        if (DisplayUtils.isLandscape()) {
                            ToastUtils.showToast(
                                context,
                                "仅支持竖屏使用",
                                false
                            )
                            return
                        }
                        // Opens item.url as an in-app H5 page, then dismisses, which also resets
                        // the dialog.
                        JumpUtils.H5Inner
                            .url(item.url)
                            .start(context)
                        dismiss()
                        return
                    }

                    "h5" -> {
                        (pageViews[i] as? VirtualH5View)?.reload()
                    }
                }
                // Switches without animation.
                viewPager.setCurrentItem(i, false)
                //点击任务tab 需要清除tooltipView
                if (TextUtils.equals(item.actionType, "mission")) {
                    // Safe-call because getTooltipView may return null.
                    getTooltipView()?.dismiss()
                }
            }
        })
        // The loading and error views get the same rounded background drawable.
        loadingView.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round_lt_10_151824)
        errorView.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round_lt_10_151824)
        // Retry reopens with the current parameters and isForceClose false, so the request goes
        // out at once.
        errorView.retryView.setOnClickListener { onRetryClick(this, it) }

        // The menu is a vertical list.
        menuRecycler = findViewById<RecyclerView>(R.id.virtual_guard_dialog_menu_list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        // menuLayout is the mask around the menu; tapping it hides the menu and collapses the open
        // tab's arrow.
        menuLayout = findViewById<FrameLayout>(R.id.virtual_guard_dialog_menu_layout).apply {
            setOnClickListener { onMaskClick(this, this@VirtualGuardDialog, it) }
        }
    }

    /**
     * Cached so a fight page built later receives it in instantiateItem.
     */
    private var endTime: String? = null

    /**
     * Stores the value and pushes it to the fight page only if that page already exists.
     */
    fun setEndTime(endTime: String) {
        this.endTime = endTime
        tabViews["fight"]?.let { tabView ->
            if (tabView is VirtualPKView) {
                tabView.setEndTimeText(endTime)
            }
        }
    }

    /**
     * Compared by isSameGuard in showGuardDialog. onResponse copies its screenshot, and in
     * menuMode 0 its gift level, into the fight occupy message.
     */
    private var guardBean: GuardAdapterBean? = null
    fun setGuardBean(bean: GuardAdapterBean?) {
        this.guardBean = bean
    }

    /**
     * Type 2 always shows. Any other type shows only while the preference flag is false, and only
     * a shown type-1 notice sets that flag. So a type-3 notice keeps showing until some type-1
     * notice has appeared once.
     */
    private fun showNoticeDialog(bean: VirtualNoticeBean) {
        //升级公告只提示一次，type 2 每次都展示
        if (bean.type != 2 && PreferenceCacheManagerLite.getBoolean(
                "virtual_new_notice_upgrade",
                false
            )
        ) return
        // One notice dialog is reused until reset dismisses it and sets it to null.
        if (noticeDialog == null) {
            noticeDialog = VirtualNoticeDialog(activity)
        }
        noticeDialog?.dialogStyle = 1
        noticeDialog?.bindNotice(bean)
        // The notice's action string is wrapped in a route bean and handled like a route request
        // from an H5 page.
        noticeDialog?.actionCallback = {
            val actionBean = H5RouteBean().apply {
                actionType = it
            }
            h5RouteListener.onRoute(actionBean)
        }
        noticeDialog?.show()
        if (bean.type == 1) {
            PreferenceCacheManagerLite.putBoolean(
                "virtual_new_notice_upgrade",
                true
            )
        }
    }


    /**
     * reset dismisses it and sets it to null.
     */
    private var noticeDialog: VirtualNoticeDialog? = null
    /**
     * Caches the progress for the next onResponse and updates the fight page now if it exists. A
     * null progress clears the cache but pushes nothing.
     */
    fun setPkProgress(progress: PKActionItem.PKProgress?) {
        pkProgress = progress
        progress?.let {
            tabViews["fight"]?.let { tabView ->
                //如果是pk相关 传递消息到里面刷新
                if (tabView is VirtualPKView) {
                    tabView.updateProgress(it)
                }
            }
        }
    }

    /** The room's gift buff began or ended: the fight tab's gifts show their prices anew. */
    fun updateGiftPrices() {
        (tabViews["fight"] as? VirtualPKView)?.updateGiftPrices()
    }

    /** The guard pendant's animation state (0 busy, 1 idle), shown by the fight tab. */
    fun setAnimStatus(status: Int) {
        (tabViews["fight"] as? VirtualPKView)?.applyViewState(status)
    }

    /** The dialog window's title. */
    fun setGuardTitle(title: String?) {
        setTitle(title)
    }

    /** The guard whose page opens; a negative id means none. */
    fun setGuardId(id: Int) {
        // Example: -1 gives null, while 0 gives "0".
        guardId = if (id < 0) null else id.toString()
    }

    /**
     * Stored next to pngArray so a fight page built later gets both together.
     */
    private var fightTime = 0L
    /**
     * Caches the array and time for pages built later. An existing fight page is updated now with
     * the current requesting flag and isDown.
     */
    fun updatePngArray(
        array: VirtualImageTextureView.PngVirtualArray?,
        fightTime: Long,
        isDown: Boolean
    ) {
        LivingLog.debug(
            "virtualpk",
            "updateGuardVirtual = $array"
        )
        pngArray = array
        this.fightTime = fightTime
        tabViews["fight"]?.let { tabView ->
            //如果是pk相关 传递消息到里面刷新
            if (tabView is VirtualPKView) {
                tabView.updateVirtualImage(array, fightTime, requesting.get(), isDown)
            }
        }
    }

    /**
     * Read only inside onResponse, so call it before the info response arrives.
     */
    fun setMenuMode(it: Int) {
        menuMode = it
    }

    /**
     * Created lazily in onResponse when an "image" tab arrives; its current bean takes the tab's
     * occupy property.
     */
    private var hallImageInfo: VirtualHallImageInfo? = null
    /**
     * Shared by the guard-info and query requests, so both rebuild the dialog the same way.
     */
    private val infoListener = object : ModelRequestListener<VirtualGuardInfo> {
        override fun onFailure(
            error: HttpError?,
            errno: Int,
            msg: String?,
            virtualGuardInfo: VirtualGuardInfo?
        ) {
            // Failure hides loading and shows the error view, whose retry reopens the dialog.
            loadingView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
        }

        override fun onAsyncResponse(virtualGuardInfo: VirtualGuardInfo?) {

        }

        // Loading and error are hidden first; a null result or a result with no left and no right
        // list then shows the error view again.
        override fun onResponse(virtualGuardInfo: VirtualGuardInfo?) {
            loadingView.visibility = View.GONE
            errorView.visibility = View.GONE
            virtualGuardInfo?.let { info ->
                if (info.left == null && info.right == null) {
                    errorView.visibility = View.VISIBLE
                    // This return leaves onResponse itself, since let is inline, so red dots, the
                    // notice and the arrow reset are skipped for an empty result.
                    return
                }
                // The tab list and tab strip are rebuilt from scratch on every response.
                tabItems.clear()
                tabLayout.clearTabs()
                // Items for which compareVersion(required version, app version) returns 1 are
                // dropped.
                info.left?.filter { item -> AppEnvLite.compareVersion(item.androidVersion, AppEnvLite.getAppVersion()) != 1 }
                    ?.forEach { item ->
                        when (item.tabType) {
                            "fight" -> {
                                // In menuMode 0, progress is copied only when the occupy uid
                                // equals progress.a: b goes to conTotal and c to conNow. The
                                // screenshot is copied in every mode when a guard bean exists.
                                item.occupyMessage?.let {
                                    if (menuMode == 0) {
                                        pkProgress?.let { progress ->
                                            if (TextUtils.equals(it.uid, progress.a)) {
                                                it.conTotal = progress.b
                                                it.conNow = progress.c
                                            }
                                        }
                                        guardBean?.let { bean -> it.giftLevel = bean.giftLevel }
                                    }
                                    guardBean?.let { bean -> it.screenshot = bean.screenshot }
                                }
                                // Example with no gift id or name and selectedGiftIndex 2 on four
                                // gifts: gifts 0 and 1 are cleared, gift 2 is selected, and gift 3
                                // keeps its old flag. With index 5 on three gifts, all three are
                                // cleared and gift 0 is selected below. By id or name, the first
                                // gift matching either is selected and earlier gifts are cleared.
                                if (!isOwner) {
                                    item.giftList?.let {
                                        var isSet = false
                                        if (giftId.isNullOrEmpty() && giftName.isNullOrEmpty()) {
                                            //按下标选中
                                            for ((index, pkGift) in it.withIndex()) {
                                                if (index == selectedGiftIndex) {
                                                    pkGift.selected = true
                                                    isSet = true
                                                    break
                                                }
                                                pkGift.selected = false
                                            }
                                        } else {
                                            for (pkGift in it) {
                                                if (TextUtils.equals(pkGift.giftId, giftId)) {
                                                    pkGift.selected = true
                                                    isSet = true
                                                    break
                                                } else if (TextUtils.equals(pkGift.name, giftName)) {
                                                    pkGift.selected = true
                                                    isSet = true
                                                    break
                                                }
                                                pkGift.selected = false
                                            }
                                        }
                                        // Fallback so that a non-empty list always has a selection
                                        // when nothing matched.
                                        if (!isSet && it.isNotEmpty()) {
                                            it[0].selected = true
                                        }
                                    }
                                }
                            }

                            "image" -> {
                                // Only the property of the last "image" tab remains in
                                // hallImageInfo.
                                if (hallImageInfo == null) {
                                    hallImageInfo = VirtualHallImageInfo()
                                }
                                if (hallImageInfo?.current == null) {
                                    hallImageInfo?.current = VirtualCurrentBean()
                                }
                                hallImageInfo?.let {
                                    it.current?.property = item.occupyMessage?.property
                                }
                            }
                        }
                        // Group 0 holds the left tabs and group 1 the right tabs. Adding to
                        // tabItems in the same order keeps tab indexes equal to pager positions.
                        tabLayout.addTab(0, item)
                        tabItems.add(item)
                    }
                info.right?.filter { item -> AppEnvLite.compareVersion(item.androidVersion, AppEnvLite.getAppVersion()) != 1 }
                    ?.forEach { item ->
                        tabLayout.addTab(1, item)
                        tabItems.add(item)
                    }
                viewPager.adapter = guardAdapter//mAdapter必须在tabs设置之后设置
                // Example: for action "mission" with tabs [fight, mission, h5], the index is 1.
                // For an unknown action the index stays 0, and with a null actionType it is 0 as
                // well.
                val index = actionType?.let { action ->
                    var position = 0
                    tabItems.forEachIndexed { i, item ->
                        if (TextUtils.equals(item.actionType, action)) {
                            position = i
                        }
                    }
                    position
                } ?: 0
                // Hands the pager and the starting index to the tab strip, which selects that tab.
                tabLayout.bindViewPager(viewPager, isQueryMode, index)
            } ?: let {
                errorView.visibility = View.VISIBLE
            }
            // Returns at once when the dialog is not showing.
            requestGuardData()
            //收起菜单tab的箭头
            tabLayout.post {
                for (i in 0 until tabLayout.getTabItems().size) {
                    val child = tabLayout.getTabItems()[i]
                    child.getTabItem()?.let {
                        if (TextUtils.equals(it.tabType, "mine")) {
                            child.setArrowExpanded(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Given to hall and mix pages when they are built, so set it before the response arrives.
     */
    fun setExtraTypes(extraTypes: List<String>?) {
        this.extraTypes = extraTypes
    }

    fun getExtraTypes(): List<String>? = extraTypes

    /**
     * Cancels the delayed reload and both tracked requests, then empties the tab data. Notifying
     * the adapter after tabItems is cleared drops the page count to 0. The pending menu index goes
     * back to -1 and the notice dialog is discarded.
     */
    fun reset() {
        weakHandler.removeMessages(0)
        requesting.set(false)
        requestTask?.cancel()
        noticeTask?.cancel()
        walletEnough = false
        tabViews.clear()
        tabLayout.clearTabs()
        tabItems.clear()
        redDotMap.clear()
        errorView.visibility = View.GONE
        guardAdapter.notifyDataSetChanged()
        menuLayout?.visibility = View.INVISIBLE
        pendingTabIndex = -1
        noticeDialog?.dismiss()
        noticeDialog = null
    }

    /**
     * In query mode this does nothing; otherwise any exception thrown by dismiss is printed
     * instead of propagated.
     */
    fun dismissSafely() {
        if (!this.isQueryMode) {
            try {
                this.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Every path that closes the dialog, including onRefresh, the button tab and routing to fight,
     * goes through here and so always clears state.
     */
    override fun dismiss() {
        super.dismiss()
        //需要清除页面缓存数据
        reset()
    }

    fun getListener(): VirtualGuardDialogListener? {
        return listener
    }

    fun setListener(listener: VirtualGuardDialogListener?) {
        this.listener = listener
    }

    fun getEventData() = eventData

    fun setEventData(eventData: LiveRoomCommonEventData?) {
        this.eventData = eventData
    }

    /**
     * Returns the AtomicBoolean itself, so callers can read and change the flag that openDialog
     * checks.
     */
    fun getRequesting() = requesting

    interface OnSendGiftSuccessListener {
        fun onSendGiftSuccess()
    }

    private var sendGiftSuccessListener: OnSendGiftSuccessListener? = null
    fun setSendGiftSuccessListener(l: OnSendGiftSuccessListener?) {
        sendGiftSuccessListener = l
    }

    fun getSendGiftSuccessListener() = sendGiftSuccessListener

    fun getPriority(): Int? = priority
    fun setPriority(it: Int?) {
        priority = it
    }

    /**
     * Any message reloads guard info for the stored authorId, which openDialog set before
     * scheduling the message.
     */
    override fun handleMessage(msg: Message?) {
        requestGuardInfo(authorId)
    }

    /**
     * onCancel is called when a page asks to close, onPlugin for a tab plugin, and onFight for
     * routes to fight or invade before the dialog closes.
     */
    interface VirtualGuardDialogListener {
        fun onCancel()
        fun onPlugin(plugin: VirtualPKInfo.Plugin, isOwner: Boolean)
        fun onFight(owner: Boolean, actionType: String?)
    }

    /**
     * Hides the mask and menu and collapses the arrow of the tab that opened it.
     */
    private fun onMaskClick(view: FrameLayout, dialog: VirtualGuardDialog, it: View) {
        view.visibility = View.INVISIBLE
        dialog.updatePendingTab(false)
    }

    /**
     * -1 means no menu is open; after the arrow is set, the index is cleared so the same tab is
     * not collapsed twice.
     */
    private fun updatePendingTab(isExpand: Boolean) {
        if (pendingTabIndex == -1) return
        tabLayout.getTabItems()[pendingTabIndex]?.setArrowExpanded(isExpand)
        pendingTabIndex = -1
    }

    /**
     * Reuses the stored fields, so retry repeats the last open in the same mode.
     */
    private fun onRetryClick(dialog: VirtualGuardDialog, it: View) {
        dialog.openDialog(
            dialog.isOwner,
            dialog.isQueryMode,
            dialog.liveId,
            dialog.authorId,
            dialog.guardId,
            false,
            actionType
        )
    }

    /**
     * Example: a tab at window x 600 with width 120, a list width of 200, paddingRight 10 and 3dp
     * equal to 9px gives a left margin of 600 + (120 - 200) - 10 - 9 = 501. Before the list's
     * first layout its width reads 0, which gives 581. Menu entries go through the same version
     * filter as the tabs.
     */
    private fun showMenu(it: VirtualGuardTabLayout.BaseTabItem, i: Int, item: TabItem) {
        item.menu?.let { list ->
            val filteredList = list.filter { AppEnvLite.compareVersion(it.androidVersion, AppEnvLite.getAppVersion()) != 1 }
            pendingTabIndex = i
            val location = IntArray(2)
            it.getLocationInWindow(location)
            //按tab位置调整菜单展示位置
            val layoutParams: ViewGroup.MarginLayoutParams =
                menuRecycler?.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin =
                location[0] + (it.width - (menuRecycler?.width ?: 0)) - it.paddingRight - Resource.dpToPx(3)
            layoutParams.topMargin = it.height - Resource.dpToPx(10)
            menuRecycler?.layoutParams = layoutParams
            // The adapter is created once and reused for every menu tab.
            if (menuAdapter == null) {
                menuAdapter = MenuAdapter()
                menuRecycler?.adapter = menuAdapter
            }
            // Remembers the tab so a row click can update that tab's red dot.
            menuAdapter?.setSelectedItem(it)
            menuAdapter?.setData(filteredList)
            menuLayout?.visibility = View.VISIBLE
            it.setArrowExpanded(true)
        }
    }

    /**
     * Index of the tab whose menu is open, or -1.
     */
    private var pendingTabIndex: Int = -1
    /**
     * Set on every tab click; a menu row click uses it to switch the inner tab of a mix page.
     */
    private var selectedView: View? = null
    private var selectedTabIndex = 0
    /**
     * Runs only while showing. The two red-dot responses merge into redDotMap, with a later
     * response overwriting equal keys, and each pushes the whole map to the tab strip. The notice
     * request runs only outside arena mode; only its task is kept, so reset can cancel it.
     */
    fun requestGuardData() {
        if (!isShowing) return
        VirtualGuardNet.requestPkHistory(object : JsonRequestListener {
            override fun onResponse(jsonObject: JSONObject?) {
                jsonObject?.let {
                    val data = it.optJSONObject("data")
                    data?.let { data ->
                        val keys = data.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            // optBoolean gives false for a missing or non-boolean value, which
                            // hides that dot.
                            redDotMap[key] = data.optBoolean(key)
                        }
                        tabLayout.updateRedDots(redDotMap)
                    }
                }
            }

            override fun onFailure(
                code: HttpError?,
                sn: Int,
                errmsg: String?,
                extraData: JSONObject?
            ) {
            }
        })
        VirtualGuardNet.requestPkList(object : JsonRequestListener {
            override fun onResponse(jsonObject: JSONObject?) {
                // This response is ignored if the dialog has closed in the meantime, unlike the
                // history response above.
                if (isShowing.not()) return
                jsonObject?.let {
                    val data = it.optJSONObject("data")
                    data?.let { data ->
                        val keys = data.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            redDotMap[key] = data.optBoolean(key)
                        }
                        tabLayout.updateRedDots(redDotMap)
                    }
                }
            }

            override fun onFailure(
                code: HttpError?,
                sn: Int,
                errmsg: String?,
                extraData: JSONObject?
            ) {
            }
        })
        if (!arena) {
            this.noticeTask = VirtualGuardNet.requestVirtualNotice(object :
                ModelRequestListener<VirtualNoticeBean> {
                override fun onFailure(
                    request: HttpError?,
                    errno: Int,
                    msg: String?,
                    data: VirtualNoticeBean?
                ) {
                }

                override fun onAsyncResponse(data: VirtualNoticeBean?) {

                }

                override fun onResponse(data: VirtualNoticeBean?) {
                    data?.let {
                        // A notice is shown only when it has both a title and a message.
                        if (!TextUtils.isEmpty(it.title) && !TextUtils.isEmpty(it.message))
                            showNoticeDialog(it)
                    }
                }
            })
        }
    }

    /**
     * Example: for action "mission", a tab with that action is shown first. Failing that, the
     * first "mine" tab whose menu has it is shown with the matching inner tab. Failing both,
     * "fight" or "invade" is passed to onFight and the dialog closes. Any other action does
     * nothing.
     */
    private var h5RouteListener = object : H5RouteListener {
        override fun onRoute(h5RouteBean: H5RouteBean) {
            val actionType = h5RouteBean.actionType
            var needDismiss = false
            // Tabs are checked in order; the returns inside this inline loop leave onRoute
            // entirely, so the first match wins.
            tabItems.forEachIndexed { i, item ->
                if (TextUtils.equals(item.actionType, actionType)) {
                    viewPager.setCurrentItem(i, false)
                    (pageViews[i] as? VirtualH5View)?.apply {
                        h5RouteBean.subTabType?.let { subTab ->
                            dispatchPendingParams(JSBridgeUtil.buildResponse(0, "", JSONObject().apply {
                                put("method", "changeTab")
                                put("params", JSONObject().apply {
                                    put("subTabType", subTab)
                                })
                            }))
                        }
                    }
                    return
                }
                if (TextUtils.equals(item.tabType, "mine")) {
                    // The menu index is used as the mix page's inner tab index.
                    item.menu?.forEachIndexed { index, tabItem ->
                        if (TextUtils.equals(tabItem.actionType, actionType)) {
                            viewPager.setCurrentItem(i, false)
                            (pageViews[i] as? VirtualHallMixView)?.setCurrentTab(index, false)
                            h5RouteBean.subTabType?.let { subTab ->
                                (pageViews[i] as VirtualHallMixView).updateH5Data(index, JSBridgeUtil.buildResponse(0, "", JSONObject().apply {
                                    put("method", "changeTab")
                                    put("params", JSONObject().apply {
                                        put("subTabType", subTab)
                                    })
                                }))
                            }
                            return
                        }
                    }
                }
            }
            // Reached only when no tab or menu entry matched the action.
            if (TextUtils.equals(actionType, "fight") || TextUtils.equals(actionType, "invade")) {
                val listener = getListener()
                listener?.onFight(isOwner, actionType)
                needDismiss = true
            }
            if (needDismiss) dismiss()
        }
    }

    private var menuAdapter: MenuAdapter? = null

    /**
     * Null on either side counts as different, which makes showGuardDialog reload. Otherwise gift
     * level, mystery flag, level text and tag image must all be equal.
     */
    private fun isSameGuard(bean: GuardAdapterBean?): Boolean {
        val cache = guardBean
        if (bean == null || cache == null) return false
        if (bean.giftLevel != cache.giftLevel) return false
        if (bean.isMystery != cache.isMystery) return false
        if (!TextUtils.equals(bean.levelStr, cache.levelStr)) return false
        if (!TextUtils.equals(bean.tagImg, cache.tagImg)) return false
        return true
    }

    private var requestTask: HttpTask? = null
    /**
     * Shows loading, closes any open menu, then posts the author id. The task is kept so reset can
     * cancel it.
     */
    fun requestGuardInfo(authorId: String) {
        loadingView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        menuLayout?.visibility = View.INVISIBLE
        updatePendingTab(false)
        val request = ModelRequest<VirtualGuardInfo>(
            1,
            HttpConstant.VirtualPK.GUARD_INFO,
            infoListener
        )
        request.addPostParameter("author", authorId)
        requestTask = HttpClient.addRequest(request)
    }

    /**
     * queryUid is sent only when non-null and arena only when true, as the string "true".
     */
    fun requestQueryInfo(uid: String?) {
        loadingView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        menuLayout?.visibility = View.INVISIBLE
        updatePendingTab(false)
        val request = ModelRequest<VirtualGuardInfo>(
            1,
            HttpConstant.VirtualPK.QUERY_INFO,
            infoListener
        )
        uid?.let { request.addPostParameter("queryUid", it) }
        if (arena) request.addPostParameter("arena", arena.toString())
        requestTask = HttpClient.addRequest(request)
    }

    private var noticeTask: HttpTask? = null
    /**
     * Example: with the same live, author and guard ids and a bean whose four compared fields are
     * unchanged, nothing happens. A different guardId, or a first call before liveId is set,
     * reopens with the new bean. The stored actionType is passed along unchanged.
     */
    fun showGuardDialog(
        isOwner: Boolean,
        isQueryMode: Boolean,
        liveId: String,
        authorId: String,
        guardId: String?,
        guardBean: GuardAdapterBean?,
        isForceClose: Boolean
    ) {
        //如果是查询模式无论如何不覆盖
        if (this.isQueryMode) return
        //如果不同那就直接覆盖
        if (this.isQueryMode != isQueryMode || !this::liveId.isInitialized || !this::authorId.isInitialized || !TextUtils.equals(
                this.liveId,
                liveId
            ) || !TextUtils.equals(this.authorId, authorId) || !TextUtils.equals(
                this.guardId,
                guardId
            )
        ) {
            this.guardBean = guardBean
            openDialog(
                isOwner,
                isQueryMode,
                liveId,
                authorId,
                guardId,
                isForceClose,
                actionType
            )
        } else {
            //参数都相同时，守护信息有变化才刷新
            if (!isSameGuard(guardBean)) {
                this.guardBean = guardBean
                openDialog(
                    isOwner,
                    isQueryMode,
                    liveId,
                    authorId,
                    guardId,
                    isForceClose,
                    actionType
                )
            }
        }
    }

    /**
     * Query mode always requests at once. Otherwise nothing is sent while requesting is true; a
     * forced close cancels any pending reload and schedules a new one after 1000ms, and a normal
     * open requests immediately.
     */
    fun openDialog(
        isOwner: Boolean,
        isQueryMode: Boolean,
        liveId: String,
        authorId: String,
        guardId: String?,
        isForceClose: Boolean,
        actionType: String?
    ) {
        this.isOwner = isOwner
        this.isQueryMode = isQueryMode
        this.liveId = liveId
        this.authorId = authorId
        this.guardId = guardId
        this.actionType = actionType
        applyWindowLayout()
        if (isQueryMode) {
            requestQueryInfo(guardId)
        } else if (!requesting.get()) {
            weakHandler.removeMessages(0)
            if (isForceClose) {
                weakHandler.sendEmptyMessageDelayed(0, 1000)
            } else {
                requestGuardInfo(authorId)
            }
        }
    }

    private var selectedGiftIndex = 0
    /**
     * Read by onResponse when it preselects a gift for non-owners.
     */
    fun setGiftInfo(indexGift: Int, giftId: String?, giftName: String?) {
        this.selectedGiftIndex = indexGift
        this.giftId = giftId
        this.giftName = giftName
    }

    @SuppressLint("RtlHardcoded")
    fun applyWindowLayout() {
        val dialogWindow = this.window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            walletEnough = WalletManager.isWalletEnough(
                UserUtilsLite.getUserId()
            )

            if (DisplayUtils.isLandscape() && !DisplayUtils.isSquareScreen(
                    DisplayUtils.getScreenWidth(),
                    DisplayUtils.getScreenHeight()
                )
            ) {
                //横屏时靠右展示
                lp.width = DisplayUtils.getLandscapePanelWidth()
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.gravity = Gravity.RIGHT
                rootLayout.setBackgroundResource(com.qihoo.qchat.R.color.color_blue_151824)
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height =
                    if (walletEnough) DisplayUtils.dip2px(535f) else DisplayUtils.dip2px(500f)
                lp.gravity = Gravity.BOTTOM
                lp.windowAnimations = R.style.BottomDialogAnimation
                rootLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round_lt_10_151824)
            }
            dialogWindow.attributes = lp
        }
    }

    /**
     * Lists the filtered entries of a "mine" tab's menu and remembers which tab opened it.
     */
    inner class MenuAdapter :
        RecyclerView.Adapter<MenuAdapter.MenuHolder>() {
        private var selectedItem: VirtualGuardTabLayout.BaseTabItem? = null
        fun getSelectedItem() = selectedItem

        private var items: List<TabItem>? = null
        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        /**
         * The third argument is the last index, which the holder compares with the position to
         * hide the divider.
         */
        override fun onBindViewHolder(holder: MenuHolder, position: Int) {
            items?.let {
                it[position]?.let { item ->
                    holder.bind(item, position, (items?.size ?: 0) - 1)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_virtual_guard_menu, parent, false)
            return MenuHolder(view)
        }

        fun setSelectedItem(selectedItem: VirtualGuardTabLayout.BaseTabItem) {
            this.selectedItem = selectedItem
        }

        fun setData(items: List<TabItem>) {
            this.items = items
            this.notifyDataSetChanged()
        }

        inner class MenuHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val menuText: TextView = itemView.findViewById(R.id.menu_text)
            private val menuLine: ImageView = itemView.findViewById(R.id.menu_line)
            private val redDot: ImageView = itemView.findViewById(R.id.menu_reddot)
            fun bind(item: TabItem, i: Int, size: Int) {
                // Example: with three entries, size is 2, so only row 2 hides its divider line.
                if (i == size) menuLine.visibility =
                    View.GONE else menuLine.visibility = View.VISIBLE
                // Shows the map's flag only for rows not yet clicked; rows with no key in the map
                // keep their current dot visibility.
                redDotMap[item.actionType]?.let { visible ->
                    if (item.clickRedDot == false) setRedDotVisible(visible)
                }
                menuText.text = item.tabName
                itemView.setOnClickListener {
                    onItemClick(
                        this@VirtualGuardDialog,
                        item,
                        this,
                        this@MenuAdapter,
                        i,
                        it
                    )
                }
            }

            fun setRedDotVisible(b: Boolean) {
                redDot.visibility = if (b) View.VISIBLE else View.INVISIBLE
            }
        }

        /**
         * For a mix page, switches its inner tab, re-selects the menu's tab and reloads that inner
         * H5 page. It then closes the menu and marks the row clicked. The tab's own dot stays
         * visible only if some other entry still has a true flag in redDotMap and has not been
         * clicked.
         */
        private fun onItemClick(
            dialog: VirtualGuardDialog,
            item: TabItem,
            holder: MenuAdapter.MenuHolder,
            adapter: MenuAdapter,
            i: Int,
            it: View
        ) {
            var canClearRedDot = false
            selectedView?.let {
                if (it is VirtualHallMixView) {
                    it.setCurrentTab(i, false)
                    viewPager.setCurrentItem(selectedTabIndex, false)
                    it.reloadH5Page(i)
                }
            }
            menuLayout?.visibility = View.INVISIBLE
            updatePendingTab(false)
            item.clickRedDot = true
            holder.setRedDotVisible(false)
            // Copies the clicked flag onto the entry with the same action type, then checks every
            // entry for a remaining dot.
            adapter.getSelectedItem()?.getTabItem()?.menu?.forEach { menuItem ->
                if (TextUtils.equals(menuItem.actionType, item.actionType)) menuItem.clickRedDot =
                    item.clickRedDot
                redDotMap[menuItem.actionType]?.let { red ->
                    if (red && menuItem.clickRedDot == false) {
                        canClearRedDot = true
                    }
                }
            }
            // Example: with entries A (flag true, now clicked) and B (flag true, not clicked), the
            // tab dot stays visible; once B is clicked as well, it is hidden.
            adapter.getSelectedItem()?.setRedDotVisible(canClearRedDot)
            item.tabName?.let {
                // Reported only when the row has a name, tagged with the query-mode flag.
                reportVirtualTabClick(isQueryMode, it)
            }
        }
    }

    fun isArena(): Boolean {
        return arena
    }

    fun setArena(arena: Boolean) {
        this.arena = arena
    }

    /**
     * May return null; the mission-tab click uses a safe-call on it.
     */
    fun getTooltipView(): TooltipView? {
        return tooltipView
    }
}
