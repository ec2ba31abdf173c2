/*
 * Shows the hot category. The presenter and view manager are injected on the first attach, the
 * presenter starts loading in onCreate with the category's rank name (the live category when
 * absent), and the view manager sets up the swipe list, tied to the parent HomeFragment's
 * second-floor offset and triggers only when asked. Urgent-activity pushes from serviceProvider go
 * straight to the view manager. A FrameLayout stacks the list, the mini live window and a
 * cloud-control block view; visibility, taken as selected and not hidden, drives the empty view,
 * load-more and the shared LiveWindowVisible value.
 */
package com.bralefen.home.channels.hot

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.engine.glide.GlideImageLoader
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.base.BaseFragment
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager
import com.bralefen.cloudcontrolblock.view.CloudControlBlockView
import com.bralefen.home.HomeFragment
import com.bralefen.home.R
import com.bralefen.home.channels.hot.livewindow.LiveWindowViewModel
import com.bralefen.home.channels.hot.livewindow.LiveWindowVisible
import com.bralefen.home.channels.hot.livewindow.OutLiveWindowViewModel
import com.bralefen.main.TabFragListener
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware

/**
 * The hot category of the square: the hot live list (HotAdapter, driven by the hot Presenter and
 * ViewManager), the urgent-activity pendant, and the mini live window over the list. On the home
 * square its pull-down header drives the square's second floor.
 */
class HotFragment : BaseFragment(), TabFragListener {

    lateinit var presenter: Contract.Presenter
    lateinit var viewManager: Contract.ViewManager
    /**
     * onCreate and bindLiveWindow read these, so both must be set before onCreate, or reading them
     * throws.
     */
    lateinit var hotInterface: HotInterface
    lateinit var serviceProvider: HotInterface

    private var category: TitleCategoryBean? = null
    private var pageMarginBottom = 0
    private var hasSecondFloor = false
    /**
     * Starts true, so a page resumed before any selection callback counts as selected.
     */
    private var selected = true
    private var liveWindowModel: LiveWindowViewModel? = null
    private var liveWindowView: View? = null
    private var blockView: CloudControlBlockView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!::presenter.isInitialized) {
            InjectHelper.inject(this)
        }
        viewManager.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        category = arguments?.getParcelable("category")
        // Without newInstance arguments there is no bottom margin, no second floor and position 0.
        pageMarginBottom = arguments?.getInt(KEY_MARGIN_BOTTOM) ?: 0
        hasSecondFloor = arguments?.getBoolean(KEY_SECOND_FLOOR) ?: false
        viewManager.attachPresenter(presenter)
        val rankName = category?.rank_name ?: TitleCategoryBean.LIVE_CATEGOTY
        presenter.requestFeeds(rankName, "hot", rankName, arguments?.getInt(KEY_POSITION) ?: 0, true)
        // Urgent pushes reach the view manager as they arrive, whether or not the page is visible.
        serviceProvider.registerListener(object : UrgentActivityReceiveListener {
            override fun onUrgentReceived(bean: PushUrgentBean) {
                viewManager.showUrgentPush(bean)
            }

            override fun onUrgentUpdated(bean: PushUrgentBean) {
                viewManager.updateUrgentPush(bean)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = FrameLayout(inflater.context)
        inflater.inflate(viewManager.getScrollPosition(), root, true)
        val floor = parentFragment as? HomeFragment
        // Without a second floor the three floor arguments are null; they are also null when the
        // parent is not a HomeFragment.
        viewManager.setupSwipeLayout(
            category?.rank_name,
            pageMarginBottom,
            if (hasSecondFloor) floor?.secondFloorScrollOffset else null,
            if (hasSecondFloor) floor?.secondFloorTrigger else null,
            if (hasSecondFloor) floor?.secondFloorRefreshTrigger else null,
            parentFragment as? AppBarOffsetAware,
            null,
            category?.rank_name
        )
        viewManager.addHeaderView(root.getChildAt(0))
        // Added after the list so it draws above it; the block view added next lies above both.
        liveWindowView = inflater.inflate(R.layout.home_hot_live_window, root, false).also { root.addView(it) }
        blockView = CloudControlBlockView(inflater.context).also { root.addView(it) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindLiveWindow()
        updateCloudControlBlockView()
        viewManager.setRefreshingState(false)
    }

    /**
     * The mini live window: a live room (an invite, say) shown small over the list; a tap opens it
     * with its list of lives.
     */
    private fun bindLiveWindow() {
        val host = activity ?: return
        // The outer model is scoped to the activity under OutLiveWindowViewModel.KEY, so fragments
        // of that activity share it; the inner model belongs to this fragment and is built by a
        // factory that passes the outer model and the application. Without an activity nothing is
        // bound.
        val outModel = ViewModelProvider(host).get(OutLiveWindowViewModel.KEY, OutLiveWindowViewModel::class.java)
        val model = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = LiveWindowViewModel(outModel, host.application) as T
        }).get(LiveWindowViewModel::class.java)
        liveWindowModel = model
        val windowView = liveWindowView ?: return
        // The window starts hidden and shows only once live-window data arrives.
        windowView.visibility = View.GONE
        // Observed with viewLifecycleOwner, so the observers end with the view while the model
        // lives on.
        model.getLiveWindowData().observe(viewLifecycleOwner) { window ->
            if (window == null) {
                windowView.visibility = View.GONE
            } else {
                windowView.findViewById<TextView>(R.id.home_live_window_title).text = window.title
                GlideImageLoader.getInstance().loadImage(window.banner, windowView.findViewById<ImageView>(R.id.home_live_window_image))
                windowView.visibility = View.VISIBLE
            }
        }
        // Each non-null wrapper opens a live room through hotInterface with its first feed, list
        // and paging state; a detached fragment ignores it.
        model.getFeedWrapperData().observe(viewLifecycleOwner) { wrapper ->
            val context = context ?: return@observe
            if (wrapper != null) {
                hotInterface.openLiveWindow(context, wrapper.firstFeed, wrapper.feeds, wrapper.params, wrapper.isMore, wrapper.liveWindow)
            }
        }
        windowView.setOnClickListener { model.onLiveClick() }
        // Close only calls clearLiveWindow; the view hides when the window data turns null.
        windowView.findViewById<View>(R.id.home_live_window_close).setOnClickListener { model.clearLiveWindow() }
    }

    fun updateCloudControlBlockView() {
        CloudControlBlockManager.instance.applyToCategoryView(blockView, category)
    }

    override fun onResume() {
        super.onResume()
        // paused lives in the companion, so the last hot page to resume or pause sets it for all.
        paused = false
        presenter.onResume()
        // Resume works out visibility again from the tab selection and the hidden state.
        onVisibleChanged(selected && !isHidden)
    }

    override fun onPause() {
        super.onPause()
        paused = true
        viewManager.onPause()
    }

    override fun onStop() {
        super.onStop()
        viewManager.onStop()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        selected = isVisibleToUser
        // Before resume only selected is kept; onResume then applies it.
        if (isResumed) onVisibleChanged(isVisibleToUser)
    }

    override fun onSelectChanged(isSelected: Boolean) {
        selected = isSelected
        onVisibleChanged(isSelected)
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        // Without a view nothing is applied; onResume applies the last state later.
        if (view == null) return
        viewManager.setEmptyVisible(isVisible)
        viewManager.setLoadMoreEnabled(isVisible)
        // LiveWindowVisible is one shared value, so the last page to change visibility sets it.
        LiveWindowVisible.value = isVisible
    }

    override fun onRefresh() {
        // A refresh request only turns the view manager's refreshing state on.
        viewManager.setRefreshingState(true)
    }

    override fun getCount(): Int = presenter.getCount()

    companion object {
        private const val KEY_MARGIN_BOTTOM = "key_page_margin_bottom"
        private const val KEY_SECOND_FLOOR = "key_has_second_floor"
        private const val KEY_POSITION = "key_tag_position"

        // These companion fields are shared by every HotFragment in the process.
        private var paused = true
        private var inGallery = false
        private var listScrolling = false

        @JvmStatic
        fun newInstance(args: Bundle, pageMarginBottom: Int, hasSecondFloor: Boolean): HotFragment {
            args.putInt(KEY_MARGIN_BOTTOM, pageMarginBottom)
            args.putBoolean(KEY_SECOND_FLOOR, hasSecondFloor)
            return HotFragment().apply { arguments = args }
        }

        /**
         * False while a hot page is resumed; auto-play jumps wait for it.
         */
        @JvmStatic
        fun isPaused(): Boolean = paused

        /**
         * True while the square's second floor covers the list.
         */
        @JvmStatic
        fun isInGallery(): Boolean = inGallery

        @JvmStatic
        fun setInGallery(shown: Boolean) {
            inGallery = shown
        }

        @JvmStatic
        fun setListScrolling(scrolling: Boolean) {
            listScrolling = scrolling
        }
    }
}
