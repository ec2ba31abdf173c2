/*
 * Base screen of a paged feed list. onCreate builds the view model from createViewModel and
 * observes its pages and failures, and onCreateView returns a bare RecyclerListViewWrapper.
 * onViewCreated then wires the adapter, the card listeners, the layout manager and the decoration
 * into that wrapper. Pull-to-refresh and load-more call straight into the view model, and its
 * LiveData results come back through handleList and handleFailure. The lateinit properties are set
 * in this lifecycle order and must not be read earlier.
 */
package com.bralefen.feeds.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.baseui.R
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.IGetFeed
import com.bralefen.feeds.LinearFeedAdapter
import com.bralefen.feeds.LinearFeedListenerWrapper
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.utils.ToastUtils

/**
 * A linear feed list screen: a RecyclerListViewWrapper whose pull-to-refresh and load-more go to
 * the view model, and whose rows come from the view model's pages. Subclasses give the adapter,
 * layout manager and view model.
 */
abstract class LinearFeedFragment<T : IGetFeed, A : LinearFeedAdapter<T>, L : RecyclerView.LayoutManager, V : LinearFeedViewModel<T>> :
    BaseFragment() {

    /**
     * Assigned in onViewCreated. The observers set up in onCreate use it, which works because
     * LiveData only delivers once the fragment is started, after the view exists.
     */
    lateinit var listWrapper: RecyclerListViewWrapper<List<T>, List<T>>
        private set
    lateinit var adapter: A
        private set
    lateinit var recyclerLayoutManager: L
        private set
    lateinit var viewModel: V
        private set

    abstract fun createViewModel(): V

    abstract fun createAdapter(): A

    abstract fun createLayoutManager(): L

    open fun createItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun onRecyclerViewCreated(recyclerView: RecyclerView) {}

    /** The page name the list's statistics are reported under. */
    open fun getStatisticPage(): String = ""

    /** The list's title where a container shows one. */
    open fun getTitleText(): String = ""

    /**
     * Ignores the wrapper's callback; results reach the wrapper only through the view model's
     * LiveData.
     */
    private val dataLoader = object : RecyclerListViewWrapper.RefreshListener<List<T>, List<T>> {
        override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<T>, List<T>>?, isManuallyRefresh: Boolean) {
            viewModel.refresh()
        }

        override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<T>, List<T>>?) {
            viewModel.loadMore()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        // Observed with the fragment as owner, so delivery pauses while the fragment is stopped
        // and resumes with the latest page.
        viewModel.getPageList().observe(this, Observer { handleList(it) })
        viewModel.getPageFailure().observe(this, Observer { handleFailure(it) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The id lets onViewCreated find this wrapper again through findViewById.
        return RecyclerListViewWrapper<List<T>, List<T>>(requireContext()).apply { id = R.id.rlw }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listWrapper = view.findViewById(R.id.rlw)
        adapter = createAdapter()
        // Must come after the listWrapper assignment, because the footer params read
        // listWrapper.recyclerView.
        adapter.listenerWrapper = createListenerWrapper()
        recyclerLayoutManager = createLayoutManager()
        // Runs before setUpList, so subclasses can configure the RecyclerView before the adapter
        // is attached.
        onRecyclerViewCreated(listWrapper.recyclerView)
        listWrapper.setUpList(recyclerLayoutManager, adapter, dataLoader, createItemDecoration())
    }

    override fun onResume() {
        super.onResume()
        // Loads the first page on any resume where the list is empty, including after a failed
        // load; a filled list is left as it is.
        if (adapter.dataCount == 0) {
            listWrapper.refresh()
        }
    }

    /**
     * The listeners of this list's cards, built by the factories the app registered at start
     * (initConfigFeeds) from this list's statistics and callbacks. Voice cards get none: the list
     * has no player for their play button.
     */
    open fun createListenerWrapper(): LinearFeedListenerWrapper {
        val page = getStatisticPage()
        // One page name serves as from, page and tag.
        val info = FeedStatisticInfo(page, page, page, getTitleText())
        // On a successful follow, marks the card's author as followed and redraws all rows; on a
        // failure, shows its message.
        val header = HeaderParams(info) { result ->
            result.fold({ showFailure(it) }, { followed ->
                followed.feed.author?.followed = true
                adapter.notifyDataSetChanged()
            })
        }
        // A delete success removes the feed's rows through removeFeed, which republishes the list
        // as a DIFF page; a delete error toasts its message.
        val footer = FooterParams(childFragmentManager, listWrapper.recyclerView, info,
            onDismiss = {},
            onDeleteSuccess = { feed -> (feed as? BaseFocusFeed)?.let { viewModel.removeFeed(it) } },
            onDeleteError = { _, msg -> ToastUtils.showToast(context, msg) },
            onPraiseClick = { adapter.updateVoiceFeed(it) })
        // The lambdas are evaluated when called, so the video listener sees the current rows,
        // offset and more flag rather than those at creation.
        val video = VideoCoverParams(page, 0, page,
            { adapter.getItemFeeds().mapNotNull { it.getFeed()?.baseFeed } },
            { viewModel.getOffset() },
            { viewModel.getPageList().value?.more ?: false })
        val vote = VoteCoverParams { either -> either.fold({ showFailure(it) }, { adapter.updateVoteResult(it) }) }
        // Each factory returns null until its implementation is registered, and that card kind
        // then gets no listener.
        return LinearFeedListenerWrapper(
            liveListener = LinearLiveListenerFactory.create(LinearFeedImplParams(header, Unit, footer)),
            replayListener = LinearReplayListenerFactory.create(LinearFeedImplParams(header, ReplayCoverParams(info), footer)),
            videoListener = LinearVideoListenerFactory.create(LinearFeedImplParams(header, video, footer)),
            imageListener = LinearImageListenerFactory.create(LinearFeedImplParams(header, ImageCoverParams(), footer)),
            webDynamicListener = LinearWebListenerFactory.create(LinearFeedImplParams(header, WebCoverParams(), footer)),
            originDeleteListener = LinearDeleteListenerFactory.create(LinearFeedImplParams(header, Unit, footer)),
            voteListener = LinearVoteFactory.create(LinearFeedImplParams(header, vote, footer)),
            textListener = LinearTextFactory.create(LinearFeedImplParams(header, TextCoverParams(), footer))
        )
    }

    /**
     * Only a MsgFailure with a message is shown; other failures pass silently.
     */
    private fun showFailure(failure: Failure) {
        (failure as? Failure.MsgFailure)?.msg?.let { ToastUtils.showToast(context, it) }
    }

    private fun handleList(pageList: PageList<T>?) {
        pageList ?: return
        when (pageList.type) {
            // APPEND pages go to the footer. Any other type, REFRESH or DIFF, replaces the whole
            // list, for example the DIFF page from removeFeed.
            PageListType.APPEND -> listWrapper.deliverFooterResult(pageList.currentList, true, pageList.hasMore)
            else -> listWrapper.deliverLoadMoreResult(pageList.currentList, true, pageList.hasMore)
        }
    }

    private fun handleFailure(failure: PageFailure?) {
        failure ?: return
        // An APPEND failure ends load-more and a REFRESH failure ends the refresh, both with no
        // data; other types are ignored.
        when (failure.type) {
            PageListType.APPEND -> listWrapper.deliverFooterResult(null, false, false)
            PageListType.REFRESH -> listWrapper.deliverLoadMoreResult(null, false, false)
            else -> {
            }
        }
    }
}
