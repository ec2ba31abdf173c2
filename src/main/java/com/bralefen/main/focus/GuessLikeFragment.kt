package com.bralefen.main.focus

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bralefen.main.feed.rlw.MvvmRlwFragment

/**
 * "Guess you like" under the follow tab: lives the user may want to follow, two to a row.
 */
class GuessLikeFragment : MvvmRlwFragment<GuessLikeItem, GuessLikeAdapter, GridLayoutManager, GuessLikeViewModel>() {

    private val listener = object : GuessLikeAdapter.Listener {
        override fun onItemClick(view: View, position: Int) {
        }
    }

    override fun createViewModel(): GuessLikeViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
            .getInstance(requireActivity().application))[GuessLikeViewModel::class.java]
    }

    override fun createAdapter(): GuessLikeAdapter = GuessLikeAdapter(listener, rlw, requireContext())

    override fun createLayoutManager(): GridLayoutManager = GridLayoutManager(requireContext(), 2)

    companion object {
        private const val PAGE_TAG = "follow_guess_like"
        private const val CHANNEL = "follow_guess"

        /**
         * The key the watch list keeps these lives under.
         */
        fun getPageTag(): String = PAGE_TAG

        fun listTag(): String = PAGE_TAG

        fun pagerTag(): String = PAGE_TAG

        /**
         * The channel the watch list appends these lives from, after the followed ones.
         */
        fun getChannel(): String = CHANNEL

        @JvmStatic
        fun newInstance(): GuessLikeFragment = GuessLikeFragment()
    }
}
