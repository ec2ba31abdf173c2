package com.bralefen.bossclub

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bralefen.bossclub.main.BossClubFragment
import com.bralefen.bossclub.rank.bossrank.BossRankFragment
import com.bralefen.bossclub.rank.RoomRankFragment
import com.bralefen.bossclub.router.BossClubController
import com.bralefen.bossclub.router.BossClubRouter
import com.bralefen.bossclub.wish.my.contribute.BossClubWishContributeFragment
import com.bralefen.bossclub.wish.my.modify.BossClubModifyWishFragment
import kotlinx.android.parcel.Parcelize

/**
 * A party room's boss club as a dialog over the live room: the club page first, and the pages it
 * opens (rankings, the wish editor, the wish contributors) on top of it; back goes down a page.
 */
class BossClubDialogFragment : BaseBossClubDialogFragment(), BossClubRouter, BossClubController, SharedViewModelStore {

    private var containerId = View.NO_ID

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (view.id == View.NO_ID) view.id = View.generateViewId()
        containerId = view.id
        if (savedInstanceState != null) return
        val args = requireArguments().getParcelable<Companion.BossClubDialogArgs>(KEY_ARGS) ?: return
        // The room's anchor comes from the room's manager; the dialog's args name the room only.
        val anchorUid = (activity as? IBossClubHelper)?.getBossClubManager()?.getAnchorUid() ?: ""
        val clubArgs = BossClubFragment.Companion.BossClubArgs(
            anchorUid, args.roomId, args.roomName, args.roomIcon, args.liveId, args.isManager
        )
        childFragmentManager.beginTransaction()
            .replace(containerId, BossClubFragment.newInstance(clubArgs))
            .commitNowAllowingStateLoss()
    }

    private fun push(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /** A member waiting for activation goes back to the room (the club's manager tells the room of the tap). */
    override fun openActivation() {
        dismissSafely()
    }

    override fun back() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            dismissSafely()
        }
    }

    override fun showRoomList() {
        push(RoomRankFragment())
    }

    override fun showBossRank(args: BossRankFragment.Companion.BossRankArgs) {
        push(BossRankFragment.newInstance(args))
    }

    override fun showModifyWish(args: BossClubModifyWishFragment.Companion.ModifyWishArgs) {
        push(BossClubModifyWishFragment.newInstance(args))
    }

    override fun showWishContribute(args: BossClubWishContributeFragment.Companion.WishContributeArgs) {
        push(BossClubWishContributeFragment.newInstance(args))
    }

    /** The gift went out from the room's panel, which shows over the room: the dialog steps aside. */
    override fun onWishGiftGiven() {
        dismissSafely()
    }

    override fun dismiss() {
        dismissSafely()
    }

    override fun close() {
        dismissSafely()
    }

    companion object {
        private const val KEY_ARGS = "key_boss_club_dialog_args"

        @JvmStatic
        fun show(fm: FragmentManager, args: BossClubDialogArgs) {
            BossClubDialogFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_ARGS, args) }
            }.show(fm, "BossClubDialogFragment")
        }

        /** The room (id, name, icon), the live on now, and whether the viewer manages the room. */
        @Parcelize
        data class BossClubDialogArgs(
            val roomId: String,
            val roomName: String,
            val roomIcon: String,
            val liveId: String,
            val isManager: Boolean
        ) : Parcelable
    }
}
