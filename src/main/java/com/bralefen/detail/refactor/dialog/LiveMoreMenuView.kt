/*
 * Builds and runs the "more" menu panel of a live room: a strip of fixed entry views plus a grid
 * of WatchTopMoreItemModel items shown by a WatchTopMoreMenuView. dismissMenu rebuilds the item
 * list from the current room, link and stage state, then an async family-sign request trims the
 * earnings and exchange items. The many set*Visible and set* overrides from BaseMoreMenuView
 * change icons, counts, flags or list membership by item type number, and each ends in
 * moreMenu.refreshItems so the grid redraws. Item clicks are forwarded to clickListener or open
 * pages directly, and listener.onMoreMenuClick follows each click. setWindowStyle sizes the host
 * dialog window from the menu height, the wan area and an ad block.
 */
package com.bralefen.detail.refactor.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.bugreport.BugReportManager
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager
import com.bralefen.detail.WatchesListActivity
import com.bralefen.detail.refactor.dialog.WatchTopMoreMenuView.WatchTopMoreItemModel
import com.bralefen.detail.refactor.livefeature.LiveBaseHook
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.knightgroup.KnightGroupStatistics
import com.bralefen.knightgroup.NetManagerUtils
import com.bralefen.knightgroup.activities.KnightGroupBelongsDialogActivity
import com.bralefen.knightgroup.activities.KnightGroupListDialogActivity
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo
import com.bralefen.main.nearby.AccostSquareDialogActivity
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.mytask.view.LinkStateGetter
import com.bralefen.mytaskredpoint.MyTaskRedPointManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.proom.PRoomConstants
import com.bralefen.proom.ProomStateGetter
import com.bralefen.search.SearchDialogActivity
import com.bralefen.snackbar.ActivityUtils
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.vip.VipMemberManager
import com.bralefen.vip.bean.VipMemberLevelInfo
import com.bralefen.virtualimage.VirtualEditActivity
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.NobleInvisibleHelper
import org.json.JSONObject
import java.util.HashMap

/**
 * Item models are recreated on each dismissMenu call, so the item fields always point at the
 * latest build; flags set through setItemDisabled or icon changes last only until the next
 * rebuild.
 */
class LiveMoreMenuView(context: Context?) : LinearLayout(context), BaseMoreMenuView {
    private var activity: Activity? = null
    private var shareItem: WatchTopMoreItemModel? = null
    private var lagReportItem: WatchTopMoreItemModel? = null
    private var consumeItem: WatchTopMoreItemModel? = null
    private var shieldItem: WatchTopMoreItemModel? = null
    private var hiddenPrivilegeEntry: RelativeLayout? = null
    private var emperorIcon: ImageView? = null
    private var emperorEntry: RelativeLayout? = null
    private var roomEntry: RelativeLayout? = null
    private var invisibleEntry: RelativeLayout? = null
    private var dialogWindow: Window? = null
    private var listener: LiveMoreMenuListener? = null
    private var wanView: WatchMoreWanView? = null
    /**
     * Last height passed to setWindowStyle for the wan area; it is kept across a hide so that
     * showing the wan area again can reuse it.
     */
    private var menuHeight = 0
    private var wanVisible = false
    private var clickListener: WatchMoreDialog.OnWatchMoreClickListener? = null

    private var privateMsgItem: WatchTopMoreItemModel? = null
    private var taskItem: WatchTopMoreItemModel? = null
    private var recordItem: WatchTopMoreItemModel? = null
    private var equipItem: WatchTopMoreItemModel? = null
    private var linkItem: WatchTopMoreItemModel? = null
    private var micOrderItem: WatchTopMoreItemModel? = null
    private var settingsItem: WatchTopMoreItemModel? = null
    private var minimizeItem: WatchTopMoreItemModel? = null
    private var switchRoomItem: WatchTopMoreItemModel? = null
    private var avatarItem: WatchTopMoreItemModel? = null
    private var searchItem: WatchTopMoreItemModel? = null
    private var earningsItem: WatchTopMoreItemModel? = null
    private var exchangeItem: WatchTopMoreItemModel? = null

    private var authorId: String? = ""
    private var liveId: String? = ""

    private var taskRedPoint: TextView? = null
    /**
     * True when the record item is in record mode rather than screenshot mode; passed to
     * onRecordClick so the listener knows which one was tapped.
     */
    private var recordFlag = true

    /**
     * Working list of the items currently in the grid; dismissMenu fills it and setItemVisible
     * removes from it.
     */
    private var menuItems = ArrayList<WatchTopMoreItemModel>()

    /**
     * The fixed entry views are each given a width of screen width divided by this, for example
     * 1080 / 6 = 180 px.
     */
    private val columnCount = 6

    private var moreMenu: WatchTopMoreMenuView? = null
    
    /**
     * Marks the current instance of the item for a type as disabled or enabled; types 3 and 6 both
     * point at the record item, and unmatched types only refresh. If an item was not built in the
     * last dismissMenu, its field may be null or an older instance, and nothing in the grid
     * changes.
     */
    fun setItemDisabled(itemType: Int, isDisable: Boolean) {
        when (itemType) {
            1 -> privateMsgItem?.isDisable = isDisable
            2 -> taskItem?.isDisable = isDisable
            3, 6 -> recordItem?.isDisable = isDisable
            5 -> linkItem?.isDisable = isDisable
            7 -> micOrderItem?.isDisable = isDisable
            8 -> settingsItem?.isDisable = isDisable
            9 -> minimizeItem?.isDisable = isDisable
            10 -> shieldItem?.isDisable = isDisable
            13 -> consumeItem?.isDisable = isDisable
            14 -> switchRoomItem?.isDisable = isDisable
            16 -> shareItem?.isDisable = isDisable
            19 -> earningsItem?.isDisable = isDisable
            20 -> exchangeItem?.isDisable = isDisable
        }
        moreMenu?.refreshItems()
    }

    fun getListener(): LiveMoreMenuListener? {
        return listener
    }

    /**
     * After release the login-gated entry handlers return early because activity is null, and the
     * grid no longer calls onTopMoreItemClick.
     */
    fun release() {
        activity = null
        listener= null
        clickListener= null
        moreMenu?.clearItemClickListener()
    }

    fun setAuthorAndLive(authorId: String?, liveId: String?) {
        this.authorId = authorId
        this.liveId = liveId
    }

    fun setListener(listener: LiveMoreMenuListener?) {
        this.listener = listener
    }

    override fun getWatchMoreWanView(): WatchMoreWanView? {
        return wanView
    }

    /**
     * Hides the task item (type 2) when tip is false; true leaves the list unchanged.
     */
    override fun setCancelVisible(tip: Boolean) {
        setItemVisible(2, tip)
    }

    /**
     * Only swaps the link item's icon between two drawables; the item stays in the list either
     * way.
     */
    override fun setShareVisible(share: Boolean) {
        if (share) {
            linkItem?.iconRes = R.drawable.amm
        } else {
            linkItem?.iconRes = R.drawable.aml
        }
        moreMenu?.refreshItems()
    }

    override fun setOnWatchMoreClickListener(listener: WatchMoreDialog.OnWatchMoreClickListener?) {
        this.clickListener = listener
    }

    /**
     * Uses type 3, so this toggles the record item's disabled flag instead of removing it.
     */
    override fun setReportVisible(tip: Boolean) {
        setItemDisabled(3, tip)
    }

    /**
     * Removes the mic-order item (type 7) when tip is false.
     */
    override fun setFollowVisible(tip: Boolean) {
        setItemVisible(7, tip)
    }

    /**
     * Sets the dialog window height as the sum of fixed paddings, the grid's measured height and
     * either the wan area or the ad block. Example with the emperor icon hidden, wan padding 20,
     * menu padding 30, grid 400 and mHeight 300: 20 + 30 + 400 + 300 + 0 = 750. Any exception is
     * swallowed and leaves the window as it was.
     */
    override fun setWindowStyle(mHeight: Int, window: Window?) {
        try {
            // Stores the caller's height in the field before the local below shadows the name.
            this.menuHeight = mHeight
            dialogWindow = window
            val windowAttributes = window?.attributes
            // The extra padding is only added while the emperor icon is visible, which
            // setLoadingVisible controls.
            val adWindowPadding = if (emperorIcon?.visibility == View.VISIBLE) DisplayUtils.getDimensionPixelSize(context, R.dimen.a3g) else 0
            val wanPadding = DisplayUtils.getDimensionPixelSize(context, R.dimen.a3o)
            val menuPadding = DisplayUtils.getDimensionPixelSize(context, R.dimen.a3n)
            // This local is the grid view's measured height, not the field; it is 0 before layout
            // or when the grid view is missing.
            val menuHeight = moreMenu?.height ?: 0
            val wanLayout = findViewById<RelativeLayout>(R.id.f1y)
            val adLayout = findViewById<RelativeLayout>(R.id.arq)
            // In streamline mode the ad block is hidden and neither the wan height nor the ad
            // height is counted.
            if (CloudControlBlockManager.instance.isStreamlineEnabled) {
                adLayout?.visibility = View.GONE
                windowAttributes?.height = wanPadding + menuPadding + menuHeight
                window?.attributes = windowAttributes
                return
            }
            // The wan area takes the given height while shown; otherwise the fixed ad block is shown instead
            if ((wanLayout == null || wanLayout.visibility != View.GONE) && mHeight != 0) {
                // When this branch is taken the window is sized for the wan content, so the ad
                // block is hidden to avoid stacking both.
                adLayout?.visibility = View.GONE
                windowAttributes?.height = wanPadding + menuPadding + menuHeight + mHeight + adWindowPadding
            } else {
                adLayout?.visibility = View.VISIBLE
                // Reuses the same dimension as the wan padding and adds a fixed 86 dp block for
                // the ad area.
                val adPadding = DisplayUtils.getDimensionPixelSize(context, R.dimen.a3o)
                val adHeight = DisplayUtils.dp2px(86f)
                windowAttributes?.height = wanPadding + menuPadding + menuHeight + adHeight + adPadding + adWindowPadding
            }
            // Writing attributes back is needed for the new height to take effect on the window.
            window?.attributes = windowAttributes
        } catch (e: Exception) {

        }
    }

    /**
     * Despite the name, this stores the value as the private-message item's badge count.
     */
    override fun setMenuHeight(height: Int) {
        privateMsgItem?.counts = height
        moreMenu?.refreshItems()
    }

    /**
     * Adds the given view to the wan container; a null view only clears the field.
     */
    override fun setWanView(view: WatchMoreWanView?) {
        this.wanView = view
        if (view == null) return
        val wanLayout = findViewById<RelativeLayout>(R.id.f1y)
        wanLayout?.addView(view)
    }

    override fun setQuitVisible(tip: Boolean) {
        // Sets the tip marker on the link item; it does not change list membership.
        linkItem?.tip = tip
        moreMenu?.refreshItems()
    }

    override fun setBlockVisible(visible: Boolean) {}

    /** Shows or removes the block-messages item. */
    override fun setMuteVisible(visible: Boolean) {
        // Uses type 10, the shield item.
        setItemVisible(10, visible)
    }

    /**
     * Despite the name, this rebuilds the whole item list from scratch: clears it, creates fresh
     * models and hands the list to the grid. Order and membership depend on whether a link dialog
     * is showing, room mode, stage state and the gift-consumption switch; the family-sign request
     * at the end may then remove items 19 and 20 once it answers.
     */
    override fun dismissMenu() {
        menuItems.clear()
        val isLinkShowing = LinkStateGetter.isDialogShowing()
        // The private-message item is only built when proom is unavailable; otherwise the field is
        // not reassigned.
        if (!LiveBaseHook.isProomAvailable()) {
            privateMsgItem = WatchTopMoreItemModel(1, R.drawable.amp, "私信", false)
            menuItems.add(privateMsgItem as WatchTopMoreItemModel)
        }
        taskItem = WatchTopMoreItemModel(2, R.drawable.amq, "任务", false)
        menuItems.add(taskItem as WatchTopMoreItemModel)
        recordItem = WatchTopMoreItemModel(3, R.drawable.amn, "录屏", false)
        menuItems.add(recordItem as WatchTopMoreItemModel)
        linkItem = WatchTopMoreItemModel(5, R.drawable.aml, "连麦", false)
        menuItems.add(linkItem as WatchTopMoreItemModel)
        // With a link dialog showing, share and lag report come first; otherwise mic order and
        // settings lead.
        if (isLinkShowing) {
            shareItem = WatchTopMoreItemModel(16, R.drawable.bg4, "分享", false)
            menuItems.add(shareItem as WatchTopMoreItemModel)
            lagReportItem = WatchTopMoreItemModel(15, R.drawable.bl1, "卡顿上报", false)
            menuItems.add(lagReportItem as WatchTopMoreItemModel)
            // Equivalent to "not in proom with the mic on", so minimize and switch room (type 14)
            // are never both added in one build.
            if (!ProomStateGetter.isInProom() ||(ProomStateGetter.isInProom() && !ProomStateGetter.isMicOn())) {
                minimizeItem = WatchTopMoreItemModel(9, R.drawable.bef, "最小化", false)
                menuItems.add(minimizeItem as WatchTopMoreItemModel)
            }
            equipItem = WatchTopMoreItemModel(12, R.drawable.bl0, "我的装备", false)
            menuItems.add(equipItem as WatchTopMoreItemModel)
            if (ProomStateGetter.isSingleMode()) {
                micOrderItem = WatchTopMoreItemModel(7, R.drawable.bk4, "麦序管理", false)
                menuItems.add(micOrderItem as WatchTopMoreItemModel)
            }
            settingsItem = WatchTopMoreItemModel(8, R.drawable.cc5, "设置", false)
            menuItems.add(settingsItem as WatchTopMoreItemModel)
            if (ProomStateGetter.isInProom() && ProomStateGetter.isMicOn()) {
                switchRoomItem = WatchTopMoreItemModel(14, R.drawable.c95, "切换房间", false)
                menuItems.add(switchRoomItem as WatchTopMoreItemModel)
            }
            // Controlled by the stored gift_consumption_management switch; see
            // isGiftConsumptionOpen.
            if (isGiftConsumptionOpen()) {
                consumeItem = WatchTopMoreItemModel(13, R.drawable.bcu, "消费管理", false)
                menuItems.add(consumeItem as WatchTopMoreItemModel)
            }
            // The shield icon reflects whether any comment blocking is active; showMenu repeats
            // this check later.
            shieldItem = WatchTopMoreItemModel(10, R.drawable.amj,
                    "屏蔽消息", false)
            if (LiveCommentAreaBlockManager.getInstance().hasBlockedItem()) {
                shieldItem?.iconRes = R.drawable.amk
            } else {
                shieldItem?.iconRes = R.drawable.amj
            }
            menuItems.add(shieldItem as WatchTopMoreItemModel)
            avatarItem = WatchTopMoreItemModel(17, R.drawable.bei, "我的形象", false)
            menuItems.add(avatarItem as WatchTopMoreItemModel)
            // Search is only offered on stage or in PK mode, and only while some link view is
            // showing.
            if ((ProomStateGetter.getInstance().isOnStage || ProomStateGetter.getInstance().isPkMode) && LinkStateGetter.isAnyShowing()) {
                searchItem = WatchTopMoreItemModel(18, R.drawable.bl5, "搜索", false)
                menuItems.add(searchItem as WatchTopMoreItemModel)
            }
            earningsItem = WatchTopMoreItemModel(19, R.drawable.bl4, "我的收益", false)
            menuItems.add(earningsItem as WatchTopMoreItemModel)
        } else {
            // Same items as the branch above in a different order, apart from the state checks
            // each one keeps.
            if (ProomStateGetter.isSingleMode()) {
                micOrderItem = WatchTopMoreItemModel(7, R.drawable.bk4, "麦序管理", false)
                menuItems.add(micOrderItem as WatchTopMoreItemModel)
            }
            settingsItem = WatchTopMoreItemModel(8, R.drawable.cc5, "设置", false)
            menuItems.add(settingsItem as WatchTopMoreItemModel)
            if (ProomStateGetter.isInProom() && ProomStateGetter.isMicOn()) {
                switchRoomItem = WatchTopMoreItemModel(14, R.drawable.c95, "切换房间", false)
                menuItems.add(switchRoomItem as WatchTopMoreItemModel)
            }
            shareItem = WatchTopMoreItemModel(16, R.drawable.bg4, "分享", false)
            menuItems.add(shareItem as WatchTopMoreItemModel)
            if (!ProomStateGetter.isInProom() || (ProomStateGetter.isInProom() && !ProomStateGetter.isMicOn())) {
                minimizeItem = WatchTopMoreItemModel(9, R.drawable.bef, "最小化", false)
                menuItems.add(minimizeItem as WatchTopMoreItemModel)
            }
            avatarItem = WatchTopMoreItemModel(17, R.drawable.bei, "我的形象", false)
            menuItems.add(avatarItem as WatchTopMoreItemModel)
            if (isGiftConsumptionOpen()) {
                consumeItem = WatchTopMoreItemModel(13, R.drawable.bcu, "消费管理", false)
                menuItems.add(consumeItem as WatchTopMoreItemModel)
            }
            shieldItem = WatchTopMoreItemModel(10, R.drawable.amj,
                    "屏蔽消息", false)
            if (LiveCommentAreaBlockManager.getInstance().hasBlockedItem()) {
                shieldItem?.iconRes = R.drawable.amk
            } else {
                shieldItem?.iconRes = R.drawable.amj
            }
            menuItems.add(shieldItem as WatchTopMoreItemModel)
            equipItem = WatchTopMoreItemModel(12, R.drawable.bl0, "我的装备", false)
            menuItems.add(equipItem as WatchTopMoreItemModel)
            lagReportItem = WatchTopMoreItemModel(15, R.drawable.bl1, "卡顿上报", false)
            menuItems.add(lagReportItem as WatchTopMoreItemModel)
            if ((ProomStateGetter.getInstance().isOnStage || ProomStateGetter.getInstance().isPkMode) && LinkStateGetter.isAnyShowing()) {
                searchItem = WatchTopMoreItemModel(18, R.drawable.bl5, "搜索", false)
                menuItems.add(searchItem as WatchTopMoreItemModel)
            }
            earningsItem = WatchTopMoreItemModel(19, R.drawable.bl4, "我的收益", false)
            menuItems.add(earningsItem as WatchTopMoreItemModel)
        }
        // The exchange item is always created so setItemDisabled and setItemVisible have an
        // instance, but it is only listed while on stage.
        exchangeItem = WatchTopMoreItemModel(20, R.drawable.bi9, "兑换商城", false)
        if (ProomStateGetter.getInstance().isOnStage) {
            menuItems.add(exchangeItem as WatchTopMoreItemModel)
        }
        moreMenu?.setItems(menuItems)
        // Fired after setItems so its result trims the list that was just set.
        requestFamilySign()
    }

    /**
     * Asks the server whether the user is signed to a radio family; a signed user keeps earnings
     * and keeps exchange only while PRoomConstants.enabled is true, anyone else loses both.
     */
    private fun requestFamilySign() {
        val listener = object : JsonRequestListener {
            // A null response changes nothing; a response without data or info is treated as not
            // signed.
            override fun onResponse(response: JSONObject?) {
                response?.let {
                    val data = it.optJSONObject("data")
                    val info = data?.optJSONObject("info")
                    // Because setItemVisible with true never adds, a true result only keeps items
                    // that dismissMenu already listed.
                    if (info?.optBoolean("is_sign_radio_family", false) == true) {
                        setItemVisible(19, true)
                        setItemVisible(20, PRoomConstants.enabled)
                    } else {
                        setItemVisible(19, false)
                        setItemVisible(20, false)
                    }
                }
            }

            // On failure the earnings and exchange items stay as built.
            override fun onFailure(error: HttpError?, errno: Int, msg: String?, d: JSONObject?) {}
        }
        val request = JsonRequest(HttpConstant.USER.FAMILY_SIGN_INFO, listener)
        HttpClient.addRequest(request)
    }

    override fun setNoticeVisible(visible: Boolean) {}

    /**
     * Forces the wan area hidden in streamline mode, then resizes the window for the new state.
     */
    private fun setWanLayoutVisible(visible: Boolean) {
        wanVisible = visible
        if (CloudControlBlockManager.instance.isStreamlineEnabled) {
            wanVisible = false
        }
        val wanLayout = findViewById<RelativeLayout>(R.id.f1y)
        if (wanVisible) {
            wanLayout?.visibility = View.VISIBLE
            setWindowStyle(menuHeight, dialogWindow)
        } else {
            wanLayout?.visibility = View.GONE
            // setWindowStyle(0, ...) overwrites the field with 0, so the height is saved and
            // restored to let a later show size the wan area again.
            val savedHeight = menuHeight
            setWindowStyle(0, dialogWindow)
            menuHeight = savedHeight
            // Clears the wan view's content once its area is hidden.
            wanView?.clearAdapter()
        }
    }

    /**
     * Reads the stored JSON and returns its "url" value; an empty preference or invalid JSON gives
     * "", and a missing key also yields "" through optString.
     */
    private fun getGiftConsumptionUrl(): String {
        val data = PreferenceManagerLite.getStringValue("gift_consumption_management")
        if (TextUtils.isEmpty(data)) {
            return ""
        }
        var json: JSONObject? = null
        try {
            json = JSONObject(data)
        } catch (e: Exception) {
        }

        if (json == null) return ""
        return json.optString("url")
    }

    /**
     * Open only when the stored JSON parses and "switch_open" equals 1; a missing key reads as 0,
     * so empty, invalid or incomplete data means closed.
     */
    private fun isGiftConsumptionOpen(): Boolean {
        val data = PreferenceManagerLite.getStringValue("gift_consumption_management")
        if (TextUtils.isEmpty(data)) {
            return false
        }
        var json: JSONObject? = null
        try {
            json = JSONObject(data)
        } catch (e: Exception) {
        }

        if (json == null) return false
        return json.optInt("switch_open") == 1
    }

    /**
     * Removes the minimize item (type 9) when tip is false.
     */
    override fun setLiveVisible(tip: Boolean) {
        setItemVisible(9, tip)
    }

    /**
     * 隐藏时从菜单移除对应的item,然后刷新菜单
     */
    private fun setItemVisible(type: Int, tip: Boolean) {
        // Only the false case acts; true leaves the list unchanged, so a removed item comes back
        // only through the next dismissMenu. Types 3 and 6 both remove the record item, and a null
        // field or an item not in the list is skipped.
        when (type) {
            1 -> if (!tip) {
                privateMsgItem?.let {
                    menuItems.remove(it)
                }
            }
            2 -> if (!tip) {
                taskItem?.let {
                    menuItems.remove(it)
                }
            }
            3, 6 -> if (!tip) {
                recordItem?.let {
                    menuItems.remove(it)
                }
            }
            5 -> if (!tip) {
                linkItem?.let {
                    menuItems.remove(it)
                }
            }
            7 -> if (!tip) {
                micOrderItem?.let {
                    menuItems.remove(it)
                }
            }
            8 -> if (!tip) {
                settingsItem?.let {
                    menuItems.remove(it)
                }
            }
            9 -> if (!tip) {
                minimizeItem?.let {
                    menuItems.remove(it)
                }
            }
            10 -> if (!tip) {
                shieldItem?.let {
                    menuItems.remove(it)
                }
            }

            13 -> {
                if (!tip) {
                    consumeItem?.let {
                        menuItems.remove(it)
                    }
                }
            }

            14 -> if (!tip) {
                switchRoomItem?.let {
                    menuItems.remove(it)
                }
            }
            16 -> {
                if (!tip) {
                    shareItem?.let {
                        menuItems.remove(it)
                    }
                }
            }
            19 -> {
                if (!tip) {
                    earningsItem?.let {
                        menuItems.remove(it)
                    }
                }
            }
            20 -> {
                if (!tip) {
                    exchangeItem?.let {
                        menuItems.remove(it)
                    }
                }
            }
            else -> {
            }
        }
        // Refresh runs for every type, including unmatched ones, so the grid always redraws after
        // a call.
        moreMenu?.refreshItems()
    }

    /**
     * Despite the name, the value is shown as the task red-point badge count.
     */
    override fun setColumnCount(count: Int) {
        MyTaskRedPointManager.showCount(count, taskRedPoint)
    }

    override fun setRecordVisible(tip: Boolean) {
        setItemVisible(11, tip)
    }

    /**
     * Removes the link item (type 5) when tip is false.
     */
    override fun setEditVisible(tip: Boolean) {
        setItemVisible(5, tip)
    }

    /**
     * Switches the single record item between record and screenshot modes by rewriting its icon
     * and name; with neither mode it is removed. Types 3 and 6 in setItemVisible reach the same
     * item.
     */
    override fun setOptionsVisible(showRecord: Boolean, showScreenCapture: Boolean) {
        recordFlag = showRecord
        if (showRecord) {
            recordItem?.iconRes = (R.drawable.amn)
            recordItem?.name = ("录屏")
            setItemVisible(3, true)
        } else if (showScreenCapture) {
            recordItem?.iconRes = (R.drawable.amo)
            recordItem?.name = ("截屏")
            setItemVisible(6, true)
        } else {
            setItemVisible(3, false)
            setItemVisible(6, false)
        }
    }

    /**
     * Removes the settings item (type 8) when tip is false.
     */
    override fun setTopVisible(tip: Boolean) {
        setItemVisible(8, tip)
    }

    /**
     * Shows or hides the wan area and resizes the window through setWanLayoutVisible.
     */
    override fun setSpeakVisible(visible: Boolean) {
        if (visible) {
            setWanLayoutVisible(true)
        } else {
            setWanLayoutVisible(false)
        }
    }

    /**
     * Despite the name, this refreshes the task item's badge count. On stage the count source
     * depends on PRoomConstants.index: 1 uses the proom task count, 0 the normal count and any
     * other value 0; off stage it always uses the normal count.
     */
    override fun setMaxWidth(w: Int) {
        if (ProomStateGetter.getInstance().isOnStage) {
            if (PRoomConstants.index == 1) {
                taskItem?.counts = PreferenceManager.getProomTaskCount(UserUtilsLite.getUid())
            } else if (PRoomConstants.index == 0) {
                taskItem?.counts = PreferenceManager.getTaskCount(UserUtilsLite.getUid())
            } else {
                taskItem?.counts = 0
            }
        } else {
            taskItem?.counts = PreferenceManager.getTaskCount(UserUtilsLite.getUid())
        }
        moreMenu?.refreshItems()
    }

    /**
     * Toggles the emperor icon; setWindowStyle adds its extra padding only while it is visible.
     */
    override fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            emperorIcon?.visibility = View.VISIBLE
        } else {
            emperorIcon?.visibility = View.GONE
        }
    }

    /**
     * Loads the level icon into the VIP image with a placeholder; a null info passes a null URL to
     * the loader.
     */
    private fun loadVipIcon(root: View, info: VipMemberLevelInfo?) {
        val icon = root.findViewById<ImageView>(R.id.blc)
        if (icon != null) {
            GlideImageLoader.getInstance().loadImage(info?.levelIcon, icon, placeholder = R.drawable.cte)
        }
    }

    /**
     * Refreshes only the shield icon, since blocking may have changed since the list was built.
     */
    override fun showMenu() {
        if (LiveCommentAreaBlockManager.getInstance().hasBlockedItem()) {
            shieldItem?.iconRes = R.drawable.amk
        } else {
            shieldItem?.iconRes = R.drawable.amj
        }
        moreMenu?.refreshItems()
    }

    /**
     * Reports the click with the item name and, for a WatchesListActivity host, its room type
     * label (empty otherwise), then dispatches by item type. Most types go to clickListener; lag
     * report, avatar, search, earnings and exchange open their screens here.
     * listener.onMoreMenuClick runs afterwards for every type, including unmatched ones.
     */
    private fun onTopMoreItemClick(context: Context?, view: View, tab: WatchTopMoreItemModel) {
        val act = ActivityUtils.getActivity(view)
        val roomStyleStr = if (act != null && act is WatchesListActivity) (act as WatchesListActivity).roomTypeLabel else ""
        FinderEventsManager.reportRoomMenuIconClick(tab.name.orEmpty(), roomStyleStr)
        when (tab.type) {
            1 -> {
                clickListener?.onPrivateMessageClick()
            }
            2 -> {
                clickListener?.onTaskClick()
            }
            5 -> {
                clickListener?.onLinkClick()
            }
            16 -> {
                clickListener?.onShareClick()
            }
            7 -> {
                clickListener?.onMicOrderClick()
            }
            8 -> {
                clickListener?.onSettingsClick()
            }
            9 -> {
                EventAgentWrapper.onEvent(context, "live_zuixiaohua_button_click")
                clickListener?.onMinimizeClick()
            }
            // The lag-report dialog needs a non-null context; with null it is skipped.
            15 -> {
                if (context != null) {
                    BugReportManager.getInstance().showReportDialog(context)
                }
            }
            10 -> {
                val map = HashMap<String, String>()
                map["from"] = "audience"
                EventAgentWrapper.onEvent(context, "LivePage_ShieldingMessage", map)
                clickListener?.onBlockCommentClick()
            }
            // Type 11 leads to the same callback as mic order (type 7).
            11 -> {
                clickListener?.onMicOrderClick()
            }
            // Types 3 and 6 share this one item; recordFlag tells the listener which mode was
            // shown.
            3 -> {
                clickListener?.onRecordClick(recordFlag)
            }

            // An empty URL is passed when the consumption config is missing or invalid.
            13 -> {
                clickListener?.onConsumptionManageClick(getGiftConsumptionUrl())
            }

            14 -> {
                clickListener?.onSwitchRoomClick()
            }
            17 -> {
                VirtualEditActivity.start(context)
            }
            12 -> {
                clickListener?.onEquipmentClick()
            }
            18 -> {
                if (context != null) {
                    val intent = Intent(context, SearchDialogActivity::class.java)
                    context.startActivity(intent)
                }
            }
            19 -> {
                JumpUtils.H5Inner
                        .build(H5UrlConstants.MyIncomeURL)
                        .startActivity(context)
            }

            20 -> {
                JumpUtils.H5Inner
                        .build(H5UrlConstants.ExchangeMallURL + "&source=more")
                        .startActivity(context)
            }
        }
        listener?.onMoreMenuClick()
    }

    /**
     * Inflates the layout into this view and wires the fixed entries. The !! calls require the
     * layout to contain these ids; a missing one throws here.
     */
    init {
        // Non-activity contexts leave activity null, which makes every login-gated entry a no-op.
        this.activity = context as? Activity
        val root = LayoutInflater.from(context).inflate(R.layout.ao3, this, true)

        invisibleEntry = root.findViewById(R.id.da7)
        invisibleEntry!!.layoutParams.width = DisplayUtils.getScreenWidth() / columnCount
        invisibleEntry?.setOnClickListener {
            onInvisibleEntryClick(context, it)
        }

        hiddenPrivilegeEntry = root.findViewById(R.id.dac)
        hiddenPrivilegeEntry!!.layoutParams.width = DisplayUtils.getScreenWidth() / columnCount

        // The VIP icon is filled in from the callback once level info arrives.
        VipMemberManager.getInstance().requestLevelInfo(UserUtils.getLevelCode()) {
            loadVipIcon(root, it)
        }
        hiddenPrivilegeEntry?.setOnClickListener {
            openHiddenPrivilege(it)
        }
        roomEntry = root.findViewById(R.id.d_6)
        // Room entry visibility is decided once here from stage and PK state and is not updated
        // later.
        if (ProomStateGetter.getInstance().isOnStage && !ProomStateGetter.getInstance().isPkMode){
            roomEntry?.visibility = View.VISIBLE
            roomEntry!!.layoutParams.width = DisplayUtils.getScreenWidth() / columnCount
            roomEntry?.setOnClickListener {
                openAccostSquare(it)
            }
        } else {
            roomEntry?.visibility = View.GONE
        }
        taskRedPoint = root.findViewById(R.id.ccr)
        emperorEntry = root.findViewById(R.id.d_v)
        emperorEntry!!.layoutParams.width = DisplayUtils.getScreenWidth() / columnCount
        emperorEntry?.setOnClickListener {
            onDialogEntryClick(it)
        }
        emperorIcon = root.findViewById(R.id.aj9)
        emperorIcon?.setOnClickListener {
            openEmperorPrivilege(context, it)
        }
        moreMenu = root.findViewById(R.id.f2b)
        moreMenu?.setOnItemClickListener { view, item->
            onTopMoreItemClick(context, view, item)
        }
    }

    /**
     * Sends logged-out users to login. Otherwise it shows the invisible dialog: confirm reports
     * onInvisibleOpened then opens the knight group, skip opens it without reporting, cancel does
     * nothing.
     */
    private fun onInvisibleEntryClick(context: Context?, view: View?) {
        if (activity == null) {
            return
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity)
        } else {
            NobleInvisibleHelper.getInstance().showInvisibleDialog( context,object : NobleInvisibleHelper.InvisibleDialogCallBack {
                override fun onConfirm() {
                    clickListener?.onInvisibleOpened()
                    openKnightGroup(context)
                }

                override fun onCancel() {

                }

                override fun onSkip() {
                    openKnightGroup(context)
                }
            })
        }
    }

    /**
     * Fetches the user's club info, then opens the "belongs" dialog if the response has club info
     * or the club list for this author and live otherwise. The menu listener is notified before
     * the context check, so it runs even when no dialog opens.
     */
    private fun openKnightGroup(context: Context?) {
        val msg = String.format("R.id.rl_knight_group -> authorId%s,liveId:%s", authorId, liveId)
        LivingLog.d("KnightGroupTag", msg)
        NetManagerUtils.getMyClubInfo(
                object : ModelRequestListener<KnightGroupMyClubInfo?> {
                    override fun onResponse(response: KnightGroupMyClubInfo?) {
                        listener?.onMoreMenuClick()
                        if (context == null) {
                            return
                        }
                        if (response?.clubInfo != null) {
                            KnightGroupBelongsDialogActivity.launch(context, authorId, liveId, response)
                        } else {
                            KnightGroupListDialogActivity.launchWithAuthor(context, liveId, authorId)
                        }
                        KnightGroupStatistics.trackEvent("live_knight_button_click")
                        // Marks dialog slot 14 as showing in the disturb watcher after either
                        // dialog is launched.
                        DialogDisturbWatcher.getInstance().setDialogShowing(14, true)
                    }

                    override fun onAsyncResponse(response: KnightGroupMyClubInfo?) {}

                    // Failure is only logged; no dialog opens and the menu listener is not
                    // notified.
                    override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: KnightGroupMyClubInfo?) {
                        val errorMsg = String.format("LiveMoreMenuView getMyClubInfo msg:%s", msg)
                        LivingLog.e("KnightGroupTag", errorMsg)
                    }
                })
    }

    /**
     * Login-gated: logged-out users go to login; others are forwarded to clickListener.
     */
    private fun onDialogEntryClick(view: View?) {
        if (activity == null) {
            return
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity)
        } else {
            clickListener?.onDialogEntryClick()
        }
    }

    /**
     * Unlike the other entries this has no activity or login check, and it notifies the menu
     * listener right after forwarding.
     */
    private fun openEmperorPrivilege(context: Context?, view: View?) {
        EventAgentWrapper.onEvent(context, "StudioPage_ClickEmperorPrivilegeEntrance")
        clickListener?.onEmperorPrivilegeClick(H5UrlConstants.EmperorPrivilegeURL)
        listener?.onMoreMenuClick()
    }

    /**
     * Login-gated; opens the hidden-privilege page without a title bar, only when a bean with a
     * non-empty url exists.
     */
    private fun openHiddenPrivilege(view: View?) {
        if (activity == null) {
            return
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity)
            return
        }
        val bean = UserUtils.getHiddenPrivilege()
        if (bean != null && !TextUtils.isEmpty(bean.url)) {
            val inner = JumpUtils.H5Inner.build(bean.url)
            inner.setShowTitle(false)
            inner.start()
        }
    }

    /**
     * Login-gated; opens the accost square using the stored activity.
     */
    private fun openAccostSquare(view: View?) {
        if (activity == null) {
            return
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity)
        } else{
            activity?.let { AccostSquareDialogActivity.start(it) }
        }
    }
}
