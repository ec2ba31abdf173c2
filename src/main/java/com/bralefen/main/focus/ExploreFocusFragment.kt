/*
 * Hosts three pages in a ViewPager under a tab strip, all built in code: the followed list,
 * guess-you-like, and the rooms page. Each TabFragListener call is passed on to whichever child
 * fragment is current. That fragment is found through the tag FragmentPagerAdapter gives its
 * fragments. getCount answers 0 when there is no current page or the page is not a
 * TabFragListener. handleFollowGuess only switches the shown page.
 */
package com.bralefen.main.focus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.astuetz.PagerSlidingTabStripEx
import com.bralefen.base.BaseFragment
import com.bralefen.detail.refactor.livefeature.proom.collectionnew.FocusRoomFragment
import com.bralefen.main.TabFragListener
import com.bralefen.utils.DisplayUtils

/**
 * The follow tab of the home screen: the followed anchors' lives and feeds, "guess you like", and
 * the rooms (its cloud control's tab_follow_room: the followed and collected rooms, FocusRoomFragment).
 */
class ExploreFocusFragment : BaseFragment(), TabFragListener {

    private var viewPager: ViewPager? = null
    /**
     * The list's size sets the page count, and every position past the guess page falls to the
     * else branch and gets a FocusRoomFragment.
     */
    private val titles = listOf("关注", "猜你喜欢", "房间")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val tabStrip = PagerSlidingTabStripEx(context)
        root.addView(tabStrip, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(44f)))
        // A generated id is needed because FragmentPagerAdapter builds its fragment tags from the
        // pager's id, and currentPage looks the fragment up by that tag.
        val pager = ViewPager(context).apply { id = View.generateViewId() }
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the shown page is resumed, while
        // neighbouring pages stay started.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = titles.size

            override fun getItem(position: Int): Fragment =
                when (position) {
                    PAGE_FOLLOW -> SubFocusFragment.newInstance()
                    PAGE_GUESS -> GuessLikeFragment.newInstance()
                    else -> FocusRoomFragment.newInstance()
                }

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        tabStrip.setViewPager(pager)
        viewPager = pager
        return root
    }

    private fun currentPage(): Fragment? {
        val pager = viewPager ?: return null
        // This returns null before onCreateView, or while the current position's fragment has not
        // been added yet. Calls forwarded in that state are dropped.
        return childFragmentManager.fragments.firstOrNull {
            it.tag == "android:switcher:${pager.id}:${pager.currentItem}"
        }
    }

    /**
     * Goes over to "guess you like" (the follow list's entry for it was tapped).
     */
    fun handleFollowGuess() {
        // This has no effect before the view exists, because viewPager is still null then.
        viewPager?.currentItem = PAGE_GUESS
    }

    override fun onSelectChanged(isSelected: Boolean) {
        (currentPage() as? TabFragListener)?.onSelectChanged(isSelected)
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        (currentPage() as? TabFragListener)?.onVisibleChanged(isVisible)
    }

    override fun onRefresh() {
        (currentPage() as? TabFragListener)?.onRefresh()
    }

    override fun getCount(): Int = (currentPage() as? TabFragListener)?.getCount() ?: 0

    companion object {
        private const val PAGE_FOLLOW = 0
        private const val PAGE_GUESS = 1
    }
}
