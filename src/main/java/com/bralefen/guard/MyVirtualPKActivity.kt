package com.bralefen.guard

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.guard.dialog.VirtualNoticeDialog
import com.bralefen.guard.dialog.bean.MyVirtualPKInfo
import com.bralefen.guard.dialog.bean.Tab
import com.bralefen.guard.dialog.bean.Side
import com.bralefen.guard.dialog.view.MyVirtualPKTabLayout
import com.bralefen.guard.dialog.view.MyVirtualSideBar
import com.bralefen.guard.fragment.ArenaHomeFragment
import com.bralefen.guard.fragment.VirtualPKH5Fragment
import com.bralefen.guard.model.ArenaState
import com.bralefen.guard.model.H5RouteBean
import com.bralefen.guard.model.MyVirtualViewModel
import com.bralefen.guard.model.RequestUICallback
import com.bralefen.guard.model.VirtualNoticeBean
import com.bralefen.h5plugin.utils.JSBridgeUtil
import com.bralefen.immerse.MarginWindowInsets
import com.bralefen.immerse.PaddingWindowInsets
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.profile.views.NoScrollViewPager
import com.bralefen.resources.utils.Resource
import com.bralefen.snackbar.SnackBarBaseFragmentActivity
import com.bralefen.upgrade.Upgrade
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedHashMap

class MyVirtualPKActivity : BaseFragmentActivity() {

    companion object {
        /**
         * Preference key for the notice dialog. It is set after a type-1 notice is shown, and from
         * then on showNoticeDialog shows only type-2 notices.
         */
        private const val SP_NEW_UPGRADE_NOTIC = "virtual_new_notice_upgrade"
    }

    private var backButton: ImageView? = null
    private var tabLayout: MyVirtualPKTabLayout? = null
    private var viewPager: NoScrollViewPager? = null
    private var backgroundImage: ImageView? = null
    private var sideBar: MyVirtualSideBar? = null
    private var loadingView: ViewLoading? = null
    private var errorView: ViewError? = null

    /**
     * Tab action type requested by the launching intent or by the latest onNewIntent. applyTabs
     * uses it to pick the first selected tab, and onNewIntent clicks the matching tab with it.
     */
    private var actionType: String? = null
    private var pagerAdapter: VirtualPKAdapter? = null
    /**
     * Filled in getItem(), keyed by pager position, and in instantiateItem() for pages the pager
     * restores from saved state. A position whose tab gives no page maps
     * to null, and positions never built by getItem() have no entry.
     */
    private var fragments: MutableMap<Int, Fragment?> = LinkedHashMap()

    /**
     * ViewModelProviders.of(this) scopes the model to this activity, so every observer below and
     * every callback share one instance. The model also outlives configuration changes.
     */
    private val viewModel: MyVirtualViewModel by lazy {
        ViewModelProviders.of(this).get(MyVirtualViewModel::class.java)
    }

    /**
     * Handed to requestData. The first lambda runs when a request starts: it shows the loading
     * cover and hides the error view. The second gets the outcome; on failure the error view stays
     * up with its retry button, and a null message shows no toast.
     */
    private val requestUICallback = RequestUICallback({
        loadingView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }, { success, errorMsg ->
        if (success) {
            loadingView?.visibility = View.GONE
        } else {
            loadingView?.visibility = View.GONE
            errorView?.visibility = View.VISIBLE
            errorMsg?.let { ToastUtils.showToast(this, it) }
        }
    })

    override fun getImmerseConfig(): SnackBarBaseFragmentActivity.ImmerseConfig? =
        SnackBarBaseFragmentActivity.ImmerseConfig.IMMERSIVE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_y)
        try {
            // When the extra is absent, actionType stays null and applyTabs falls back to the
            // "center" tab.
            actionType = intent.getStringExtra("actionType")
        } catch (e: Exception) {
        }

        backButton = findViewById(R.id.cfc)
        backButton?.let {
            // The page runs immersive (see getImmerseConfig), so window insets reach the back
            // button through MarginWindowInsets with 15dp converted to pixels.
            ViewCompat.setOnApplyWindowInsetsListener(it,MarginWindowInsets( Resource.instance.dpToPxInt(15)))
            it.setOnClickListener { view ->
                handleBackClick(view)
            }
        }

        loadingView = findViewById<ViewLoading>(R.id.cff).apply {
            setBackgroundResource(com.qihoo.qchat.R.color.color_gray_04050a)
        }

        errorView = findViewById<ViewError>(R.id.cfe).apply {
            setBackgroundResource(com.qihoo.qchat.R.color.color_gray_04050a)
            retryButton.setOnClickListener {
                retryRequest(it)
            }
        }

        tabLayout= findViewById(R.id.cfh)
        viewPager = findViewById(R.id.cfi)

        // With swiping off, pages change only through tab clicks, routes and bindViewPager. An
        // offscreen limit of 3 keeps up to three pages on each side of the current one attached.
        viewPager?.setScrollEnabled(false)
        viewPager?.offscreenPageLimit = 3

        pagerAdapter = VirtualPKAdapter(supportFragmentManager)
        viewPager?.adapter = pagerAdapter
        // On a tab click, the tab's clickRedDot flag is set and its dot hidden. An arena tab hands
        // the latest arena state back to the view model instead of forcing the side bar and back
        // button visible. Any other tab shows both. The jump has no animation.
        tabLayout?.setOnTabItemClickListener(object : MyVirtualPKTabLayout.OnTabItemClickListener {
            override fun onTabItemClick(
                v: MyVirtualPKTabLayout.BaseTabItem,
                position: Int,
                tab: Tab?
            ) {
                v.tab?.let { tabKt ->
                    tabKt.clickRedDot = true
                }
                v.setRedDotVisible(false)
                tab?.let {
                    if (TextUtils.equals(it.actionType, "arena")){
                        viewModel.updateArenaState(viewModel.arenaStateLiveData.value)
                    }else {
                        sideBar?.visibility = View.VISIBLE
                        backButton?.visibility = View.VISIBLE
                    }
                    viewPager?.setCurrentItem(position, false)
                }
            }
        })
        sideBar = findViewById(R.id.cfg)
        sideBar?.let { sb ->
            ViewCompat.setOnApplyWindowInsetsListener(sb,MarginWindowInsets( Resource.instance.dpToPxInt(20)))
        }
        backgroundImage = findViewById(R.id.cfd)
        // These LiveData observers are tied to this activity's lifecycle. They fire only while it
        // is at least started, and they are removed when it is destroyed.
        viewModel.tabsLiveData?.observe(this, Observer {
            applyTabs(it)
        })
        viewModel.sidesLiveData.observe(this, Observer {
            updateSideBar(it)
        })
        viewModel.statusLiveData.observe(this, Observer {
            updateTabStatus(it)
        })
        viewModel.snapshotLiveData
            .observe(this, Observer {
                onTabMapUpdated(it)
            })
        viewModel.virtualInfo.observe(this, Observer {
            loadBackground(it)
        })
        viewModel.routeLiveData.observe(this, Observer {
            switchSubTab(it)
        })
        viewModel.arenaStateLiveData.observe(this, Observer {
            updateArenaVisibility(it)
        })
        viewModel.noticeLiveData.observe(this, Observer {
            onNoticeChanged(it)
        })
        ViewCompat.setOnApplyWindowInsetsListener(snackbsrLayout,PaddingWindowInsets())
        // The request starts only after every observer is registered and every view is looked up,
        // so its results find the views in place.
        loadData()
    }

    private fun loadData() {
        viewModel.requestData(requestUICallback)
    }

    private fun handleBackClick(view: View) {
        onBackPressed()
    }

    private fun applyTabs(list: List<Tab>?) {
        // A null or empty list changes nothing. Tabs go into the adapter before bindViewPager, so
        // the pager has its pages when the selection is applied. Example: for [left, center,
        // right] with actionType null, selectTab is 1. If actionType is set but matches no tab,
        // selectTab stays 0 and "center" is not used. When several tabs match, the last one wins.
        list?.takeIf { it.isNotEmpty() }
            ?.let { tabs ->
                var selectTab = 0
                tabs.forEachIndexed { tabIndex, tab ->
                    tabLayout?.addTab(tab)
                    // Without a requested action type, the "center" tab is selected
                    actionType?.let {
                        if (TextUtils.equals(tab.actionType, it)) {
                            selectTab = tabIndex
                        }
                    } ?: let {
                        if (tab.position == "center") {
                            selectTab = tabIndex
                        }
                    }
                }
                pagerAdapter?.setData(tabs)
                tabLayout?.bindViewPager(viewPager, false, selectTab)
            }
    }

    private fun updateSideBar(list: List<Side>?) {
        list?.let {
            sideBar?.setSides(it)
        }
    }

    /**
     * The map goes to updateRedDots whole, so the tab layout decides which tabs show a red dot.
     */
    private fun updateTabStatus(map: HashMap<String, Boolean>?) {
        map?.let { tabLayout?.updateRedDots(it) }
    }

    private fun onTabMapUpdated(map: HashMap<String, Boolean>?) = Unit

    private fun loadBackground(info: MyVirtualPKInfo?) {
        val image = info?.background
        // A null or empty background URL keeps whatever image is already shown. Otherwise the
        // image is loaded CenterInside into the background view.
        if (!image.isNullOrEmpty()) {
            backgroundImage?.let {
                GlideImageLoader.getInstance().loadImage(
                    info?.background,
                    it,
                    GlideImageLoader.ImageFitType.CenterInside,
                    -1,
                    -1
                )
            }
        }
    }

    private fun switchSubTab(bean: H5RouteBean) {
        // locateTab supplies the page position for the route. The pager jumps there, and the side
        // bar and back button follow the same arena/non-arena rule as a tab click; the size check
        // skips this when the position is past the tab items. If subTabType is set and that page's
        // fragment is a VirtualPKH5Fragment, it receives
        // {"method":"changeTab","params":{"subTabType":...}} wrapped by buildResponse with code 0.
        // A page that getItem never built has no entry, so nothing is sent.
        viewModel.locateTab(bean) { position, _ ->
            viewPager?.setCurrentItem(position,false)
            tabLayout?.tabItems?.let { items ->
                if (items.size > position) {
                    if (TextUtils.equals(items[position].tab?.actionType, "arena")) {
                        viewModel.updateArenaState(viewModel.arenaStateLiveData.value)
                    } else {
                        sideBar?.visibility = View.VISIBLE
                        backButton?.visibility = View.VISIBLE
                    }
                }
            }
            bean.subTabType?.let { subTab->
                val fragment = getFragments()[position]
                if (fragment is VirtualPKH5Fragment) {
                    val method = JSONObject().apply {
                        put("method", "changeTab")
                        val params = JSONObject().apply {
                            put("subTabType", subTab)
                        }
                        put("params", params)
                    }
                    fragment.getH5View()?.dispatchPendingParams(
                        JSBridgeUtil.buildResponse(0, "", method)
                    )
                }
            }
        }
    }

    private fun updateArenaVisibility(state: ArenaState?) {
        // INVISIBLE keeps layout space, so hidden views do not shift their neighbours. A created
        // PK hides only the side bar, an ongoing PK hides both views, and a destroyed PK shows
        // both. Null or other states leave the views as they are.
        when (state) {
            ArenaState.ARENA_PK_CREATED -> {
                sideBar?.visibility = View.INVISIBLE
                backButton?.visibility = View.VISIBLE
            }
            ArenaState.ARENA_PK_DESTORYED,ArenaState.ARENA_PK_DESTORYED_WITHREFRESH -> {
                sideBar?.visibility = View.VISIBLE
                backButton?.visibility = View.VISIBLE
            }
            ArenaState.ARENA_PK_PKING -> {
                sideBar?.visibility = View.INVISIBLE
                backButton?.visibility = View.INVISIBLE
            }
            else -> Unit
        }
    }

    private fun onNoticeChanged(bean: VirtualNoticeBean) {
        showNoticeDialog(bean)
    }

    private fun showNoticeDialog(bean: VirtualNoticeBean) {
        // A type-2 notice always shows. Any other type shows only while the flag is unset.
        // Example: the first type-1 notice shows and sets the flag, a later type-1 notice is
        // skipped, and a type-2 notice still shows.
        if (bean.type == 2 || !PreferenceCacheManagerLite.getBoolean(SP_NEW_UPGRADE_NOTIC,false)) {
            val dialog = VirtualNoticeDialog(this)
            dialog.bindNotice(bean)
            // The dialog's chosen action becomes an H5RouteBean with that actionType and goes to
            // pushRoute.
            dialog.actionCallback = { action ->
                H5RouteBean().apply {
                    actionType = action
                }.let { route ->
                    viewModel.pushRoute(route)
                }
            }
            dialog.show()

            if (bean.type == 1){
                PreferenceCacheManagerLite.putBoolean(SP_NEW_UPGRADE_NOTIC,true)
            }
        }
    }

    private fun retryRequest(view: View) {
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the position-to-fragment references once the activity is gone.
        fragments.clear()
    }

    /**
     * When this activity gets a new intent, the tab for the new action type is clicked through the
     * tab layout. A missing extra sets actionType to null and leaves the current tab selected.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            actionType = intent?.getStringExtra("actionType")
            actionType?.let {
                tabLayout?.clickTabByActionType(it)
            }
        } catch (e: Exception) {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The same request code is checked in onActivityResult. If the first result is granted,
        // the pending APK is installed. On denial, API 26 (O) and up show the unknown-sources
        // dialog, and older versions do nothing.
        if (requestCode == 10086) {
            if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                Upgrade.installPendingApk(this,false)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Upgrade.showUnknownSourcesDialog(this)
            }
        }
    }

    // On the arena tab the back press goes to the default handling, other tabs close the page
    override fun onBackPressed() {
        // With no tab items, a selected index past the end, or an item without a tab, control
        // falls through to the default back handling below. A null selectedIndex counts as 0.
        tabLayout?.tabItems?.let { tabs ->
            val position = tabLayout?.selectedIndex ?: 0
            if (tabs.size > position) {
                val tab = tabs[position].tab
                tab?.let {
                    if (TextUtils.equals(it.actionType, "arena")) {
                        super.onBackPressed()
                    } else {
                        finish()
                    }
                    return
                }
            }
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A RESULT_OK for this request code installs the pending APK before the base class handles
        // the result.
        if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
            Upgrade.installPendingApk(this,false)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("WrongConstant")
    inner class VirtualPKAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private var tabs: List<Tab>? = null

        override fun getCount(): Int = tabs?.size ?: 0

        override fun getItem(position: Int): Fragment {
            // An "h5" tab with a URL gives a VirtualPKH5Fragment, and both occupierId and userId
            // in its URL are set to the current user id. An "arena" tab gives ArenaHomeFragment.
            // An h5 tab without a URL, or any other type, records null for that position and
            // returns an empty Fragment to the pager.
            return tabs?.get(position)?.let { tab ->
                (when {
                    tab.tabType == "h5" -> {
                        tab.url?.let { url ->
                            val params = LinkedHashMap<String, String>()
                            params["occupierId"] = UserUtilsLite.getUserId()
                            params["userId"] = UserUtilsLite.getUserId()
                            VirtualPKH5Fragment.newInstance(JumpUtils.H5Inner.appendParams(url, params))
                        }
                    }

                    tab.tabType == "arena" -> {
                        ArenaHomeFragment()
                    }

                    else -> null
                }).also {
                    fragments[position] = it
                }
            } ?: Fragment()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // After state restoration the base adapter reuses saved fragments without calling
            // getItem, so the map is filled here. The containsKey check leaves entries from
            // getItem as they are, null ones included.
            val item = super.instantiateItem(container, position)
            if (!fragments.containsKey(position) && item is Fragment) {
                fragments[position] = item
            }
            return item
        }

        fun setData(tabs: List<Tab>?) {
            // notifyDataSetChanged makes the pager query getCount again and rebuild its pages for
            // the new list.
            this.tabs = tabs
            notifyDataSetChanged()
        }
    }

    /**
     * These accessors return the current references, which are null until onCreate has looked them
     * up.
     */
    fun getViewPager(): NoScrollViewPager? = viewPager

    fun getLoadingView(): ViewLoading? = loadingView

    fun getErrorView(): ViewError? = errorView

    fun getTabLayout(): MyVirtualPKTabLayout? = tabLayout

    fun getSideBar(): MyVirtualSideBar? = sideBar

    fun getActionType(): String? = actionType

    /**
     * This is the live map, not a copy, so callers see each entry that getItem and instantiateItem
     * add.
     */
    fun getFragments(): MutableMap<Int, Fragment?> = fragments
}
