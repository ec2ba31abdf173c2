/*
 * Hosts the live-room menu as a bottom sheet. The constructor builds a LiveMoreMenuView, gives it
 * the author and live ids, registers the dialog as its menu listener and sets item 10 from the
 * block-message switch. Almost every other public method passes one value on to that menu view,
 * and the later methods are aliases that call the earlier ones. Between show and dismiss the
 * dialog is registered on the shared event bus, so count events reach the menu only while it is
 * visible. dismiss also closes the wan view and unregisters from the bus.
 */
package com.bralefen.detail.refactor.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView
import com.bralefen.manager.EventBusManager
import com.bralefen.mytaskredpoint.QSTEventBusBean
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.qihoo.qchatkit.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Locale

class WatchMoreDialog(
    context: Context,
    isProom: Boolean,
    authorId: String?,
    liveId: String?,
    isEnableBlockMsg: Boolean
) : Dialog(
    context, R.style.CustomDialog
), LiveMoreMenuListener {
    /**
     * Typed as the base class, but it always holds the LiveMoreMenuView created in init, which is
     * why the casts below succeed.
     */
    private var menuView: BaseMoreMenuView? = null
    private var clickListener: OnWatchMoreClickListener? = null
    /**
     * Keeps the mode from the last showQstTip call so that bus events reuse it; it starts as
     * false.
     */
    private var qstTipVisible = false

    init {
        menuView = LiveMoreMenuView(context)
        (menuView as LiveMoreMenuView).setAuthorAndLive(authorId, liveId)
        (menuView as LiveMoreMenuView).setListener(this)
        (menuView as LiveMoreMenuView).setItemDisabled(10, !isEnableBlockMsg)
        menuView?.setOnWatchMoreClickListener(clickListener)
        setContentView(menuView as LiveMoreMenuView)
    }

    /**
     * The menu view calls this through the listener set in init, and it only closes the sheet.
     */
    override fun onMoreMenuClick() {
        dismiss()
    }

    /**
     * dismiss runs first, so the wan view is closed and the bus subscription dropped before
     * release is called on the menu view.
     */
    fun dismissWithMenuReset() {
        dismiss()
        (menuView as LiveMoreMenuView).release()
    }

    fun setWindowStyle(windowStyle: Int) {
        menuView?.setWindowStyle(windowStyle, window)
    }

    fun refreshMenu() {
        menuView?.dismissMenu()
    }

    override fun dismiss() {
        super.dismiss()
        // Placed after super.dismiss so the wan view is closed every time the sheet closes,
        // including through dismissWithMenuReset.
        menuView?.getWatchMoreWanView()?.dismissInternal(false)
        // dismiss can run without an earlier show, so the check skips unregistering a subscriber
        // that EventBus never registered.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
    }

    /**
     * The constructor passes the negated enable switch, but this passes its argument straight
     * through, so true disables item 10.
     */
    fun setBlockMsgItem(blockMsgItem: Boolean) {
        if (menuView is LiveMoreMenuView) {
            (menuView as LiveMoreMenuView).setItemDisabled(10, blockMsgItem)
        }
    }

    fun setMenuFlag(isGuardian: Boolean) {
        menuView?.setReportVisible(isGuardian)
    }

    fun setClickListener(listener: OnWatchMoreClickListener?) {
        menuView?.setOnWatchMoreClickListener(listener)
    }

    fun setWanView(view: WatchMoreWanView?) {
        menuView?.setWanView(view)
    }

    fun setMenuOption(visible: Boolean) {
        menuView?.setQuitVisible(visible)
    }

    fun setMenuVisible(isLink: Boolean) {
        menuView?.setEditVisible(isLink)
    }

    /**
     * Example: with hasLiving true, a manufacturer name that contains "360" after lowercasing
     * gives false, so the live entry is hidden; any other manufacturer keeps hasLiving unchanged.
     */
    fun setMenuEnabledForDevice(hasLiving: Boolean) {
        //匹配到的厂商设备不显示直播入口
        val manufacturer = Build.MANUFACTURER
        val isExcludedDevice = manufacturer.lowercase(Locale.getDefault()).contains("360")
        menuView?.setLiveVisible(hasLiving && !isExcludedDevice)
    }

    fun setMenuEntry(canShow: Boolean) {
        menuView?.setMuteVisible(canShow)
    }

    fun setMenuSwitch(isOpen: Boolean) {
        menuView?.setFollowVisible(isOpen)
    }

    fun setMenuToggle(flag: Boolean) {
        menuView?.setRecordVisible(flag)
    }

    /**
     * Dialog calls onCreate during the first show, so these settings apply before the sheet first
     * appears. Assigning the attributes back to the window applies the bottom gravity, full width,
     * content height and animation. The soft-input mode keeps the keyboard hidden on open and pans
     * the window instead of resizing it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //底部弹出
        val window = window
        val layoutParams = window!!.attributes
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.windowAnimations = com.kailintv.xiaotuailiao.R.style.watch_more_dialog_anim
        window.attributes = layoutParams
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
    }

    /**
     * Delivered on the main thread, and only while registered, that is between show and dismiss.
     * Null events and logged-out users are ignored; the count is applied with the mode from the
     * last showQstTip call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: QSTEventBusBean?) {
        if (bean != null && UserUtilsLite.isLogin()) {
            showQstTip(bean.count, qstTipVisible)
            LivingLog.log("QSTEventBusBean", "2222222-----bean.count" + bean.count)
        }
    }

    /**
     * With flag true the count becomes the wan view's red point, set and then updated; with false
     * it goes to the menu's setColumnCount. In both cases the flag is kept for later bus events.
     */
    fun showQstTip(count: Int, flag: Boolean) {
        qstTipVisible = flag
        if (flag) {
            LivingLog.log("QSTEventBusBean", "2222222----showQSTTip11111--count===$count")
            menuView?.getWatchMoreWanView()?.setRedPoint(count)
            menuView?.getWatchMoreWanView()?.updateRedPoint(count)
        } else {
            LivingLog.log("QSTEventBusBean", "2222222----showQSTTip22222--count===$count")
            menuView?.setColumnCount(count)
        }
    }

    fun setMenuCount(old: Int) {
        menuView?.setMenuHeight(old)
    }

    fun setMenuBadge(width: Int) {
        menuView?.setMaxWidth(width)
    }

    fun setMenuDivider(flag: Boolean) {
        menuView?.setCancelVisible(flag)
    }

    /**
     * The isRegistered check matters because EventBus throws when the same subscriber registers
     * twice, and show can be called more than once.
     */
    override fun show() {
        super.show()
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
    }

    fun resetMenu() {
        menuView?.showMenu()
    }

    fun setMenuHighlight(flag: Boolean) {
        menuView?.setLoadingVisible(flag)
    }

    fun setMenuAvailable(flag: Boolean) {
        menuView?.setShareVisible(flag)
    }

    fun setMenuShown(flag: Boolean) {
        menuView?.setBlockVisible(flag)
    }

    fun setMenuLocked(flag: Boolean) {
        menuView?.setTopVisible(flag)
    }

    fun setMenuPair(one: Boolean, two: Boolean) {
        menuView?.setOptionsVisible(one, two)
    }

    fun setMenuActive(flag: Boolean) {
        menuView?.setSpeakVisible(flag)
    }

    /**
     * The dialog never calls these itself; setClickListener hands the implementation to the menu
     * view.
     */
    interface OnWatchMoreClickListener {
        fun onConsumptionManageClick(url: String)
        fun onEmperorPrivilegeClick(url: String?)
        fun onRecordClick(record: Boolean)
        fun onPrivateMessageClick()
        fun onTaskClick()
        fun onLinkClick()
        fun onShareClick()
        fun onMicOrderClick()
        fun onSettingsClick()

        fun onMinimizeClick()
        fun onBlockCommentClick()
        fun onSwitchRoomClick()
        fun onEquipmentClick()
        fun onInvisibleOpened()
        fun onDialogEntryClick()
    }

    fun onFlagChanged(recording: Boolean) {}

    // The bottom bar's names for the menu settings above (PlayBottomActionManager).
    private var showRedDot = false
    private var msgCount = 0
    private var sdkCompat = false
    private var forceShowMore = false

    fun setOnWatchMoreClickListener(listener: OnWatchMoreClickListener?) = setClickListener(listener)

    fun setWatchMoreWanView(view: WatchMoreWanView?) = setWanView(view)

    /**
     * Goes through setMenuCount to the menu's setMenuHeight.
     */
    fun adjustHeight(height: Int) = setMenuCount(height)

    /** Rebuilds the menu items; the settings below then apply to the new items. */
    fun prepare() = refreshMenu()

    fun refresh() = resetMenu()

    fun setShowTaskEntry(show: Boolean) = setMenuDivider(show)

    fun setEnableFlagX(enabled: Boolean) = setMenuOption(enabled)

    fun setShowRedDot(show: Boolean) {
        showRedDot = show
    }

    fun setEnableStates(canRecord: Boolean, canCapture: Boolean) = setMenuPair(canRecord, canCapture)

    fun setShowWatchMore(show: Boolean) = setMenuActive(show)

    fun setShowTaskFlagI(flag: Boolean) = setMenuFlag(flag)

    fun setShowTaskFlagJ(flag: Boolean) = setMenuToggle(flag)

    fun setLiveEntry(enabled: Boolean) = setMenuEnabledForDevice(enabled)

    fun setTopVisible(visible: Boolean) = setMenuLocked(visible)

    fun setBottomVisible(visible: Boolean) = setMenuSwitch(visible)

    fun setShowMoreBadge(show: Boolean) = setMenuAvailable(show)

    fun setMsgCount(count: Int) {
        msgCount = count
    }

    /**
     * Same as showQstTip: visible true sends the count to the wan view's red point, false sends it
     * to the column count.
     */
    fun setQstCount(count: Int, visible: Boolean) = showQstTip(count, visible)

    /**
     * The count goes through setMenuBadge to the menu's setMaxWidth.
     */
    fun setTaskCount(count: Int) = setMenuBadge(count)

    fun setSdkCompat(compat: Boolean) {
        sdkCompat = compat
    }

    fun setForceShowMore(force: Boolean) {
        forceShowMore = force
    }

    fun setForceShowMoreState(force: Boolean) = setMenuShown(force)

    fun setVipEnabled(enabled: Boolean) = setMenuHighlight(enabled)

    /**
     * Ends in setBlockMsgItem, so hidden true disables item 10.
     */
    fun setRoomHidden(hidden: Boolean) = setBlockMsgItem(hidden)
}
