/*
 * Shows two switchable lists of boss entries for an anchor, each backed by its own wrapper,
 * adapter and data loader. The anchor uid comes from a manager that the hosting activity provides
 * in onCreate, so onCreate must run before onViewCreated builds the loaders. Two buttons toggle
 * which list is visible, and a list loads the first time its tab is shown while its adapter is
 * empty. Messages from the shared view model refresh whichever list is visible at that moment.
 */
package com.bralefen.bossclub.myboss

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.BossClubManager
import com.bralefen.bossclub.IBossClubHelper
import com.bralefen.bossclub.R
import com.bralefen.bossclub.SharedBossClubViewModel
import com.bralefen.bossclub.findSharedViewModel
import com.bralefen.bossclub.myboss.adapter.BossClubMyBossAdapter
import com.bralefen.bossclub.myboss.bean.BossClubMyBossResultBean
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.recyclerview.GridItemDecoration
import com.qihoo.qchat.utils.AppEnv
import kotlinx.android.parcel.Parcelize
import kotlin.jvm.JvmStatic

/**
 * Also the click listener for both tab buttons, dispatching on the clicked view's id.
 */
class BossClubMyBossFragment : BaseFragment(), View.OnClickListener {

    @Parcelize
    data class BossClubMyBossArgs(val uid: String, val title: String? = null) : Parcelable

    /**
     * Falls back to the string resource when args is null, as it is before onCreate runs, or when
     * no title was passed.
     */
    override fun getTitle(): String {
        return args?.title ?: StringUtilsLite.getString(R.string.boss_club_my_boss)
    }

    /**
     * Read from the fragment arguments in onCreate; null if the fragment was created without
     * newInstance.
     */
    private var args: BossClubMyBossArgs? = null
    private var bossClubHelper: IBossClubHelper? = null
    /**
     * Stays null when the activity does not implement IBossClubHelper, and then getAnchorUid
     * yields null for both loaders.
     */
    private var bossClubManager: BossClubManager? = null

    private var allBossButton: Button? = null
    private var extinguishBossButton: Button? = null

    private var allBossList: RecyclerListViewWrapper<BossClubMyBossResultBean, BossClubMyBossResultBean>? =
        null
    private var allBossAdapter: BossClubMyBossAdapter? = null
    private var allBossLoader: BossClubMyBossDataLoader? = null


    private var extinguishList: RecyclerListViewWrapper<BossClubMyBossResultBean, BossClubMyBossResultBean>? =
        null
    private var extinguishAdapter: BossClubMyBossAdapter? = null
    private var extinguishLoader: BossClubMyBossDataLoader? = null

    /**
     * Emptied in onDestroyView so entries do not outlive the view they came from.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object {
        @JvmStatic
        fun newInstance(args: BossClubMyBossArgs): BossClubMyBossFragment {
            return BossClubMyBossFragment().apply {
                // The key must match the one read in onCreate, or args will be null.
                arguments = Bundle().apply { putParcelable("key_boss_club_my_boss", args) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = arguments?.getParcelable("key_boss_club_my_boss")
        (activity as? IBossClubHelper)?.let { helper ->
            bossClubHelper = helper
            // The manager is fetched once here and kept for the life of the fragment.
            bossClubManager = helper.getBossClubManager()
        }
        // Logged once per fragment creation, not on each tab switch.
        EventAgentWrapper.onEvent(requireContext(),"AnchorPage_MyBossTab")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_boss_club_my_boss, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an activity, none of the views, adapters or loaders are set up, so every later
        // call on them is a null-safe no-op.
        val activity = getActivity() ?: return
        val emptyColor = DisplayUtils.getColor(R.color.boss_club_my_boss_state_background)
        allBossButton = requireView().findViewById(R.id.btn_all_boss)
        allBossButton?.setOnClickListener(this)
        extinguishBossButton = requireView().findViewById(R.id.btn_extinguish_boss)
        extinguishBossButton?.setOnClickListener(this)

        allBossList = view.findViewById(R.id.all_boss_list)
        // A LayoutManager can belong to only one RecyclerView, so a fresh one is built again for
        // the second list before its setup.
        var layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        allBossAdapter = BossClubMyBossAdapter(activity, allBossList)
        // The two loaders get the same anchor uid and differ only in the second argument: 1 here,
        // 2 for the extinguish list.
        allBossLoader = BossClubMyBossDataLoader.create(getAnchorUid(), 1)
        allBossList?.setUpList(
            layoutManager,
            allBossAdapter,
            allBossLoader,
            GridItemDecoration(0)
        )
        allBossList?.setEmptyText(StringUtilsLite.getString(R.string.boss_club_my_boss_empty))
        allBossList?.setEmptyIcon(emptyColor)
        allBossList?.setErrorBackground(emptyColor)
        // The int -0x1 is 0xFFFFFFFF, which is opaque white as an ARGB color.
        allBossList?.swipeLayout?.setBackgroundColor(-0x1)
        allBossList?.setRefreshCallBack(object :
            RecyclerListViewWrapper.OnRefreshCallBack<BossClubMyBossResultBean, BossClubMyBossResultBean> {
            override fun onHeaderLoaded(
                headerData: BossClubMyBossResultBean?,
                success: Boolean,
                hasData: Boolean
            ) {
                var isVisibleAllBossList = allBossList?.isShown ?: false
            }

            override fun onFooterLoaded(
                headerData: BossClubMyBossResultBean?,
                success: Boolean,
                hasData: Boolean
            ) {}
        })
        allBossList?.setListener(object : RecyclerListViewWrapper.Listener {
            override fun onErrorViewRefreshClick(view: View?) {
                // Retrying from the error view reloads only this list, whether or not it is the
                // visible one.
                refreshAllBossList()
            }
            override fun onEmptyViewJumpClick(view: View?) {
            }
        })

        extinguishList = view.findViewById(R.id.extinguish_boss_list)
        layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        extinguishAdapter = BossClubMyBossAdapter(activity, extinguishList)
        extinguishLoader = BossClubMyBossDataLoader.create(getAnchorUid(), 2)
        extinguishList?.setUpList(
            layoutManager,
            extinguishAdapter,
            extinguishLoader,
            GridItemDecoration(0)
        )
        extinguishList?.setEmptyText(StringUtilsLite.getString(R.string.boss_club_my_boss_empty))
        extinguishList?.setEmptyIcon(emptyColor)
        extinguishList?.setErrorBackground(emptyColor)
        extinguishList?.swipeLayout?.setBackgroundColor(-0x1)
        extinguishList?.setRefreshCallBack(object :
            RecyclerListViewWrapper.OnRefreshCallBack<BossClubMyBossResultBean, BossClubMyBossResultBean> {
            override fun onHeaderLoaded(
                headerData: BossClubMyBossResultBean?,
                success: Boolean,
                hasData: Boolean
            ) {
                var isVisibleExtinguishList = extinguishList?.isShown ?: false
            }

            override fun onFooterLoaded(
                headerData: BossClubMyBossResultBean?,
                success: Boolean,
                hasData: Boolean
            ) {}
        })
        extinguishList?.setListener(object : RecyclerListViewWrapper.Listener {
            override fun onErrorViewRefreshClick(view: View?) {
                refreshExtinguishList()
            }
            override fun onEmptyViewJumpClick(view: View?) {
            }
        })

        // Runs after both lists are configured, so the first visible list already has its loader
        // when it starts loading.
        showAllBossTab()

        // Bound to the view lifecycle, so the observer is removed with the view. LiveData also
        // delivers a value it already holds once the view is started, which triggers one more
        // refresh.
        getSharedViewModel()?.message?.observe(viewLifecycleOwner, Observer {
            refreshCurrentList()
        })
    }

    // The list of the tab currently shown, if any.
    private fun getCurrentList(): RecyclerListViewWrapper<*, *>? {
        // The show methods keep one list visible and hide the other, so in practice only one
        // branch matches. Null is returned only when neither list was found.
        return if (allBossList?.isVisible == true) {
            allBossList
        } else if (extinguishList?.isVisible == true) {
            extinguishList
        } else {
            null
        }
    }

    private fun getAnchorUid(): String? {
        return bossClubManager?.getAnchorUid()
    }

    /**
     * Looked up on first access and then reused, so a null result is also kept for the fragment's
     * lifetime.
     */
    private val sharedViewModel: SharedBossClubViewModel? by lazy {
        findSharedViewModel()
    }

    @JvmName("sharedViewModelOrNull")
    private fun getSharedViewModel() = sharedViewModel

    /**
     * Does nothing if no list is visible.
     */
    private fun refreshCurrentList() {
        getCurrentList()?.startRefresh(false, true)
    }

    private fun refreshAllBossList(){
        allBossList?.startRefresh(false,true)
    }
    private fun refreshExtinguishList(){
        extinguishList?.startRefresh(false,true)
    }

    /**
     * Updates the selection state of both buttons and the visibility of both lists so they stay
     * consistent with one another.
     */
    private fun showAllBossTab() {
        allBossButton?.isSelected = true
        extinguishBossButton?.isSelected = false
        allBossList?.isVisible = true
        extinguishList?.isGone = true
        // A null adapter counts as 0 items. For example, a count of 0 triggers a load, while a
        // count of 5 keeps the list already shown, so switching back does not reload.
        if((allBossAdapter?.getDataCount()?:0) <=0){
            refreshAllBossList()
        }
    }

    private fun showExtinguishTab() {
        allBossButton?.isSelected = false
        extinguishBossButton?.isSelected = true
        allBossList?.isGone = true
        extinguishList?.isVisible = true
        // Same rule as the other tab: loads only when the adapter is missing or empty.
        if((extinguishAdapter?.getDataCount()?:0) <=0){
            refreshExtinguishList()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_all_boss -> {
                // Logged on every click, even when this tab is already selected.
                EventAgentWrapper.onEvent(AppEnv.getContext(),"MyBossPage_AllBoss")
                showAllBossTab()
            }

            R.id.btn_extinguish_boss -> {
                EventAgentWrapper.onEvent(AppEnv.getContext(),"MyBossPage_ExtinguishBoss")
                // A repeat click on the selected tab just reapplies the same state and reloads
                // only if the list is still empty.
                showExtinguishTab()
            }

            else -> {
            }
        }
    }

    /**
     * Public, so callers outside the fragment can also empty the cache.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class has torn down the view.
        clearViewCache()
    }
}
