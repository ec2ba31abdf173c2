package com.bralefen.fansgroup.target

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.env.AppEnvLite
import com.bralefen.fansgroup.FansGroupDialogFragment
import com.bralefen.fansgroup.FollowHelperV2
import com.bralefen.fansgroup.R
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean

/**
 * The fans group's targets: the titles, the tasks with their progress and the rules, for the
 * anchor anchorId as the signed-in user sees them. A follow task follows the anchor, a join task
 * opens the anchor's fans group, and a gift task asks the live room that hosts the page
 * (TaskGiftDialog) for its gift panel; the list reloads after a follow.
 */
class FansGroupTargetFragment :
    MvvmRlwFragment<FansGroupTargetItem, FansGroupTargetAdapter, LinearLayoutManager, FansGroupTargetViewModel>(),
    FansGroupTargetAdapter.Listener {

    /** The live room that shows the page opens its gift panel for a gift task. */
    interface TaskGiftDialog {
        fun showGiftDialog()
    }

    companion object {
        private const val KEY_ANCHOR_ID = "anchorId"
        private const val KEY_SHOW_GIFT = "showGift"

        /** showGift: the page is shown in the anchor's live room, where a gift task can send one. */
        @JvmStatic
        fun newInstance(anchorId: String, showGift: Boolean) = FansGroupTargetFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_ANCHOR_ID, anchorId)
                putBoolean(KEY_SHOW_GIFT, showGift)
            }
        }
    }

    override fun getTitle(): String = AppEnvLite.getContext().getString(R.string.fans_group_target_title)

    override fun createViewModel(): FansGroupTargetViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        return ViewModelProvider(viewModelStore, factory).get(FansGroupTargetViewModel::class.java).apply {
            anchorId = arguments?.getString(KEY_ANCHOR_ID).orEmpty()
            uid = UserUtilsLite.getUserId().orEmpty()
            setRefreshing(arguments?.getBoolean(KEY_SHOW_GIFT) ?: false)
        }
    }

    override fun createAdapter() = FansGroupTargetAdapter(this, rlw, requireContext())

    override fun createLayoutManager() = LinearLayoutManager(requireContext())

    override fun onTaskClick(view: View, task: FansGroupTask) {
        when (task.type) {
            TaskType.FOCUS -> FollowHelperV2.follow(object : FollowHelperV2.OnFollowCompleted {
                override fun onFollowCompleted(bean: UserBean?) {
                    if (isAlive) viewModel.refresh()
                }
            }, viewModel.anchorId)
            TaskType.JOIN_CLUB -> FansGroupDialogFragment.showFansGroupWithIndex(activity, viewModel.anchorId, 1)
            TaskType.GIFT, TaskType.GIFT_USER_COUNT -> (activity as? TaskGiftDialog)?.showGiftDialog()
        }
    }
}
