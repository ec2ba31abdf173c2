package com.bralefen.knightgroup.fragment.recruit

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.activities.JoinSuccessGotoBelongActivity
import com.bralefen.knightgroup.fragment.recruit.usercase.GroupRecruitApplyParams
import com.bralefen.knightgroup.fragment.recruit.usercase.GroupRecruitApplyService
import com.bralefen.knightgroup.fragment.recruit.usercase.RecruitApplyAllStatus
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.manager.EventBusManager
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

/**
 * The recruiting knight groups (KnightGroupRecruitActivity's list): one row per group; a row's
 * apply button applies to that group (a group that takes the user in at once sends them on to
 * their new group), and the activity's apply-all button applies to every group
 * the server lists (the result arrives through applyAllStatus and reloads the list).
 */
class GroupRecruitFragment :
    MvvmRlwFragment<SealedGroupRecruit, GroupRecruitAdapter, LinearLayoutManager, GroupRecruitViewModel>(),
    SealedGroupRecruitViewHolder.GroupRecruitViewHolder.Listener {

    companion object {
        @JvmStatic
        fun newInstance() = GroupRecruitFragment()

        @JvmStatic
        fun getFragmentTag() = "GroupRecruitFragment"
    }

    override fun createViewModel(): GroupRecruitViewModel {
        // The activity's own, so that its search key (updateKey) reloads this list.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        return ViewModelProvider(requireActivity().viewModelStore, factory).get(GroupRecruitViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.applyAllStatus.observe(this, Observer { status ->
            when (status) {
                is RecruitApplyAllStatus.ApplySuccess -> {
                    showToast(status.result.toast ?: StringUtilsLite.getString(R.string.recruit_applied))
                    viewModel.refresh()
                }
                is RecruitApplyAllStatus.ApplyFailed -> showFailure(status.failure)
                null -> {}
            }
        })
    }

    override fun createAdapter() = GroupRecruitAdapter(rlw, rlw.context, this)

    override fun createLayoutManager() = LinearLayoutManager(requireContext())

    /** A group already applied to (state 1) is left as it is; any other state applies. */
    override fun onActionClick(item: SealedGroupRecruit.GroupRecruitItem, position: Int) {
        if (item.applyState == 1) return
        GroupRecruitApplyService.request(GroupRecruitApplyParams(item.clubId)) { result ->
            result.fold({ showFailure(it) }, { answer ->
                val toast = answer.optString("toast")
                if (toast.isNotEmpty()) showToast(toast)
                viewModel.updateApplyState(item, position, true)
                if (answer.optBoolean("joined")) {
                    EventBusManager.getInstance().getBus().post(JoinSuccessGotoBelongActivity())
                }
            })
        }
    }

    private fun showFailure(failure: Failure) {
        showToast((failure as? Failure.MsgFailure)?.msg ?: StringUtilsLite.getString(R.string.network_unavailable))
    }

    private fun showToast(text: String) {
        context?.let { ToastUtils.showToast(it, text) }
    }
}
