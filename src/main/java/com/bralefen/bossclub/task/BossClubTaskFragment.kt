/*
 * Shows the club task list in a refreshable recycler view and handles taps on its task entries.
 * The arguments are a parcelled BossClubTaskArgs written by newInstance and read lazily by
 * onCreate, createViewModel and the tap handler, so the fragment must be created through
 * newInstance. The view model is scoped to this fragment and built from the room info in the args.
 * onViewCreated starts a refresh, and onResume re-delivers items the view model already holds.
 */
package com.bralefen.bossclub.task

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bossclub.AnchorHelper
import com.bralefen.bossclub.AnchorHelperImpl
import com.bralefen.bossclub.BossClubViewModelFactory
import com.bralefen.bossclub.IBossClubHelper
import com.bralefen.bossclub.main.RoomInfo
import com.bralefen.bossclub.router.BossClubRouter
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.resources.utils.Resource
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import kotlinx.android.parcel.Parcelize

class BossClubTaskFragment :
    MvvmRlwFragment<SealedBossClubTask, BossClubTaskAdapter, LinearLayoutManager, BossClubTaskViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(args: BossClubTaskArgs) = BossClubTaskFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_BOSS_CLUB_TASK, args)
            }
        }

        private const val KEY_BOSS_CLUB_TASK = "key_boss_club_task"
    }

    /**
     * This is null when the activity does not implement IBossClubHelper. In that case anchorHelper
     * is also null, and every task tap ends in the empty-anchor toast.
     */
    val bossClubManager by lazy { (activity as? IBossClubHelper)?.getBossClubManager() }

    val args by lazy {
        // Both !! operators throw if the fragment was created without newInstance, so args must
        // not be read before the arguments bundle is set.
        arguments!!.getParcelable<BossClubTaskArgs>(KEY_BOSS_CLUB_TASK)!!
    }

    val router by lazy {
        // Nearest parent fragment acting as router, otherwise the activity
        var f: Fragment? = parentFragment
        // Walks up the parent chain to the nearest router. The result is null when neither a
        // parent fragment nor the activity is a BossClubRouter, and the tap handler then skips
        // dismiss.
        while (f != null && f !is BossClubRouter) {
            f = f.parentFragment
        }
        f as? BossClubRouter ?: activity as? BossClubRouter
    }

    fun isAnchorListEmpty() =
        anchorHelper?.getAnchorUids()?.isEmpty() != false

    fun isCurrentUserOnlyAnchor() =
        anchorHelper?.getAnchorUids()?.let {
            // Only a single uid equal to the current user gives true. For example, two uids that
            // include the current user give false and let the gift panel open.
            it.size == 1 && it[0] == UserUtilsLite.getUid()
        } ?: false

    override fun getTitle() = args.title ?: "厅任务"

    override fun onRecyclerViewCreated(recyclerView: RecyclerView) {
        super.onRecyclerViewCreated(recyclerView)
        recyclerView.setPadding(0, Resource.dpToPx(17), 0, 0)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration =
        BossClubTaskItemDecoration()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventAgentWrapper.onEvent(
            requireContext().applicationContext,
            if (args.isAnchor) "AnchorPage_TaskTab" else "NotJoinPage_TaskTab"
        )
    }

    override fun onResume() {
        // Items the view model already holds, such as after the view was recreated, are pushed
        // back into the list before super.onResume runs.
        if (!viewModel.items.isEmpty()) {
            rlw.deliverLoadMoreResult(viewModel.items, true, false)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        rlw.swipeLayout.setBackgroundColor(-0x1)
        rlw.startRefreshing()
    }

    override fun createViewModel(): BossClubTaskViewModel =
        ViewModelProviders.of(
            this,
            BossClubViewModelFactory(args.roomInfo, requireActivity().application)
        ).get(BossClubTaskViewModel::class.java)

    override fun createAdapter(): BossClubTaskAdapter =
        BossClubTaskAdapter(listener, rlw, requireContext())

    override fun createLayoutManager(): LinearLayoutManager =
        LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val listener = object : BossClubTaskAdapter.Listener {
        override fun onTaskClick(
            taskClub: SealedBossClubTask.TaskClub,
            view: View
        ) {
            EventAgentWrapper.onEvent(
                view.context.applicationContext,
                "BossGroupPage_TaskGiftGiving",
                "source",
                args.source
            )

            val context = view.context
            // The empty-anchor check runs before the self-gifting check. The event above is logged
            // whichever branch is taken.
            when {
                isAnchorListEmpty() ->
                    ToastUtils.showToast(context, "主播正在来的路上，请稍后再送礼物", false)

                isCurrentUserOnlyAnchor() ->
                    ToastUtils.showToast(context, "不可以给自己送礼哦", false)

                else -> {
                    // The router is dismissed before the gift panel is requested.
                    router?.dismiss()
                    bossClubManager?.showGiftPanel()
                }
            }
        }
    }

    /**
     * This is lazy, so it is built on first use, after the fragment is attached and the activity
     * can be read.
     */
    private val anchorHelper: AnchorHelper? by lazy {
        bossClubManager?.let {
            AnchorHelperImpl(
                it
            )
        }
    }

    /**
     * @param title nullable， 为空则标题为"厅任务"
     */
    @Parcelize
    data class BossClubTaskArgs(
        val roomInfo: RoomInfo,
        val title: String? = null,
        val source: String,
        val isAnchor: Boolean
    ) : Parcelable
}
