/*
 * Shows two rank lists in a ViewPager, the day's first and the month's second. A TabLayout bound
 * to the pager gives one tab per page.
 */
package com.bralefen.bossclub.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bralefen.base.BaseFragment
import com.bralefen.bossclub.R
import com.bralefen.bossclub.main.BossClubPagerAdapter
import com.bralefen.bossclub.rank.rankday.ProomRankDayFrag
import com.bralefen.bossclub.rank.rankmonth.ProomRankMonthFrag

/** The rooms' boss club ranks the club page opens: the day's and the month's, under their tabs (each list's title). */
class RoomRankFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_room_rank, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must hold a ViewPager with id viewpager and a TabLayout with id indicator.
        // Without them the next lines throw.
        val pager = view.findViewById<ViewPager>(R.id.viewpager)
        // The child fragment manager ties the two rank pages to this fragment's lifetime rather
        // than the activity's.
        pager.adapter = BossClubPagerAdapter(childFragmentManager).apply {
            // The order of this list is the order of both the pages and the tabs.
            fragments = listOf(ProomRankDayFrag.newInstance(), ProomRankMonthFrag.newInstance())
        }
        // Builds one tab per adapter page and keeps the selected tab and the shown page in step.
        view.findViewById<TabLayout>(R.id.indicator).setupWithViewPager(pager)
    }
}
