package com.bralefen.knightgroup.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.env.AppEnvLite
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.adapter.KnightGroupHallAdapter
import com.bralefen.knightgroup.bean.GroupHallBase
import com.bralefen.knightgroup.dataloader.KnightGroupHallDataLoader
import com.bralefen.main.feed.rlw.RlwFragment

/**
 * The knight-group hall tab: befall, group events, best teams and the ranking, loaded in one
 * request. Shown over a live room, it carries the room's liveId so the groups it opens open as
 * dialogs over that room.
 */
class GroupHallFragment :
    RlwFragment<GroupHallBase, KnightGroupHallAdapter, KnightGroupHallDataLoader, LinearLayoutManager>() {

    companion object {
        private const val KEY_LIVE_ID = "liveId"

        @JvmStatic
        fun newInstance() = newInstanceWithLiveId("")

        @JvmStatic
        fun newInstanceWithLiveId(liveId: String?) = GroupHallFragment().apply {
            arguments = android.os.Bundle().apply { putString(KEY_LIVE_ID, liveId.orEmpty()) }
        }
    }

    override fun getTitle(): String = AppEnvLite.getContext().getString(R.string.knight_hall_title)

    override fun createAdapter() =
        KnightGroupHallAdapter(rlw, requireContext(), arguments?.getString(KEY_LIVE_ID).orEmpty())

    override fun createDataLoader() = KnightGroupHallDataLoader()

    override fun createLayoutManager() = LinearLayoutManager(requireContext())
}
