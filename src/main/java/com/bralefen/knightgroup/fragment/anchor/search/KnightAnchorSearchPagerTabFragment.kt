/*
 * Shows one tab of an anchor search: it takes a title and a businessType from its arguments and
 * lists results from a search view model scoped to the activity. Every tab shares that one search,
 * and each tab shows only the list that matches its businessType. A second activity-scoped view
 * model holds the chosen top anchors, and its changes are pushed into the search model so the
 * added flags refresh. Adapter callbacks either add an item to the top anchors or open a live room
 * or profile through a deep-link intent.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bralefen.base.BaseFragment
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.fragment.anchor.top.KnightTopAnchorViewModel
import com.bralefen.knightgroup.fragment.anchor.top.TopAnchor
import com.bralefen.utils.ToastUtils

class KnightAnchorSearchPagerTabFragment : BaseFragment() {

    /**
     * Read from the arguments on each access; null when create was not used or the key is absent.
     */
    private val tabName : String? get() = arguments?.getString("tabName")
    /**
     * Only "AUTHOR" and "PUBLIC_ROOM" match an observer below; any other value leaves this tab's
     * list empty.
     */
    private val businessType: String? get() = arguments?.getString("businessType") // AUTHOR, PUBLIC_ROOM

    companion object {
        // Either value may be null; both are stored as-is in the arguments Bundle, so they survive
        // recreation of the fragment.
        fun create(tabName : String?, businessType: String?) : KnightAnchorSearchPagerTabFragment {
            return KnightAnchorSearchPagerTabFragment().apply {
                arguments = Bundle().apply { putString("tabName", tabName); putString("businessType", businessType) }
            }
        }
    }

    override fun getTitle(): String {
        return tabName ?: ""
    }

    private lateinit var viewModel : KnightAnchorSearchViewModel
    private lateinit var topViewModel : KnightTopAnchorViewModel
    private var adapter : KnightAnchorSearchAdapter? = null

    private var emptyView: TextView? = null
    private var loadingView : View? = null
    private var errorView : View? = null

    /**
     * Both view models come from the activity's store, so sibling tabs share them and they outlive
     * this fragment. Observers owned by this fragment fire only once it is started, so viewModel
     * is assigned before the first top-anchor update reaches it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topViewModel = ViewModelProvider(requireActivity().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(
            KnightTopAnchorViewModel::class.java)

        topViewModel.anchors.observe(this) { topAnchors ->
            viewModel.setTopAnchors(topAnchors)
        }

        viewModel = ViewModelProvider(requireActivity().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application),)
            .get(KnightAnchorSearchViewModel::class.java)
        // Seeds the ids from any value already held, in case results arrive before the first
        // top-anchor callback; an entry that is not a TopAnchor becomes the text "null" here.
        viewModel.topAnchorIds = topViewModel.anchors.value?.map { t ->  (t as? TopAnchor)?.id.toString() } ?: emptyList()
        // Both observers run on every tab and filter by businessType. The safe calls skip the
        // update while the adapter or views are not set.
        viewModel.searchResults.observe(this) { list ->
            if (list != null && TextUtils.equals(businessType, "AUTHOR")) {
                emptyView?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                adapter?.setAnchors(list)
            }
        }
        viewModel.relatedResults.observe(this) { list ->
            if (list != null && TextUtils.equals(businessType, "PUBLIC_ROOM")) {
                emptyView?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                adapter?.setAnchors(list)
            }
        }
        // A null status leaves the loading and error views as they are; CONTENT hides both.
        viewModel.pageStatus.observe(this) { status ->
            if (status == null) {
                return@observe
            }
            loadingView?.visibility = if (status == KnightAnchorSearchViewModel.PageStatus.LOADING) View.VISIBLE else View.GONE
            errorView?.visibility =  if (status == KnightAnchorSearchViewModel.PageStatus.ERROR) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.C, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.y1)
        emptyView = view.findViewById(R.id.B)
        loadingView = view.findViewById(R.id.j1)
        errorView = view.findViewById(R.id.C)
        // The retry control reruns the last keyword; it does nothing before any search has run.
        view.findViewById<View>(R.id.A1).setOnClickListener {
            viewModel.retry()
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // A fresh adapter is built per view, and setAnchors from the observers is the only way
        // list data reaches it.
        adapter = KnightAnchorSearchAdapter(AdapterListenerImpl())
        recyclerView.adapter = adapter
    }

    inner class AdapterListenerImpl : KnightAnchorSearchAdapter.Listener {
        /**
         * When hasMinimumTopAnchors() is true, the item is not added and a toast about the
         * three-anchor limit is shown. Otherwise the shared top view model takes the item, and its
         * anchors observer then refreshes the added flags here.
         */
        override fun onAddClick(view: View, searchItem: SealedAnchorSearch) {
            if (topViewModel.hasMinimumTopAnchors()) {
                ToastUtils.showToast(context, "最多只能添加3个心仪主播哦", false)
            } else {
                topViewModel.addTopAnchor(searchItem)
            }
        }

        override fun onAvatarClick(view: View, searchItem: SealedAnchorSearch) {
            // Only AnchorSearchV2 items carry a liveId and type, so a click on any other item is
            // ignored.
            val anchor =  searchItem as? AnchorSearchV2 ?: return
            // An empty liveId or "0" means there is no live room to open. Example: liveId "123"
            // and id "45" append ?liveid=123&userid=45 to the live deep link; with an empty id the
            // userid part is left out.
            if (!TextUtils.isEmpty(anchor.liveId) && !TextUtils.equals(anchor.liveId, "0")) {
                var uri = Uri.parse("bralefen://bralefen.com/goto/live")
                var params = "?liveid=${anchor.liveId}"
                if (!TextUtils.isEmpty(anchor.id)) {
                    params += "&userid=${anchor.id}"
                }
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString() + params))
                // The intent is handled by whatever activity claims the deep-link scheme, started
                // in a new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context!!.startActivity(intent)
            } else if (!TextUtils.isEmpty(anchor.id)) {
                // Without a live room, only AUTHOR items open a profile; other types show a
                // string-resource toast, and an empty id does nothing.
                if (TextUtils.equals(anchor.type ?: "", "AUTHOR")) {
                    var uri = Uri.parse("bralefen://bralefen.com/goto/profile")
                    var params = "?userid=${anchor.id}"
                    var intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString() + params))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context!!.startActivity(intent)
                } else {
                    ToastUtils.showToast(view.getContext(), getString(R.string.H0));
                }
            }
        }

    }
}
