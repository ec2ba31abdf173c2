package com.bralefen.bossclub

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.bralefen.bossclub.rank.bossrank.BossRankFragment

/** The boss ranking of a party room as a dialog over the live room. */
class BossRankDialogFragment : BaseBossClubDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return
        val args = requireArguments().getParcelable<BossRankFragment.Companion.BossRankArgs>(KEY_ARGS) ?: return
        if (view.id == View.NO_ID) view.id = View.generateViewId()
        childFragmentManager.beginTransaction()
            .replace(view.id, BossRankFragment.newInstance(args))
            .commitNowAllowingStateLoss()
    }

    /**
     * Posted on the app's bus by a page's link (goto/bossrank): the live room on screen opens the
     * ranking of its room. The event's type alone is the message.
     */
    object OpenBossRankDialogFragment

    companion object {
        private const val KEY_ARGS = "key_boss_rank_dialog_args"

        @JvmStatic
        fun show(fm: FragmentManager, args: BossRankFragment.Companion.BossRankArgs) {
            BossRankDialogFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_ARGS, args) }
            }.show(fm, "BossRankDialogFragment")
        }
    }
}
