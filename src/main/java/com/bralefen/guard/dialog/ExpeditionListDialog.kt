/*
 * Shows a dialog that loads guard tab data for one occupier and turns each tab into a page of a
 * non-swipeable pager. The dialog is opened with showExpedition, which stores the ids and source
 * type and starts loadGuardInfo. On a response the tab bar and tabList are rebuilt and the pager
 * adapter is attached; the adapter then builds each page from tabList by position. Child views
 * call back through the shared expeditionListener, which can dismiss the dialog, switch to the H5
 * tab or open an InvadeDialog. The window is a right side panel in wide landscape and a bottom
 * sheet otherwise.
 */
package com.bralefen.guard.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.viewpager.widget.PagerAdapter

import com.bralefen.base.CustomBaseDialog
import com.bralefen.env.AppEnvLite
import com.bralefen.guard.OccupiedTimerManager
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.dialog.bean.VirtualGuardInfo
import com.bralefen.guard.dialog.holder.ExpeditionView
import com.bralefen.guard.dialog.holder.OccupiedView
import com.bralefen.guard.dialog.holder.RandomExpeditionView
import com.bralefen.guard.dialog.holder.VirtualBaseHolder
import com.bralefen.guard.dialog.holder.VirtualH5View
import com.bralefen.guard.dialog.net.VirtualGuardNet
import com.bralefen.guard.dialog.view.VirtualGuardTabLayout
import com.bralefen.guard.model.GuardAdapterBean
import com.bralefen.h5.H5UrlConstants
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.profile.views.NoScrollViewPager
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.bralefen.wallet.MyWalletCache
import com.kailintv.xiaotuailiao.R
import com.qihoo.qchat.utils.AppEnv

/**
 * Context fields stay null until showExpedition sets them; the pager adapter reads them lazily
 * when each page is built.
 */
class ExpeditionListDialog(context: Context) : CustomBaseDialog(context, R.style.ExpeditionListDialogStyle) {
    private var occupierId: String? = null
    private var liveId: String? = null
    private var authorId: String? = null
    private var sourceType: Int = 0

    private val rootView: View
    private val viewPager: NoScrollViewPager
    private val tabLayout: VirtualGuardTabLayout
    private val loadingView: ViewLoading
    private val errorView: ViewError

    var listener: ExpeditionListDialogListener? = null

    /**
     * Holds the pager pages by position: left tabs first, then right tabs, in response order.
     */
    private var tabList = ArrayList<TabItem>()
    private var invadeDialog: InvadeDialog? = null

    private val tabAdapter: PagerAdapter

    init {
        setContentView(R.layout.dialog_expedition_list)
        rootView = findViewById<View>(R.id.expedition_root)
        viewPager = findViewById<NoScrollViewPager>(R.id.expedition_dialog_viewpager)
        viewPager.setScrollEnabled(false)
        // ViewPager keeps up to five pages on each side of the current one alive, so nearby tabs
        // are not destroyed and rebuilt on every switch.
        viewPager.offscreenPageLimit = 5
        tabLayout = findViewById<VirtualGuardTabLayout>(R.id.expedition_dialog_tablayout)

        loadingView = findViewById<ViewLoading>(R.id.expedition_dialog_loading).apply {
            setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round_lt_10_151824)
        }
        errorView = findViewById<ViewError>(R.id.expedition_dialog_error).apply {
            setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round_lt_10_151824)
            // Retry reruns the same request with the occupierId already stored.
            retryButton.setOnClickListener {
                loadGuardInfo()
            }
        }

        tabLayout.setOnTabItemClickListener(object: VirtualGuardTabLayout.OnTabItemClickListener {
            override fun onTabItemClick(item: VirtualGuardTabLayout.BaseTabItem, position: Int, data: TabItem?) {
                // The pager cannot be swiped, so tab clicks and switchToH5Tab are the only ways to
                // change page; tabs without data are ignored.
                if (data != null) {
                    viewPager.setCurrentItem(position, false)
                }
            }
        })
        // Called again in showExpedition, so the layout follows the orientation at the time each
        // show happens.
        updateWindowLayout()

        setOnDismissListener {
            OccupiedTimerManager.instance.reset()
        }

        tabAdapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getItemPosition(obj: Any): Int {
                return super.getItemPosition(obj)
            }

            // This only runs after loadGuardInfo's response attaches the adapter, after
            // construction, so expeditionListener is already set by then.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val data = tabList[position]
                val view = VirtualBaseHolder.createTabViewWithIndex(data, context, authorId, occupierId, sourceType)
                if (view is VirtualH5View) {
                    view.getVirtualContainer().setPadding(0, 0, 0,0)
                    data.url?.let {
                        // LinkedHashMap keeps insertion order: with liveId "L1" and no occupierId,
                        // the params are liveId=L1 then userId; missing ids are simply left out.
                        val params = LinkedHashMap<String, String>()
                        liveId?.let {
                            params["liveId"] = it
                        }
                        occupierId?.let {
                            params["occupierId"] = it
                        }
                        val uid = UserUtilsLite.getUserId()
                        params["userId"] = uid
                        val url = JumpUtils.H5Inner.urlAppendParams(it, params)
                        view.loadUrl(url)
                    }
                } else if (view is ExpeditionView) {
                    view.setListener(expeditionListener)
                } else if (view is OccupiedView) {
                    view.setListener(expeditionListener)
                    view.headerView?.visibility = View.GONE
                } else if (view is RandomExpeditionView) {
                    view.setDismissListener(expeditionListener)
                }
                container.addView(view)
                return view
            }

            override fun getCount(): Int {
                return tabList.size
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }
        }
    }

    private val expeditionListener = object : ExpeditionListListener {
        override fun onExpeditionAction() {
            listener?.onAction()
        }

        override fun openExpeditionPage() {
            JumpUtils.H5Inner.builder(H5UrlConstants.EXPEDITION_PAGE_URL).start()
        }

        override fun switchToH5Tab() {
            // Every tab is checked, so if several tabs have type "h5" the pager ends on the last
            // one.
            tabList.forEachIndexed { index, tabItem ->
                if (TextUtils.equals(tabItem.tabType, "h5")) {
                    viewPager.setCurrentItem(index)
                }
            }
        }

        override fun dismissDialog() {
            dismiss()
        }

        override fun goInvade(uid: String, liveId: String, authorId: String) {
            showInvadeDialog(uid, liveId, authorId, sourceType)
            EventAgentWrapper.onEvent(AppEnv.getContext(), "invadegoal_gotoinvade")
        }
    }

    fun dismissAll() {
        // Dismissing is guarded so that an exception there does not stop the invade dialog from
        // also being closed.
        try {
            dismiss()
        }catch (e: Exception) {
            e.printStackTrace()
        }
        invadeDialog?.dismiss()
    }

    fun loadGuardInfo() {
        // Without an occupierId nothing is requested, and the loading and error views keep
        // whatever state they had.
        occupierId?.let {
            loadingView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            VirtualGuardNet.requestVirtualGuardInfo(it, object : ModelRequestListener<VirtualGuardInfo> {
                override fun onFailure(
                    error: HttpError?,
                    errno: Int,
                    message: String?,
                    response: VirtualGuardInfo?
                ) {
                    loadingView.visibility = View.GONE
                    errorView.visibility = View.VISIBLE
                }

                override fun onResponse(response: VirtualGuardInfo?) {
                    loadingView.visibility = View.GONE
                    // Tabs are cleared before any null check, so a null response leaves an empty
                    // tab bar with the error view shown.
                    tabLayout.clearTabs()
                    tabList.clear()
                    response?.let { info ->
                        info.left?.filter {
                            // Drops any tab for which compareVersion(tab's androidVersion,
                            // installed version name) returns 1.
                            AppEnvLite.compareVersion(it.androidVersion, AppEnvLite.getVersionName()) != 1
                        }?.forEach {
                            tabLayout.addTab(0, it)
                            TextUtils.equals(it.tabType, "invadeHistory")
                            tabList.add(it)
                        }

                        info.right?.filter {
                            AppEnvLite.compareVersion(it.androidVersion, AppEnvLite.getVersionName()) != 1
                        }?.forEach {
                            tabLayout.addTab(1, it)
                            tabList.add(it)
                        }
                        viewPager.adapter = tabAdapter
                        tabLayout.bindViewPager(viewPager,false)
                    } ?: run {
                        errorView.visibility = View.VISIBLE
                    }
                }

                override fun onAsyncResponse(response: VirtualGuardInfo?) {
                }
            })
        }
    }

    /**
     * loadGuardInfo is asynchronous, so the dialog is shown with the loading view while the
     * request runs.
     */
    fun showExpedition(occupierId: String?, liveId: String?, authorId: String?, sourceType: Int) {
        this.occupierId = occupierId
        this.liveId = liveId
        this.authorId = authorId
        this.sourceType = sourceType
        loadGuardInfo()
        updateWindowLayout()
        if (occupierId != null) {
            // The wallet cache is refreshed only when the occupier is the current user.
            if (TextUtils.equals(occupierId, UserUtilsLite.getUserId())) {
                MyWalletCache.getInstance().refresh()
            }
        }
        super.show()
    }

    fun showInvadeDialog(uid: String, liveId: String, authorId: String, sourceType: Int) {
        invadeDialog = InvadeDialog(context, uid, liveId, authorId, sourceType)
        invadeDialog?.setListener(expeditionListener)
        invadeDialog?.show()
    }

    fun onGuardAdapterChanged(guardAdapterBean: GuardAdapterBean) {
        // Closes everything when the occupier is another user and the changed guard data is for a
        // different uid than that occupier.
        occupierId?.let { id ->
            if (!TextUtils.equals(id, UserUtilsLite.getUserId())) {
                if (!TextUtils.equals(id, guardAdapterBean.uid)) {
                    dismissAll()
                }
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    fun updateWindowLayout() {
        window?.let {
            val lp = it.attributes
            // Example: landscape that is not nearly square gives a full-height panel of
            // getSidePanelWidth on the right; any other case gives a full-width, 520dp-high sheet
            // at the bottom.
            if (DisplayUtils.isLandscape() && !DisplayUtils.isNearlySquare(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight())) {
                lp.width = DisplayUtils.getSidePanelWidth()
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
                lp.gravity = Gravity.RIGHT
                rootView.setBackgroundResource(com.qihoo.qchat.R.color.color_blue_151824)
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = DisplayUtils.dip2px(520f)
                lp.gravity = Gravity.BOTTOM
                lp.windowAnimations = R.style.BottomDialogAnimation
                rootView.setBackgroundResource(com.qihoo.qchat.R.drawable.shape_round_lt_10_151824)
            }
            it.attributes = lp
        }
    }
}
