/*
 * Filter panel for nearby people that edits a local copy of the filter and hands it on only on
 * confirm. Values from the shared model's context are fed into the local NearbyFilterViewModel,
 * whose filter LiveData drives the selected state of the gender buttons and the online switch.
 * Clicks change only the local model. Confirm pushes the filter to SharedFilterViewModel, which
 * also saves it, and logs events. Both confirm and close ask the nearest NearbyFilterController to
 * dismiss.
 */
package com.bralefen.nearby.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bralefen.base.BaseFragment
import com.bralefen.nearby.live.R
import com.bralefen.statistics.EventAgentWrapper

class NearbyFilterFragment : BaseFragment() {
    companion object {
        fun newInstance(): NearbyFilterFragment = NearbyFilterFragment()
    }

    /**
     * Walks up the parent fragment chain to the first SharedFilterViewModelStore and falls back to
     * the activity. With no parent fragment the sequence is empty, so the activity is used. Every
     * fragment that asks the same store gets one shared SharedFilterViewModel instance. The result
     * is null if no owner is found.
     */
    private val sharedViewModel:SharedFilterViewModel? by lazy {
        val ownerActivity = generateSequence(parentFragment) {
            it.parentFragment
        }.takeWhileInclusive {
            it !is SharedFilterViewModelStore
        }.lastOrNull().let {
            it as? SharedFilterViewModelStore
        }?:activity as? SharedFilterViewModelStore
        ownerActivity?.viewModelStore?.let { owner->
           ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(SharedFilterViewModel::class.java)
        }
    }

    lateinit var viewModel: NearbyFilterViewModel

    private var selectAllView: TextView? = null
    private var femaleView: TextView? = null
    private var maleView: TextView? = null
    private var onlineView: ImageView? = null

    /**
     * Found the same way as sharedViewModel. When it is null, confirm and close leave the panel
     * open.
     */
    private val controller: NearbyFilterController? by lazy {
        generateSequence(parentFragment) {
            it.parentFragment
        }.takeWhileInclusive {
            it !is NearbyFilterController
        }.lastOrNull().let {
            it as? NearbyFilterController
        }?:activity as? NearbyFilterController
    }

    /**
     * Replacing the local filter discards any unconfirmed edits, and through the local LiveData it
     * refreshes the buttons.
     */
    private fun onSharedContextChanged(nearbyContext: NearbyContext) {
        viewModel.setFilter(nearbyContext.filter)
    }

    /**
     * The views are null until onViewCreated, so calls before then change nothing. A gender
     * outside the three constants leaves all three gender buttons unselected.
     */
    private fun onFilterChanged(filter:NearbyPeopleFilter) {
        selectAllView?.isSelected = filter.selectAll
        maleView?.isSelected = filter.selectMale
        femaleView?.isSelected = filter.selectFeMal
        onlineView?.isSelected = filter.onLine
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(NearbyFilterViewModel::class.java)
        // Both observers are tied to the fragment's lifecycle, not the view's.
        viewModel.getFilterData().observe(this) { onFilterChanged(it) }
        sharedViewModel?.context?.observe(this) { onSharedContextChanged(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nearby_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectAllView = view.findViewById<TextView>(R.id.filter_all).also {
            it.setOnClickListener {
                onSelectAllClick(it)
            }
        }
        femaleView = view.findViewById<TextView>(R.id.filter_female).also {
            it.setOnClickListener {
                onSelectFemaleClick(it)
            }
        }
        maleView = view.findViewById<TextView>(R.id.filter_male).also {
            it.setOnClickListener {
                onSelectMaleClick(it)
            }
        }
        onlineView = view.findViewById<ImageView>(R.id.online_switch).also {
            it.setOnClickListener {
                onOnlineClick(it)
            }
        }
        view.findViewById<View>(R.id.confirm_button).setOnClickListener {
            onConfirmClick(it)
        }
        view.findViewById<View>(R.id.close_button).setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * If the local model has no filter yet, nothing is saved or logged, but the panel is still
     * dismissed. The status logged is 1 when online is on and 0 otherwise.
     */
    private fun onConfirmClick(view: View) {
        viewModel.getFilter()?.let {
            sharedViewModel?.updateFilter(it)
            EventAgentWrapper.onEvent(activity!!, "click_peoplenearby_filter", "gender", it.gender.toString(),"status", it.status.toString())
            EventAgentWrapper.onEvent(view.context, "nearby_choose_click_girl", "gender", it.gender.toString(), "online", it.status.toString())
        }
        controller?.dismiss()
    }

    /**
     * Dismisses without passing the local edits to the shared model.
     */
    private fun onCloseClick(view: View) {
        controller?.dismiss()
    }

    /**
     * Gender clicks are ignored until the shared context has given the local model a filter.
     */
    private fun onSelectAllClick(view: View) {
        viewModel.updateGender(NearbyPeopleFilter.GENDER_ALL)
    }

    private fun onSelectFemaleClick(view: View) {
        viewModel.updateGender(NearbyPeopleFilter.GENDER_FEMALE)
    }

    private fun onSelectMaleClick(view: View) {
        viewModel.updateGender(NearbyPeopleFilter.GENDER_MALE)
    }

    private fun onOnlineClick(view: View) {
        viewModel.toggleOnLine()
    }
}

/**
 * Like takeWhile, but also keeps the first element for which the predicate fails.
 */
private fun <T> Sequence<T>.takeWhileInclusive(p: (T) -> Boolean): Sequence<T> {
    // The flag lags the predicate by one element. For parents A (not a store), B (a store) and C,
    // A and B are kept, and C is dropped because p(B) returned false.
    var shouldContinue = true
    return takeWhile {
        val result = shouldContinue
        shouldContinue = p(it)
        result
    }
}
