/*
 * Shows an anchor's wishes in a refreshable list and lets the user give a wish gift. newInstance
 * packs the args into the fragment's arguments, and onCreate reads them back along with the
 * manager from the hosting activity. onViewCreated wires the adapter, data loader and list
 * wrapper, then starts the first load. When a wish's time runs out, the adapter schedules a
 * delayed refresh through the main-looper WeakHandler, and that refresh clears the list and
 * reloads it. A wish click gives the gift through the manager and then notifies the router.
 */
package com.bralefen.bossclub.wish.anchor

import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.base.WeakHandler
import com.bralefen.bossclub.BossClubManager
import com.bralefen.bossclub.IBossClubHelper
import com.bralefen.bossclub.R
import com.bralefen.bossclub.router.BossClubRouter
import com.bralefen.bossclub.wish.BossClubAnchorWishDataLoader
import com.bralefen.bossclub.wish.anchor.adapter.BossClubAnchorWishesAdapter
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishBean
import com.bralefen.bossclub.wish.bean.BossClubAnchorWishResultBean
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.views.recyclerview.GridItemDecoration
import kotlinx.android.parcel.Parcelize

class BossClubAnchorWishFragment : BaseFragment(), WeakHandler.IHandler {

    /**
     * Travels as a Parcelable in the arguments bundle. A non-null title replaces the default page
     * title, and source is sent with the gift-click event.
     */
    @Parcelize
    data class BossClubAnchorWishArgs(
        val uid: String,
        val title: String? = null,
        val source: String
    ) : Parcelable

    companion object {
        /**
         * The only message code that handleMessage acts on.
         */
        private const val MSG_REFRESH_WISH = 8
        private const val KEY_BOSS_CLUB_ANCHOR_WISH = "key_boss_club_anchor_wish"

        @JvmStatic
        fun newInstance(args: BossClubAnchorWishArgs): BossClubAnchorWishFragment {
            val fragment = BossClubAnchorWishFragment()
            val bundle = Bundle()
            // This literal must stay equal to KEY_BOSS_CLUB_ANCHOR_WISH, which onCreate uses to
            // read the args back; otherwise wishArgs stays null.
            bundle.putParcelable("key_boss_club_anchor_wish", args)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Null if the fragment was created without args. In that case getTitle falls back to the
     * string resource and the click event sends an empty source.
     */
    var wishArgs: BossClubAnchorWishArgs? = null
        private set

    /**
     * This and bossClubManager are set only when the activity implements IBossClubHelper. Without
     * them, wish clicks give nothing and the data loader is created with a null manager.
     */
    private var bossClubHelper: IBossClubHelper? = null

    private var bossClubManager: BossClubManager? = null

    private var listWrapper: RecyclerListViewWrapper<BossClubAnchorWishResultBean, BossClubAnchorWishResultBean>? = null

    private var adapter: BossClubAnchorWishesAdapter? = null
    private var dataLoader: BossClubAnchorWishDataLoader? = null

    /**
     * Messages are handled on the main thread and go back into handleMessage through the IHandler
     * interface.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())

    // Nearest parent fragment acting as router, otherwise the hosting activity
    private val routerLazy = lazy {
        var parent = parentFragment
        // The search stops at the first router going upward. So a router grandparent wins over a
        // router activity, and if nothing matches, router is null and onWishGiftGiven is skipped.
        while (parent != null && parent !is BossClubRouter) {
            parent = parent.parentFragment
        }
        parent as? BossClubRouter ?: (activity as? BossClubRouter)
    }

    val router by routerLazy

    override fun getTitle(): String {
        return wishArgs?.title ?: StringUtilsLite.getString(R.string.boss_club_anchor_wish)
    }

    private fun reloadWishes() {
        listWrapper?.startRefresh(false, true)
    }

    private val adapterCallback = object : BossClubAnchorWishesAdapter.AnchorWishAdapterCallback {
        override fun onWishTimeUp() {
            // An earlier pending refresh is not removed, so several wishes expiring close together
            // each queue their own reload three seconds later.
            handler.sendEmptyMessageDelayed(MSG_REFRESH_WISH, 3000L)
        }
        override fun onWishClicked(bean: BossClubAnchorWishBean?) {
            // The event is logged before the null check, so clicks with a null bean are counted
            // too.
            EventAgentWrapper.onEvent(context?.applicationContext, "BossGroupPage_WishGiftGiving", "source", wishArgs?.source ?: "")
            bossClubManager?.also {
                if (bean == null) {
                    // also is inline, so this return leaves onWishClicked itself.
                    return
                }
                // The router is told only when the manager reports that the gift was given.
                if (it.giveWishGift(bean)) {
                    router?.onWishGiftGiven()
                }
            }
        }
    }

    override fun handleMessage(msg: Message?) {
        if (msg == null) {
            return
        }
        // Guards against a refresh arriving after the page is gone, on top of the removal in
        // onDestroy.
        if (isPageDestroyed()) {
            return
        }
        when (msg.what) {
            MSG_REFRESH_WISH -> {
                // Clearing first keeps the expired wishes off screen while the reload runs.
                adapter?.clear()
                reloadWishes()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wishArgs = arguments?.getParcelable(KEY_BOSS_CLUB_ANCHOR_WISH)
        if (activity is IBossClubHelper) {
            bossClubHelper = activity as IBossClubHelper
            bossClubManager = bossClubHelper!!.getBossClubManager()
        }
        EventAgentWrapper.onEvent(requireContext().applicationContext, "NotJoinPage_WishTab")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_boss_club_anchor_wish, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.release()
        handler.removeMessages(MSG_REFRESH_WISH)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an attached activity, the list is never set up and the first load is skipped.
        val activityContext = activity ?: return
        // This one colour serves as both the empty icon and the error background.
        val emptyDrawable = DisplayUtils.getColor(R.color.boss_club_anchor_wish_background)
        listWrapper = view.findViewById<RecyclerListViewWrapper<BossClubAnchorWishResultBean, BossClubAnchorWishResultBean>>(R.id.boss_club_anchor_wish_list)
        val layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        adapter = BossClubAnchorWishesAdapter(activityContext, listWrapper).also { it.setCallback(adapterCallback) }
        // Created after onCreate has resolved bossClubManager, which may still be null.
        dataLoader = BossClubAnchorWishDataLoader.create(bossClubManager)
        listWrapper?.setUpList(
                layoutManager,
                adapter,
                dataLoader,
                GridItemDecoration(0),
        )
        listWrapper?.apply {
            setEmptyText(StringUtilsLite.getString(R.string.boss_club_anchor_wish_empty))
            setEmptyIcon(emptyDrawable)
            setErrorBackground(emptyDrawable)
            swipeLayout?.setBackgroundColor(Color.WHITE)
            setRefreshCallBack(object : RecyclerListViewWrapper.OnRefreshCallBack<BossClubAnchorWishResultBean, BossClubAnchorWishResultBean> {
                override fun onHeaderLoaded(header: BossClubAnchorWishResultBean?, hasMoreOnPage: Boolean, hasMoreOnTime: Boolean) {
                    (listWrapper as? RelativeLayout)?.takeIf { it.isShown }?.also {

                    }
                }
                override fun onFooterLoaded(data: BossClubAnchorWishResultBean?, hasMoreOnPage: Boolean, hasMoreOnTime: Boolean) {

                }
            })
            setListener(object : RecyclerListViewWrapper.Listener {
                override fun onErrorViewRefreshClick(v: View?) {
                    // The error view's refresh button runs the same reload as the initial load.
                    reloadWishes()
                }
                override fun onEmptyViewJumpClick(v: View?) {

                }
            })
        }
        // Runs after the callbacks and listener are set, so the first result already goes through
        // them.
        reloadWishes()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
