/*
 * Shows a paged list of nearby people whose loading is driven by the shared nearby filter. The
 * list's pull-to-refresh and load-more only ask NearbyPeopleViewModel for data. Pages and failures
 * come back through its LiveData and are passed to the list wrapper. A change of the filter's
 * context is handed to the view model before each reload. Without a shared filter, the list loads
 * once when the view is created.
 */
package com.bralefen.main.nearby.people

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.nearby.container.NearbySubFragmentInteraction
import com.bralefen.nearby.filter.SharedFilterViewModel
import com.bralefen.nearby.filter.SharedFilterViewModelStore
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.utils.ActivityJumpUtils

/**
 * The people sub-tab of the nearby tab: people near the user, by the shared nearby filter
 * (gender, status), with a prompt for the location permission while it is missing.
 */
class NearbyPeopleFragment : BaseFragment(), NearbySubFragmentInteraction {

    /**
     * Created in onCreate, so it exists before the view and its observers. It is scoped to this
     * fragment and kept across configuration changes.
     */
    private lateinit var viewModel: NearbyPeopleViewModel
    /**
     * Null until onCreateView, so refresh() and deliveries before then do nothing.
     */
    private var rlw: RecyclerListViewWrapper<List<SealedNearbyPeople>, List<SealedNearbyPeople>>? = null

    /**
     * Walks up the parent fragments to the nearest SharedFilterViewModelStore, falling back to the
     * activity. Every sub-tab under that store gets the same SharedFilterViewModel. It is null
     * when no store is found. It is first read once the fragment is attached, as requireActivity
     * needs.
     */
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

    private val listener = object : NearbyPeopleAdapter.Listener {
        // The permission result goes to the shared filter, whose context observer in onViewCreated
        // reloads the list.
        override fun onLocationResult(bean: CityIconManager.CityIconBean?, success: Boolean) {
            sharedFilterViewModel?.updatePermission(success)
        }

        override fun onPeopleClick(people: NearbyPeople, view: View, position: Int) {
            // Opens the person's profile, tagged with the source "nearby_people".
            PersonalActivity.start(view.context, people.entity.user.uid, "nearby_people", 0)
        }

        override fun onMomentClick(feed: RenderFeeds, view: View) {
            // A moment opens its author's profile, not the moment itself.
            ActivityJumpUtils.jumpPersonal(view.context, feed.feed.authorId)
        }
    }

    private val refreshListener = object : RecyclerListViewWrapper.RefreshListener<List<SealedNearbyPeople>, List<SealedNearbyPeople>> {
        // The callback is not used; the result arrives through the view model's LiveData observed
        // in onViewCreated.
        override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<SealedNearbyPeople>, List<SealedNearbyPeople>>?, isManuallyRefresh: Boolean) {
            viewModel.refresh()
        }

        override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<SealedNearbyPeople>, List<SealedNearbyPeople>>?) {
            viewModel.loadMore()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
            .getInstance(requireActivity().application)).get(NearbyPeopleViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val wrapper = RecyclerListViewWrapper<List<SealedNearbyPeople>, List<SealedNearbyPeople>>(inflater.context)
        val adapter = NearbyPeopleAdapter(listener, wrapper, inflater.context)
        wrapper.setUpList(LinearLayoutManager(inflater.context), adapter, refreshListener, object : RecyclerView.ItemDecoration() {})
        rlw = wrapper
        return wrapper
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to the view's lifecycle, so they stop delivering to the wrapper once
        // the view is destroyed.
        viewModel.getPageListLiveData().observe(viewLifecycleOwner) { page ->
            if (page.isRefresh) {
                rlw?.deliverLoadMoreResult(page.list, true, page.more)
            } else {
                rlw?.deliverFooterResult(page.list, true, page.more)
            }
        }
        viewModel.getFailureLiveData().observe(viewLifecycleOwner) { failure ->
            if (failure.isRefresh) {
                // A failure delivers no list, marks the load unsuccessful and reports no further
                // pages.
                rlw?.deliverLoadMoreResult(null, false, false)
            } else {
                rlw?.deliverFooterResult(null, false, false)
            }
        }
        // A change of the filter or of the permission reloads the list.
        sharedFilterViewModel?.context?.observe(viewLifecycleOwner) { context ->
            viewModel.setNearbyContext(context)
            refresh()
        }
        // With no shared filter, no context observer will fire, so the first load is started here.
        // Otherwise the context's value starts it.
        if (sharedFilterViewModel == null) {
            refresh()
        }
    }

    fun refresh() {
        rlw?.refreshWithFlag(false)
    }

    override fun onVisibleChanged(refresh: Boolean) {
        // Reloads only when the container asks for it; a plain visibility change does nothing.
        if (refresh) refresh()
    }

    /** The page's name on the nearby tab's strip. */
    override fun getTitle(): String = "附近的人"

    companion object {
        @JvmStatic
        fun newInstance(): NearbyPeopleFragment = NearbyPeopleFragment()
    }
}
