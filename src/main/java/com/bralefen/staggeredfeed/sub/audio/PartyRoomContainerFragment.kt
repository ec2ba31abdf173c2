/*
 * Hosts a tabbed ViewPager of PartyRoomWithSubtabFragment pages built from categories loaded by
 * PartyRoomContainerViewModel. onCreate starts the load and reads the arguments. Each categories
 * emission rebuilds the shared fragments list, picks the starting page by matching rankName, and
 * then wires up the pager and tab strip. A failure emission swaps in the error view instead. The
 * show* methods keep exactly one of the loading, error, empty and pager views visible. Visibility
 * is pushed by hand to the current page from setUserVisibleHint, onHiddenChanged, onResume and
 * page selection, and BehaviorHelper is told which rankName page is shown or hidden.
 */
package com.bralefen.staggeredfeed.sub.audio

import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.astuetz.PagerSlidingTabStripEx
import com.bralefen.base.BaseFragment
import com.bralefen.base.BasePagerAdapter
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.grpc.BehaviorHelper
import com.bralefen.immerse.ImmerseUtil
import com.bralefen.immerse.PaddingWindowInsets
import com.bralefen.staggeredfeed.R
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.views.common.ViewEmpty
import com.bralefen.views.common.ViewError
import com.bralefen.views.common.ViewLoading
import kotlin.jvm.JvmStatic

/**
 * 带有tabLyout的fragment容器
 */
class PartyRoomContainerFragment : BasePartyFragment() {
    private lateinit var viewModel: PartyRoomContainerViewModel

    private var tabStrip: PagerSlidingTabStripEx? = null

    var viewPager: ViewPager? = null
        private set

    private var errorView: ViewError? = null
    private var emptyView: ViewEmpty? = null
    private var loadingView: ViewLoading? = null

    /**
     * Resolves the page under the pager's current item. It gives null when the pager is not yet
     * found, when the index falls outside fragments, or when that page is another fragment type.
     */
    private val currentFragment: PartyRoomWithSubtabFragment?
        get() {
            val index = viewPager?.currentItem ?: return null
            if (index < 0 || index >= fragments.size) return null
            return fragments[index] as? PartyRoomWithSubtabFragment
        }

    private fun findFragmentAt(index: Int): PartyRoomWithSubtabFragment? =
        fragments[index] as? PartyRoomWithSubtabFragment

    /**
     * Same lookup as currentFragment, but it casts to the interaction interface used when the
     * already selected tab is tapped again.
     */
    private val currentInteraction: PartySubFragmentInteraction?
        get() {
            val index = viewPager?.currentItem ?: return null
            if (index < 0 || index >= fragments.size) return null
            return fragments[index] as? PartySubFragmentInteraction
        }

    private var pagerAdapter: BasePagerAdapter? = null

    private var headerView: View? = null

    /**
     * Page the pager opens on in setupViewPager. It stays 0 unless a category matches rankName,
     * either directly or through its first sub entry.
     */
    var initialPosition = 0
    var secondSource: String? = null

    /**
     * Records whether the current page was last told it is visible. The categories loop also
     * reuses it as the per-page starting flag.
     */
    private var pageVisible = true
    /**
     * The same list object is handed to BasePagerAdapter. It is cleared and refilled on every
     * categories emission, so adapter positions are indexes into it.
     */
    val fragments: MutableList<BaseFragment> = mutableListOf()

    /**
     * Name of the category page treated as visible. It starts from the arguments, is replaced on
     * each page selection, and is reported on pause and resume.
     */
    var rankName: String = ""

    companion object {
        /**
         * Stores the three values under the keys that onCreate reads back; the source values may
         * be null.
         */
        @JvmStatic
        fun newInstance(rankName: String, firstSource: String?, secondSource: String?) =
            PartyRoomContainerFragment().apply {
                arguments = Bundle().apply {
                    putString("key_rank_name", rankName)
                    putString("first_source", firstSource)
                    putString("second_source", secondSource)
                }
            }
    }

    /**
     * Runs only after at least one page exists. It attaches the adapter, then the page listener
     * and tab strip, and only then jumps to initialPosition.
     */
    private fun setupViewPager() {
        val pager = viewPager
        if (pager != null) {
            pagerAdapter = BasePagerAdapter(fragments, childFragmentManager)
            // Keeps up to two pages on each side of the current one alive, so neighbouring
            // category pages are not rebuilt on each swipe.
            pager.offscreenPageLimit = 2
            pager.adapter = pagerAdapter
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Marks the newly selected page visible, then reports visibility for every page. Any
            // exception thrown in this block is caught and dropped.
            override fun onPageSelected(position: Int) {
                try {
                    showCurrentFragment("pageselected")

                    // Only the page at currentItem is reported visible and becomes rankName; every
                    // other page with a rank_name is reported invisible. For example, selecting
                    // index 2 of four pages reports pages 0, 1 and 3 as invisible.
                    fragments.forEachIndexed { index, fragment ->
                        if (viewPager != null && index == viewPager?.currentItem) {
                            findFragmentAt(index)?.categoryBean?.rank_name?.let { rankname ->
                                rankName = rankname
                                BehaviorHelper.onPageVisible(rankName)
                            }
                        } else {
                            findFragmentAt(index)?.categoryBean?.rank_name?.let { rankName ->
                                BehaviorHelper.onPageInvisible(rankName)
                            }
                        }
                    }
                    // Sends a button event named by the selected page's eventPageName.
                    FinderEventsManager.reportButtonEventD(fragments[position].eventPageName())
                } catch (e: java.lang.Exception) {

                }
            }

        })
        tabStrip?.apply {
            setViewPager(viewPager)
            setUnderlineVisible(false)
            setIndicatorVisible(true)
            setIndicatorBitmap(BitmapFactory.decodeResource(resources, R.drawable.tab_indicator))
            setShouldExpand(false)
            setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            setTabWidth(DisplayUtils.dpToPx(80.0f))

            // Selected tabs use tab_text_selected and other enabled tabs use tab_text_normal.
            setTextColor(
                createTabColors(
                    ContextCompat.getColor(context, R.color.tab_text_selected),
                    ContextCompat.getColor(context, R.color.tab_text_normal)
                )
            )
            // Tapping the tab that is already current does not change pages; it re-signals
            // visibility to that page's interaction. Any other tab switches the pager, which then
            // fires onPageSelected.
            setOnPagerTabClickListener {
                val tab = viewPager
                if (tab != null) {
                    if (tab.currentItem == it) {
                        currentInteraction?.onVisibilityChanged(true)
                    } else {
                        tab.setCurrentItem(it)
                    }
                }
            }
        }
        // Set after the adapter and listener are attached, so the starting page can also go
        // through the page-change callback.
        viewPager?.setCurrentItem(initialPosition)
    }

    /**
     * Each of these four methods hides the other three views, so only one state shows at a time.
     */
    private fun showEmptyView() {
        viewPager?.visibility = View.GONE
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    private fun showErrorView() {
        loadingView?.visibility = View.GONE
        viewPager?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
    }

    private fun showContent() {
        loadingView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        viewPager?.visibility = View.VISIBLE
    }

    private fun showLoading() {
        LivingLog.debug("PartyRoomContainerFragment", "------showLoadingView----")
        viewPager?.visibility = View.GONE
        errorView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * ColorStateList checks state sets in order and uses the first one that matches. A tab that is
     * both selected and enabled gets selectedColor; a tab that is enabled but not selected falls
     * through to normalColor.
     */
    fun createTabColors(selectedColor: Int, normalColor: Int): ColorStateList {
        val colors = intArrayOf(selectedColor, normalColor)
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled)
        states[1] = intArrayOf(android.R.attr.state_enabled)
        return ColorStateList(states, colors)
    }

    /**
     * Becomes true only when onHiddenChanged reports the fragment shown, and false when it is
     * hidden or made invisible. onResume re-shows the current page only in the true case.
     */
    private var resumed = false
    /**
     * Only the invisible transition is handled here. Becoming visible is pushed from
     * onHiddenChanged, onResume or page selection instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            hideCurrentFragment("setUserVisibleHint")
            resumed = false
        }
    }

    // hide时，手动隐藏当前的fragment
    fun hideCurrentFragment(from: String) {
        pageVisible = false
        val fragment = currentFragment
        fragment?.dispatchVisibility(false)
    }

    // show时，只设置可见(无论当前的fragment是否可见)
    fun showCurrentFragment(from: String) {
        pageVisible = true
        val fragment = currentFragment
        fragment?.dispatchVisibility(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProviders.of(this).get(PartyRoomContainerViewModel::class.java)

        showLoading()
        // The loading view is requested before the result observers are registered. Results reach
        // the UI only through those observers.
        viewModel.loadSubTabs()

        // LiveData delivers to this observer only once the fragment is at least started. By then
        // the arguments block at the end of onCreate has already set rankName.
        viewModel.categories?.observe(this, Observer {
            fragments.clear()
            // Example: categories [A, B whose first sub is "X", C] with rankName "X" give
            // matchedIndex 1. The second page is created visible, and the pager opens on it. With
            // no match, initialPosition keeps its earlier value.
            val matchedIndex = it?.indexOfLast { bean ->
                bean.rank_name == rankName || bean.sub?.getOrNull(0)?.rank_name == rankName
            } ?: -1
            if (matchedIndex >= 0) {
                initialPosition = matchedIndex
            }
            it?.forEachIndexed { index, categoryBean ->
                if (categoryBean.rank_name == rankName) {
                    initialPosition = fragments.size
                } else if (categoryBean.sub?.size ?: 0 > 0) {
                    if (categoryBean.sub.size > 0) {
                        if (categoryBean.sub.get(0)?.rank_name == rankName) {
                            initialPosition = fragments.size
                        }
                    }
                }
                // Each new fragment starts visible only when its index equals initialPosition,
                // which is settled before the loop.
                pageVisible = index == initialPosition
                fragments.add(
                    PartyRoomWithSubtabFragment.newInstance(
                        categoryBean,
                        firstSource,
                        secondSource,
                        pageVisible
                    )
                )
            }
            // An empty or null category list shows the empty view, and no pager is set up.
            if (fragments.size > 0) {
                showContent()
                setupViewPager()
            } else {
                showEmptyView()
            }
        })
        // Any failure emission replaces the current view state with the error view.
        viewModel.failure?.observe(this, Observer {
            LivingLog.debug("PartyRoomContainerFragment", "------observe--showErrorView---")
            showErrorView()
        })
        // Missing arguments leave rankName empty, and the source fields keep whatever values they
        // already had.
        arguments?.let {
            rankName = it.getString("key_rank_name", "")
            firstSource = it.getString("first_source")
            secondSource = it.getString("second_source")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_party_room_container, container, false)

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so BehaviorHelper sees the current rankName page go invisible
        // while the fragment is paused.
        BehaviorHelper.onPageInvisible(rankName)
    }

    override fun onResume() {
        super.onResume()
        // Re-dispatches visibility only if the last hidden-state change showed this fragment.
        if (resumed) {
            showCurrentFragment("onResume")
        }
        BehaviorHelper.onPageVisible(rankName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies dark immersive styling to the host window, and the top container takes window
        // insets as padding.
        activity?.window?.apply {
            ImmerseUtil.immerseWindowDark(this, true, 0)
        }

        view.findViewById<View>(R.id.top_container).apply {
            ViewCompat.setOnApplyWindowInsetsListener(this, PaddingWindowInsets())
        }

        viewPager = view.findViewById(R.id.view_pager)
        errorView = view.findViewById(R.id.view_error)
        // Retry clears the error by showing loading and reloading; the categories or failure
        // observer then decides the next view.
        errorView?.refreshButton?.setOnClickListener {
            LivingLog.debug("PartyRoomContainerFragment", "------viewError--refresh_btn--click")
            showLoading()
            viewModel.loadSubTabs()
        }
        emptyView = view.findViewById(R.id.view_empty)
        loadingView = view.findViewById(R.id.view_loading)

        tabStrip = view.findViewById(R.id.tab_strip)
        headerView = view.findViewById(R.id.header_view)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding tells the current page it is invisible and clears resumed. Showing tells it it is
        // visible and sets resumed, so a later onResume repeats the visibility signal.
        if (hidden) {
            hideCurrentFragment("onHiddenChanged")
            resumed = false
        } else {
            showCurrentFragment("onHiddenChanged")
            resumed = true
        }
    }
}
