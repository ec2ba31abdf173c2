/*
 * Shows a room's boss club privileges to a non-member and lets the viewer join. onCreate builds
 * PrivilegeViewModel from the club and room in the arguments, gives it an anchor helper and the
 * activity-scoped SelectedAnchorViewModel, then starts loading. The view only observes its
 * LiveData for icons, anchors, cost, join state and join result. Anchor rows are rebuilt on each
 * update, and a tap selects through the view model. With an anchor picked, joining goes through a
 * confirm dialog, and a successful join reloads the parent's BossClubPageViewModel.
 */
package com.bralefen.bossclub.privilege.join

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.R
import com.bralefen.bossclub.createAnchorHelper
import com.bralefen.bossclub.main.BossClubPageViewModel
import com.bralefen.bossclub.main.ClubInfo
import com.bralefen.bossclub.main.RoomInfo
import com.bralefen.bossclub.privilege.join.anchor.Anchor
import com.bralefen.kotlin.Failure
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.ToastUtils
import kotlinx.android.parcel.Parcelize

/**
 * The privilege tab of a club the viewer has not joined: what members get, the room's anchors to
 * join the club for, and the cost. Joining asks first; without enough coins it offers recharge, and
 * once joined the club page loads again as the member's.
 */
class BossClubPrivilegeFragment : BaseFragment() {

    /**
     * Carries the room and the club through the fragment's arguments bundle under KEY_ARGS.
     */
    @Parcelize
    data class BossClubPrivilegeArgs(val roomInfo: RoomInfo, val clubInfo: ClubInfo) : Parcelable

    private lateinit var viewModel: PrivilegeViewModel

    /**
     * Set between onViewCreated and onDestroyView, so showAnchors skips updates that come while
     * there is no view.
     */
    private var anchorsLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments().getParcelable<BossClubPrivilegeArgs>(KEY_ARGS)!!
        viewModel = ViewModelProviders.of(this, PrivilegeFactory(args.clubInfo, args.roomInfo, requireActivity().application))[PrivilegeViewModel::class.java]
        viewModel.anchorHelper = createAnchorHelper()
        // The choice is kept by the activity, so it stays while the room is open.
        viewModel.selectedHelper = ViewModelProviders.of(requireActivity())[SelectedAnchorViewModel::class.java]
        // Loading starts in onCreate, before any view exists; the observers set in onViewCreated
        // then get the latest values the LiveData holds.
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_boss_club_privilege, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.privilege_club_name).text = viewModel.clubInfo.clubName
        val iconsView = view.findViewById<PrivilegeContainerView>(R.id.privilege_icons)
        anchorsLayout = view.findViewById(R.id.privilege_anchors)
        val costView = view.findViewById<TextView>(R.id.privilege_cost)
        val joinButton = view.findViewById<TextView>(R.id.privilege_join)
        view.findViewById<View>(R.id.privilege_rule).setOnClickListener {
            JumpUtils.H5Inner.url(viewModel.getRuleUrl()).open()
        }
        joinButton.setOnClickListener { onJoinClick() }

        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // while the fragment stays.
        viewModel.icons.observe(viewLifecycleOwner, Observer { iconsView.setIcons2(it) })
        viewModel.anchors.observe(viewLifecycleOwner, Observer(this::showAnchors))
        viewModel.cost.observe(viewLifecycleOwner, Observer {
            costView.text = getString(R.string.boss_club_join_cost, it.toString())
        })
        // Greyed until an anchor is picked; a tap then still tells the viewer to pick one.
        viewModel.canJoin.observe(viewLifecycleOwner, Observer { joinButton.isActivated = it })
        viewModel.joinResult.observe(viewLifecycleOwner, Observer(this::onJoinResult))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the layout reference so a late anchors update can't touch a destroyed view.
        anchorsLayout = null
    }

    private fun showAnchors(anchors: List<Anchor>) {
        // The whole list is rebuilt on each update, so selection and blocked state follow the
        // latest list.
        val layout = anchorsLayout ?: return
        layout.removeAllViews()
        val inflater = LayoutInflater.from(layout.context)
        anchors.forEach { anchor ->
            val item = inflater.inflate(R.layout.item_boss_club_privilege_anchor, layout, false)
            GlideImageLoader.getInstance().loadImage(anchor.avatar, item.findViewById<ImageView>(R.id.anchor_avatar))
            // anchorNickname comes first; an empty one falls back to nickname.
            item.findViewById<TextView>(R.id.anchor_name).text = anchor.anchorNickname.ifEmpty { anchor.nickname }
            item.isSelected = anchor.selected
            // A blocked anchor stays listed but can't be picked.
            item.isEnabled = !anchor.blocked
            item.setOnClickListener { viewModel.selectAnchor(anchor) }
            layout.addView(item)
        }
    }

    private fun onJoinClick() {
        val anchor = viewModel.anchorSelected.value
        if (anchor == null) {
            // The view model answers a join without an anchor with its own message.
            viewModel.join()
            return
        }
        // The confirmation text takes the cost, or 0 while none has loaded, and the same display
        // name as the anchor row.
        val content = getString(R.string.boss_club_join_confirm, viewModel.cost.value?.toString() ?: "0",
            anchor.anchorNickname.ifEmpty { anchor.nickname })
        // join runs only from the dialog's confirm callback.
        JoinConfirmDialog(content, requireContext()) { viewModel.join() }.show()
    }

    /**
     * A null result does nothing. Fail opens the recharge dialog for NotEnoughMoneyFailure, and
     * otherwise shows the server's message or a generic failure text.
     */
    private fun onJoinResult(result: PrivilegeViewModel.JoinResult?) {
        when (result) {
            is PrivilegeViewModel.JoinResult.Success -> {
                ToastUtils.showToast(context, getString(R.string.boss_club_join_success))
                // The club page shows the member's title, tabs and bar once it loads again.
                parentFragment?.let { ViewModelProvider(it)[BossClubPageViewModel::class.java].load() }
            }
            is PrivilegeViewModel.JoinResult.Fail -> when (val failure = result.failure) {
                // Matched by equality with NotEnoughMoneyFailure rather than by type.
                NotEnoughMoneyFailure -> NoEnoughDialog(requireContext()).show()
                is Failure.MsgFailure -> ToastUtils.showToast(context, failure.msg ?: getString(R.string.boss_club_join_failed))
                else -> ToastUtils.showToast(context, getString(R.string.boss_club_join_failed))
            }
            null -> {}
        }
    }

    companion object {
        private const val KEY_ARGS = "key_boss_club_privilege"

        /**
         * Static for Java callers. The args go into the bundle under KEY_ARGS, which onCreate
         * reads back with a non-null assertion.
         */
        @JvmStatic
        fun newInstance(args: BossClubPrivilegeArgs) = BossClubPrivilegeFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_ARGS, args) }
        }
    }
}
