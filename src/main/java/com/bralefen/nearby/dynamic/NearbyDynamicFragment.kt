package com.bralefen.nearby.dynamic

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.feeds.mvvm.LinearFeedFragment
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.nearby.container.NearbySubFragmentInteraction
import com.bralefen.nearby.filter.SharedFilterViewModel
import com.bralefen.nearby.filter.SharedFilterViewModelStore

/**
 * The dynamics sub-tab of the nearby tab: posts of people near the user, by the shared nearby
 * filter, with a prompt for the location permission while it is missing. A change of the filter or
 * of the permission reloads the list.
 */
class NearbyDynamicFragment :
    LinearFeedFragment<SealedNearbyDynamic, NearbyDynamicAdapter, LinearLayoutManager, NearbyDynamicViewModel>(),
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

    private val adapterListener = object : NearbyDynamicAdapter.Listener {
        override fun onLocationResult(bean: CityIconManager.CityIconBean?, success: Boolean) {
            sharedFilterViewModel?.updatePermission(success)
        }
    }

    override fun createViewModel(): NearbyDynamicViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
        .getInstance(requireActivity().application)).get(NearbyDynamicViewModel::class.java)

    override fun createAdapter(): NearbyDynamicAdapter = NearbyDynamicAdapter(listWrapper, requireContext(), adapterListener)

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
            listWrapper.refreshWithFlag(false)
        }
    }

    override fun onVisibleChanged(refresh: Boolean) {
        if (refresh) refresh()
    }

    /** The page's name on the nearby tab's strip. */
    override fun getTitle(): String = "动态"

    companion object {
        @JvmStatic
        fun newInstance(): NearbyDynamicFragment = NearbyDynamicFragment()
    }
}
