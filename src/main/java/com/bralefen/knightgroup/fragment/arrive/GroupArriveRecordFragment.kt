/*
 * Shows arrive records in a vertical list driven by the MvvmRlwFragment base, which calls the
 * create methods here to get its view model, adapter and layout manager. After the view is
 * created, a swipe handler is attached to the list's swipe layout and that layout is given a white
 * background.
 */
package com.bralefen.knightgroup.fragment.arrive

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.fragment.record.arrive.GroupArriveAdapter
import com.bralefen.knightgroup.fragment.record.arrive.GroupArriveViewModel
import com.bralefen.knightgroup.fragment.record.arrive.SealedGroupArrive
import com.bralefen.main.RlwSwipeHandler
import com.bralefen.main.feed.rlw.MvvmRlwFragment

class GroupArriveRecordFragment : MvvmRlwFragment<SealedGroupArrive,GroupArriveAdapter,LinearLayoutManager,GroupArriveViewModel>(){

    companion object {
        fun newInstance() = GroupArriveRecordFragment()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_group_arrive_record
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The handler wraps the same swipe layout that rlw then uses as its swipe trigger.
        val swipeHandler = RlwSwipeHandler(rlw.swipeLayout)
        rlw.setSwipeTrigger(swipeHandler)
        rlw.swipeLayout.setBackgroundColor(Color.WHITE)
    }

    override fun createViewModel(): GroupArriveViewModel {
        // Reuses the view model the base already holds; otherwise the provider, scoped to this
        // fragment's viewModelStore, creates the GroupArriveViewModel or returns the one already
        // stored there.
        return if(this.hasViewModel) {
            viewModel
        } else {
            val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
            ViewModelProvider(viewModelStore, factory).get(GroupArriveViewModel::class.java)
        }
    }

    override fun createAdapter(): GroupArriveAdapter {
        // The footer is switched off for this list.
        return GroupArriveAdapter(rlw,rlw.context).apply { this.setShowFooter(false) }
    }

    override fun createLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(requireContext())
    }
}
