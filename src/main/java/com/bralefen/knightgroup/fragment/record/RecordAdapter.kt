/*
 * Supplies ViewPager2 with two pages: arrive records at position 0 and card records at position 1.
 */
package com.bralefen.knightgroup.fragment.record

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.bralefen.knightgroup.fragment.arrive.GroupArriveRecordFragment
import com.bralefen.knightgroup.fragment.record.card.GroupCardRecordFragment

class RecordAdapter(
    fa: FragmentActivity
) : FragmentStateAdapter(fa) {
    /**
     * Builds a new fragment on each call; any other position gets a plain Fragment, though
     * getItemCount limits requests to 0 and 1.
     */
    override fun createFragment(position: Int): Fragment = when(position) {
        0 -> GroupArriveRecordFragment.newInstance()
        1 -> GroupCardRecordFragment.newInstance()
        else -> Fragment()
    }

    override fun getItemCount(): Int {
        return 2
    }
}
