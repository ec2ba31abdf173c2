/*
 * Both view models come from the activity's ViewModelStore in onCreate, and the top-anchor load
 * starts there, before any view exists. onViewCreated wires the keyboard's search action to search
 * and the finish button to the host activity. It adds the two child pages only on a fresh start.
 * search and handleBack use searchContainer's visibility as the one flag for whether results are
 * showing, and handleBack's return value says whether a back press was used.
 */
package com.bralefen.knightgroup.fragment.anchor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.bralefen.base.BaseFragment
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.fragment.anchor.search.KnightAnchorSearchFragment
import com.bralefen.knightgroup.fragment.anchor.search.KnightAnchorSearchViewModel
import com.bralefen.knightgroup.fragment.anchor.top.KnightTopAnchorFragment
import com.bralefen.knightgroup.fragment.anchor.top.KnightTopAnchorViewModel

/**
 * The favourite anchors page: the user's top anchors under a search box. A search shows the
 * anchor and room results over them until back is pressed; "done" hands over to the Listener.
 * Both view models live in the activity's store, shared with the child pages.
 */
class KnightAnchorFragment : BaseFragment() {

    interface Listener {
        fun onAnchorFinish()
    }

    private lateinit var topViewModel: KnightTopAnchorViewModel
    private lateinit var searchViewModel: KnightAnchorSearchViewModel
    private var searchEdit: EditText? = null
    private var searchContainer: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The store is the activity's, not this fragment's, so these instances outlive the
        // fragment and any fragment of the same activity that asks this store gets them too.
        val provider = ViewModelProvider(
            requireActivity().viewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        )
        topViewModel = provider.get(KnightTopAnchorViewModel::class.java)
        searchViewModel = provider.get(KnightAnchorSearchViewModel::class.java)
        // This runs on every onCreate, including after recreation, when the activity-scoped model
        // may already hold data.
        topViewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_knight_anchor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchContainer = view.findViewById(R.id.search_container)
        searchEdit = view.findViewById<EditText>(R.id.search_edit).apply {
            // Only the IME search action is consumed (true); other actions return false and fall
            // through to the default editor handling.
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.text.toString())
                    true
                } else {
                    false
                }
            }
        }
        // If the activity does not implement Listener, the as? cast yields null and the tap does
        // nothing.
        view.findViewById<View>(R.id.finish_button).setOnClickListener {
            (activity as? Listener)?.onAnchorFinish()
        }
        // After recreation childFragmentManager restores the child pages itself, so adding them
        // again would put a second copy in each container.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.top_anchor_container, KnightTopAnchorFragment.newInstance())
                .add(R.id.search_container, KnightAnchorSearchFragment.newInstance())
                .commitAllowingStateLoss()
        }
    }

    /** A blank key searches nothing. */
    fun search(key: String) {
        // For example, "  " returns here without opening the results, while " ab " is searched as
        // "ab".
        if (key.isBlank()) return
        // Showing the container now, before any result arrives, makes handleBack's visibility
        // check succeed from here on.
        searchContainer?.visibility = View.VISIBLE
        searchViewModel.search(key.trim())
    }

    /** Closes the search results if they are shown; false when there was nothing to close. */
    fun handleBack(): Boolean {
        // Before onViewCreated there is no container, so there is nothing to close.
        val container = searchContainer ?: return false
        if (container.visibility != View.VISIBLE) return false
        container.visibility = View.GONE
        // Emptying the box means the next search starts from a cleared field.
        searchEdit?.setText("")
        return true
    }

    companion object {
        fun newInstance() = KnightAnchorFragment()
    }
}
