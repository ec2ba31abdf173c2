/*
 * Shows a six-column grid of room actions built from a WebAppData list and routes taps on it to an
 * OnWanClickListener. setWebAppData fills the list in place, adds local member, knight and
 * sometimes accost entries at the front, and hands the list to MoreWanActionsAdapter. It then
 * reapplies the stored red point count and reports the grid height through DialogCallback. Every
 * tap first opens the NobleInvisibleHelper dialog, and only its skip or confirm answer reaches the
 * listener. clearAdapter, setOnWanClickListener and setWebAppData dereference the adapter with !!,
 * so initViews must have run before them.
 */
package com.bralefen.detail.refactor.watchmore.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.CustomBaseView
import com.bralefen.detail.WatchesListActivity
import com.bralefen.detail.refactor.watchmore.WatchMoreWanListener
import com.bralefen.detail.refactor.watchmore.adapter.MoreWanActionsAdapter
import com.bralefen.detail.view.ScrollController
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.h5plugin.PopupViewObserver
import com.bralefen.h5plugin.bean.WebAppData
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean
import com.bralefen.proom.ProomStateGetter
import com.bralefen.snackbar.ActivityUtils
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.Utils
import com.bralefen.views.recyclerview.GridItemDecoration
import com.bralefen.vip.VipMemberManager
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.NobleInvisibleHelper

/**
 * Implements WatchMoreWanListener, so a host drives this view only through the overrides below and
 * never through the RecyclerView directly.
 */
class WatchMoreWanView : CustomBaseView, WatchMoreWanListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: MoreWanActionsAdapter? = null
    private var clickListener: OnWanClickListener? = null
    private var popupViewObserver: PopupViewObserver? = null
    private var dialogCallback: DialogCallback? = null
    /**
     * Last count passed to setRedPoint. setWebAppData builds fresh beans, so it copies this value
     * onto the new knight item, while updateRedPoint alone does not store it.
     */
    private var redPoint = 0

    /**
     * setWebAppData reads isHidden, show2 and dismissInternal call show and dismiss, and
     * onItemClick gets a tap only after the invisible dialog answers.
     */
    interface OnWanClickListener {

        fun isHidden(): Boolean

        fun show()

        fun dismiss()

        fun onItemClick(view: View?, bean: WebAppWatchLiveItemBean?)

    }

    /**
     * onHeightChanged gets the grid height computed in setWebAppData, isDialogShowing backs
     * isShowing, and onDismiss fires only from dismissInternal(true).
     */
    interface DialogCallback {
        fun onHeightChanged(height: Int)
        fun isDialogShowing(): Boolean
        fun onDismiss()
    }

    /**
     * Told onInvisibleStop after a confirmed tap; cleared in onDestroy.
     */
    private var invisibleCallBack: NobleInvisibleHelper.InvisibleCallBack? = null
    /**
     * Installed on the adapter by setOnWanClickListener. The menu-click report uses the room type
     * label only when the hosting activity is a WatchesListActivity and an empty label otherwise.
     */
    private val onItemClickListener = object : MoreWanActionsAdapter.OnItemClickListener {
        override fun onItemClick(view: View?, bean: WebAppWatchLiveItemBean?) {
            val act = ActivityUtils.getActivity(view)
            FinderEventsManager.reportRoomMenuIconClick(bean?.name ?: "",
                    if (act is WatchesListActivity)
                        act.roomTypeLabel
                    else
                        ""
            )
            // Every item click goes through the invisible dialog. onSkip forwards the click only
            // for a non-null bean and logs an event for the known keys. onConfirm forwards even a
            // null bean and then notifies invisibleCallBack.
            NobleInvisibleHelper.getInstance().showInvisibleDialog(context, object : NobleInvisibleHelper.InvisibleDialogCallBack {
                // Cancelling drops the tap, so neither the listener nor invisibleCallBack hears of
                // it.
                override fun onCancel() {

                }

                override fun onSkip() {
                    clickListener?.run {
                        if (bean != null) {
                            onItemClick(view, bean)
                            val tempMap = HashMap<String, String>()
                            tempMap["page"] = "live_play"
                            // Only these five keys log an event. A member item or any other server
                            // key is still forwarded but logs nothing.
                            when (bean.key) {
                                EGG_KEY -> {
                                    EventAgentWrapper.onEvent(context, "egg_button_click", tempMap)
                                }
                                TURNTABLE_KEY -> {
                                    EventAgentWrapper.onEvent(context, "gift_turntable_button_click", tempMap)
                                }
                                WAWA_KEY -> {
                                    EventAgentWrapper.onEvent(context, "catchdoll_button_click", tempMap)
                                }
                                KNIGHT_KEY -> {
                                    EventAgentWrapper.onEvent(context, "live_knight_button_click", tempMap)
                                }
                                ACCOST_KEY -> {
                                    EventAgentWrapper.onEvent(context, "b_ds_zhibojian", tempMap)
                                }
                            }
                        }
                    }
                }

                override fun onConfirm() {
                    clickListener?.run {
                        onItemClick(view, bean)
                    }
                    invisibleCallBack?.run {
                        onInvisibleStop()
                    }
                }
            })

        }
    }

    constructor(context: Context) : super(context) {
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The grid uses SPAN_COUNT columns and a zero-spacing decoration. The adapter is created here,
     * which is why later !! uses depend on this method.
     */
    override fun initViews() {
        recyclerView = findViewById(R.id.dct)
        recyclerView?.run {
            layoutManager = GridLayoutManager(this@WatchMoreWanView.context, SPAN_COUNT)
            addItemDecoration(GridItemDecoration(0, 0))
        }
        adapter = MoreWanActionsAdapter()
        recyclerView?.run {
            this.adapter = this@WatchMoreWanView.adapter
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.are;
    }

    fun clearAdapter() {
        adapter!!.clear()
    }

    /**
     * Passing false hides the popup and tells the observer without calling
     * dialogCallback.onDismiss; dismiss() always passes true.
     */
    fun dismissInternal(notifyCallback: Boolean) {
        clickListener?.dismiss()
        popupViewObserver?.onPopupHide("gift")
        if (notifyCallback) {
            dialogCallback?.onDismiss()
        }
    }

    fun setDialogCallback(dialogCallback: DialogCallback) {
        this.dialogCallback = dialogCallback
    }

    fun setRedPoint(redPoint: Int) {
        this.redPoint = redPoint
        updateRedPoint(redPoint)
    }

    /**
     * Sets the red point count on the knight item.
     */
    fun updateRedPoint(redPoint: Int) {
        LivingLog.debug("QSTEventBusBean", "33333--updateQst--pints===" + redPoint)
        adapter?.run {
            data?.run {
                // Stops at the first knight item and redraws only when one is found, so a list
                // without a knight item is left untouched.
                for (bean in this) {
                    if (bean?.key.equals(KNIGHT_KEY)) {
                        bean?.redPoint = redPoint
                        notifyDataSetChanged()
                        return
                    }
                }
            }
        }
    }

    /**
     * A null listener still installs the adapter listener, so taps still open the invisible dialog
     * but forward nothing.
     */
    override fun setOnWanClickListener(listener: OnWanClickListener?) {
        clickListener = listener
        adapter!!.onItemClickListener = onItemClickListener
    }

    override fun show2() {
        clickListener?.show()
        popupViewObserver?.onPopupShow("gift")
    }

    override fun dismiss() {
        dismissInternal(true)
    }

    /**
     * False when no DialogCallback has been set.
     */
    override fun isShowing(): Boolean = dialogCallback?.isDialogShowing() ?: false

    override fun setPopupViewObserver(popupViewObserver: PopupViewObserver?) {
        this@WatchMoreWanView.popupViewObserver = popupViewObserver
    }

    /**
     * dismiss is wrapped so that an exception from the callbacks cannot stop the references below
     * from being cleared. dialogCallback is not cleared here.
     */
    override fun onDestroy() {
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popupViewObserver = null
        clickListener = null
        invisibleCallBack = null
    }

    /**
     * data refers to the caller's WebAppData, so the clear and add calls below change the caller's
     * list, not a copy.
     */
    override fun setWebAppData(webAppData: WebAppData?) {
        var data = webAppData
        if (data == null) {
            data = WebAppData()
        }
        // With no listener set, the view is treated as not hidden and the server list is kept.
        val isHost = clickListener?.isHidden() ?: false
        // 隐身状态下不展示悬浮弹窗
        if (isHost) {
            data.webAppEntireList?.clear()
        }
        // An empty list is replaced with a new ArrayList so that the add(0, …) calls below can
        // cast it.
        if (Utils.isEmpty(data.webAppEntireList)) {
            data.webAppEntireList = ArrayList()
        }

        // 出于嘉宾， 房间默认标签是陌生
        if (ProomStateGetter.getInstance().isOnStage && !isHost && UserUtils.getNearbyDefaultTab() == "square") {
            val accost = createAccostItem()
            // 服务器没下发搭讪列表 或者 第一个条目不是搭讪类型或者第二个不是搭讪类型
            if (data.webAppEntireList.isNotEmpty()) {
                if (data.webAppEntireList[0]?.type != ACCOST_KEY) {
                    if (data.webAppEntireList.size != 1) {
                        // 服务器下发的条目中包含多个条目，判断服务器端下发的搭讪指令是否是在第二个位置
                        if (data.webAppEntireList[1]?.type != ACCOST_KEY) {
                            (data.webAppEntireList as ArrayList).add(0, accost)
                        }
                    } else {
                        // 服务器只下发了一个条目
                        (data.webAppEntireList as ArrayList).add(0, accost)
                    }
                }
            } else {
                (data.webAppEntireList as ArrayList).add(0, accost)
            }
        }
        // 骑士团
        val knight = createKnightItem()
        // 服务器没下发骑士或者下发了骑士而且未占据第一个位置，骑士要占第一的位置
        if (data.webAppEntireList.isNotEmpty()) {
            if (data.webAppEntireList[0]?.type != KNIGHT_KEY) {
                (data.webAppEntireList as ArrayList).add(0, knight)
            }
        } else {
            (data.webAppEntireList as ArrayList).add(0, knight)
        }

        // The list is never empty here because the knight step adds an item to an empty list, so
        // reading index 0 cannot go out of range.
        val memberInfo = createMemberItem()
        if (data.webAppEntireList[0]?.type != MEMBER_KEY) {
            (data.webAppEntireList as ArrayList).add(0, memberInfo)
        }

        // Undoes showLoading, which set the grid to INVISIBLE.
        if (recyclerView?.visibility != View.VISIBLE && data.webAppEntireList.size > 0) {
            recyclerView?.visibility = View.VISIBLE
        }

        adapter!!.setData(data.webAppEntireList)
        // setData holds the rebuilt beans, so the stored count is copied onto the first knight
        // item without a redraw of its own.
        for (bean in adapter!!.data) {
            if (bean?.key == KNIGHT_KEY) {
                bean?.redPoint = redPoint
                break
            }
        }

        dialogCallback?.run {
            // Rows are rounded up, so 8 items over 6 columns give 1 + 1 = 2 rows and a height of 2
            // × R.dimen.a3l plus R.dimen.a3o.
            val size = Utils.getSize(data.webAppEntireList)
            val height = ((size / SPAN_COUNT).plus((if (size % SPAN_COUNT > 0) 1 else 0)))
                .times(DisplayUtils.getDimension(context, R.dimen.a3l))
                .plus(
                    DisplayUtils.getDimension(context, R.dimen.a3o)
                )
            onHeightChanged(height.toInt())
        }
    }

    override fun setInvisibleCallback(callBack: NobleInvisibleHelper.InvisibleCallBack?) {
        invisibleCallBack = callBack
    }

    /**
     * This method and the four setters after it accept their values and ignore them in this view.
     */
    override fun setTitle(title: String?) {
    }

    override fun setUrl(url: String?) {
    }

    override fun setScrollController(controller: ScrollController?) {
    }

    override fun setSourceId(sourceId: String?) {
    }

    override fun setAuthorId(authorId: String?) {
    }

    /**
     * INVISIBLE keeps the grid's layout space while it is hidden; the next setWebAppData with a
     * non-empty list shows it again.
     */
    override fun showLoading() {
        recyclerView?.visibility = View.INVISIBLE
    }

    companion object {

        val TAG = "WatchMoreWanView"

        /**
         * The factories mark their items isLocal. Knight and accost take a drawable resource,
         * while member takes its icon from the user's current level code each time setWebAppData
         * builds it.
         */
        fun createKnightItem(): WebAppWatchLiveItemBean {
            return WebAppWatchLiveItemBean().also {
                it.isLocal = true
                it.iconRes = R.drawable.bjg
                it.name = StringUtilsLite.getString(R.string.b09)
                it.key = KNIGHT_KEY
            }
        }

        fun createAccostItem(): WebAppWatchLiveItemBean {
            return WebAppWatchLiveItemBean().also {
                it.isLocal = true
                it.iconRes = R.drawable.bth
                it.name = StringUtilsLite.getString(R.string.dk)
                it.key = ACCOST_KEY
            }
        }

        fun createMemberItem(): WebAppWatchLiveItemBean {
            return WebAppWatchLiveItemBean().also {
                it.isLocal = true
                it.icon = VipMemberManager.getInstance().getLevelIcon(UserUtils.getLevelCode())
                it.name = StringUtilsLite.getString(R.string.aik)
                it.key = MEMBER_KEY
            }
        }

        /**
         * Click events and the red point compare these values with bean.key, while setWebAppData
         * compares them with the type field.
         */
        private val KNIGHT_KEY = "knight"
        private val EGG_KEY = "za"
        private val TURNTABLE_KEY = "turn"
        val WAWA_KEY = "wawa"
        val ACCOST_KEY = "accost"
        val MEMBER_KEY = "member"
        /** The hidden-privilege entry: it opens the privilege page instead of the listener. */
        val privateKey = "private"

        /**
         * Used by both the grid layout and the height calculation, so the two stay in step when it
         * changes.
         */
        private const val SPAN_COUNT = 6

    }
}
