package com.bralefen.nearby.square

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.main.nearby.container.NearbySubFragmentInteraction
import com.bralefen.nearby.InjectHelper
import com.bralefen.nearby.filter.SharedFilterViewModel
import com.bralefen.nearby.filter.SharedFilterViewModelStore

/**
 * The square sub-tab of the nearby tab: people near the user with a random accost to send them,
 * by the shared nearby filter. A change of the filter or of the location permission reloads it;
 * a tap opens the user's page, the row's button a private chat.
 */
class NearbySquareFragment :
    MvvmRlwFragment<SealedNearbySquareData, NearbySquareAdapter, LinearLayoutManager, NearbySquareViewModel>(),
    NearbySubFragmentInteraction {

    private val sharedFilterViewModel by lazy(LazyThreadSafetyMode.NONE) {
        var parent = parentFragment
        while (parent != null && parent !is SharedFilterViewModelStore) {
            parent = parent.parentFragment
        }
        (parent as? SharedFilterViewModelStore ?: activity as? SharedFilterViewModelStore)?.viewModelStore?.let { store ->
            ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().application)).get(SharedFilterViewModel::class.java)
        }
    }

    private val adapterListener = object : NearbySquareAdapter.Listener {
        override fun onItemClick(view: View, item: SealedNearbySquareData.NearbySquareItemData) {
            InjectHelper.nearbyInterface?.openUserProfile(view.context, item, view)
        }

        override fun onMoreClick(view: View, item: SealedNearbySquareData.NearbySquareItemData) {
            InjectHelper.nearbyInterface?.openChat(view.context, item, view)
        }

        override fun onTipClick(view: View, tip: SealedNearbySquareData.NearbyAccostAssistantTip?) {
            viewModel.removeAccostTip()
        }

        override fun onCloseClick(view: View) {
            viewModel.closeAccostTip {}
        }

        override fun onLocationResult(bean: CityIconManager.CityIconBean?, success: Boolean) {
            sharedFilterViewModel?.updatePermission(success)
        }
    }

    override fun createViewModel(): NearbySquareViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
        .getInstance(requireActivity().application)).get(NearbySquareViewModel::class.java)

    override fun createAdapter(): NearbySquareAdapter = NearbySquareAdapter(rlw, requireContext(), adapterListener)

    override fun createLayoutManager(): LinearLayoutManager = LinearLayoutManager(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedFilterViewModel?.context?.observe(viewLifecycleOwner) { context ->
            viewModel.nearbyContext = context
            refresh()
        }
    }

    /**
     * Does nothing before the list exists.
     */
    fun refresh() {
        if (view != null) {
            rlw.refresh()
        }
    }

    override fun onVisibleChanged(refresh: Boolean) {
        if (refresh) refresh()
    }

    /** The page's name on the nearby tab's strip. */
    override fun getTitle(): String = "广场"

    companion object {
        @JvmStatic
        fun newInstance(): NearbySquareFragment = NearbySquareFragment()
    }
}
