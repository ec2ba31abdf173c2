/*
 * Screen with a two-tab pager of anchor search pages, 主播 and 交友房间. Each page is created from a
 * title and a type constant from AnchorSearchV2. The fragment shares KnightTopAnchorViewModel with
 * its activity and turns that view model's add failures into toasts, clearing each failure after
 * handling it. Views are looked up in onViewCreated, so the nullable view fields stay null until
 * then, and tab clicks move the pager to the tapped index.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.astuetz.PagerSlidingTabStripEx
import com.bralefen.base.BaseFragment
import com.bralefen.base.BasePagerAdapter
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.fragment.anchor.top.AddFailure
import com.bralefen.knightgroup.fragment.anchor.top.KnightTopAnchorViewModel
import com.bralefen.knightgroup.fragment.anchor.top.TopAnchorFailure
import com.bralefen.kotlin.Failure
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.ToastUtils

class KnightAnchorSearchFragment : BaseFragment() {
    companion object {
        fun newInstance(): KnightAnchorSearchFragment {
            return KnightAnchorSearchFragment()
        }

        /**
         * Sets the pager's current page, and does nothing if the view pager has not been found.
         */
        private fun onTabClickPrimary(fragment: KnightAnchorSearchFragment, index: Int) {
            fragment.viewPager?.currentItem = index
        }

        private fun onTabClickSecondary(fragment: KnightAnchorSearchFragment, index: Int) {
            fragment.viewPager?.currentItem = index
        }

        /**
         * An AddFailure shows its message when it is a Failure.MsgFailure with a non-null msg, and
         * a default retry text otherwise. Other failure kinds show no toast. In every non-null
         * case clearFailure runs afterwards.
         */
        private fun onTopAnchorFailure(fragment: KnightAnchorSearchFragment, failure: TopAnchorFailure?) {
            if (failure == null) return
            val toastMsg: String? = when (failure) {
                is AddFailure -> {
                    (failure.failure as? Failure.MsgFailure)?.msg ?: "添加失败，请稍候重试"
                }
                else -> {
                    null
                }
            }
            if (toastMsg != null) {
                ToastUtils.showToast(fragment.context, toastMsg, false)
            }
            fragment.viewModelTop.clearFailure()
        }
    }

    private var viewPager: ViewPager? = null
    private var tabStrip: PagerSlidingTabStripEx? = null
    private var placeholderView: View? = null
    private var retryView: View? = null

    val fragments = mutableListOf<BaseFragment>()

    private var topAnchorTab: KnightAnchorSearchPagerTabFragment? = null
    private var roomTab: KnightAnchorSearchPagerTabFragment? = null

    private lateinit var viewModelTop: KnightTopAnchorViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity's ViewModelStore, so this fragment gets the
        // same KnightTopAnchorViewModel instance as other fragments of that activity.
        // requireActivity needs the fragment to be attached, which holds in onCreate.
        viewModelTop = ViewModelProvider(
            requireActivity().viewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(KnightTopAnchorViewModel::class.java)

        // The fragment is the lifecycle owner, so failures are handled only while it is at least
        // started, and observation ends when it is destroyed.
        viewModelTop.failure.observe(this) {
            onTopAnchorFailure(this, it)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_knight_anchor_search, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_view)
        placeholderView = view.findViewById(R.id.placeholder_view)
        retryView = view.findViewById(R.id.retry_view)
        tabStrip = view.findViewById(R.id.tab_strip)
        viewPager = view.findViewById(R.id.view_pager)

        // Clearing first keeps the list at two entries when the view is recreated, because
        // onViewCreated runs again while the fragment instance and its list survive.
        fragments.clear()
        topAnchorTab = KnightAnchorSearchPagerTabFragment.create("主播", AnchorSearchV2.TYPE_LOVE_AUCHOR_AUTHOR)
        roomTab = KnightAnchorSearchPagerTabFragment.create("交友房间", AnchorSearchV2.TYPE_LOVE_AUCHOR_ROOM)
        topAnchorTab?.let { fragments.add(it) }
        roomTab?.let { fragments.add(it) }

        // The child fragment manager makes the tab pages children of this fragment.
        viewPager?.adapter = BasePagerAdapter(fragments, childFragmentManager)
        tabStrip?.apply {
            this.setShouldExpand(false)
        }
        tabStrip?.apply {
            this.setSelectedTextBold(true)
        }
        tabStrip?.apply {
            setOnPagerTabClickListener { onTabClickPrimary(this@KnightAnchorSearchFragment, it) }
        }
        tabStrip?.apply {
            setViewPager(viewPager)
            setUnderlineVisible(false)
            setIndicatorVisible(false)
            setDividerVisible(false)
            setAllCaps(true)
            setShouldExpand(false)
            setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            // Each tab is a fixed 80 dp wide, converted to pixels.
            setTabWidth(DisplayUtils.dp2px(80.0f))
            setTextColor(createTextColor( ContextCompat.getColor(context, R.color.tab_text_selected),  ContextCompat.getColor(context, R.color.tab_text_normal)))
            setOnPagerTabClickListener { onTabClickSecondary(this@KnightAnchorSearchFragment, it) }
        }
    }


    /**
     * Builds a two-entry ColorStateList: selectColor for tabs that are selected and enabled, and
     * color for any other enabled tab. Entries are matched in order, so the selected entry must
     * come first, or every enabled tab would match the plain enabled entry. A disabled tab matches
     * neither entry.
     */
    fun createTextColor(selectColor: Int, color: Int): ColorStateList {
        val data = intArrayOf(selectColor, color)
        val states = arrayOfNulls<IntArray>(2)
        val stateEnabled = intArrayOf(android.R.attr.state_selected, android.R.attr.state_enabled)
        states.set(0, stateEnabled)
        states.set(1, intArrayOf(android.R.attr.state_enabled))
        return ColorStateList(states, data)
    }
}
