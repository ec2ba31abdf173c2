/*
 * Fills MvvmRlwFragment's hooks for one room. The arguments give the room id, and the view model
 * is built per room through BossRankViewModelFactory. The adapter gets the base class's rlw as its
 * loading listener, plus a tap listener. A tapped row with a uid opens that user's page through
 * the boss club interface.
 */
package com.bralefen.bossclub.rank.bossrank

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.bossclub.InjectHelper
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.kailintv.xiaotuailiao.R
import kotlinx.android.parcel.Parcelize

/** A room's boss ranking, paged; tapping a boss opens their page. */
class BossRankFragment :
    MvvmRlwFragment<SealedBossRank, BossRankAdapter, androidx.recyclerview.widget.LinearLayoutManager, BossRankViewModel>() {

    /**
     * Read lazily from the arguments that newInstance sets. A fragment made any other way throws
     * here on first use.
     */
    private val args: BossRankArgs by lazy { requireArguments().getParcelable<BossRankArgs>(KEY_ARGS)!! }

    private val rankListener = object : SealedBossRankViewHolder.BossRankViewHolder.Listener {
        override fun onRankClick(context: Context, position: Int, bossRankData: SealedBossRank.BossRankData) {
            // A row with an empty uid has no page to open, so the tap is dropped.
            if (bossRankData.uid.isNotEmpty()) {
                // Nothing happens when InjectHelper gives no boss club interface.
                InjectHelper.getBossClubInterface()?.openUserPage(context, bossRankData.uid)
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_boss_rank

    /**
     * ViewModelProviders returns the existing BossRankViewModel when there is one. So the factory,
     * and its room id, are used only when the model is first made.
     */
    override fun createViewModel(): BossRankViewModel =
        ViewModelProviders.of(this, BossRankViewModelFactory(args.roomId, requireActivity().application))
            .get(BossRankViewModel::class.java)

    override fun createAdapter(): BossRankAdapter = BossRankAdapter(rlw, requireContext(), rankListener)

    override fun createLayoutManager(): LinearLayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    companion object {
        private const val KEY_ARGS = "key_boss_rank_args"

        @JvmStatic
        fun newInstance(args: BossRankArgs): BossRankFragment = BossRankFragment().apply {
            // The args travel as a Parcelable in the arguments Bundle, so they survive the
            // fragment being recreated.
            arguments = Bundle().apply { putParcelable(KEY_ARGS, args) }
        }

        /** roomId: the party room whose bosses are ranked. */
        @Parcelize
        data class BossRankArgs(val roomId: String) : Parcelable
    }
}
