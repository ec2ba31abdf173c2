/*
 * Builds one pager page per section present in a HotFeeds result, with the hot section first and
 * the normal section second. Each fragment gets its section's title, mode, name and tab. setFeeds
 * replaces the whole page list and notifies the pager.
 */
package com.bralefen.main.hotfeedslist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class HotFeedsPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private var fragments: List<HotFeedsFragment> = listOf()

    fun setFeeds(hotFeeds: HotFeeds) {
        val list = mutableListOf<HotFeedsFragment>()
        hotFeeds.secondSection?.let {
            list.add(HotFeedsFragment.newInstance(it.title ?: "", "hot", it.name ?: "", it.tab ?: ""))
        }
        hotFeeds.firstSection?.let {
            list.add(HotFeedsFragment.newInstance(it.title ?: "", "normal", it.name ?: "", it.tab ?: ""))
        }
        fragments = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        if (position >= 0 && position < fragments.size) {
            return fragments[position]
        }
        // Out-of-range positions get a new blank fragment, and getPageTitle gives "" for them, so
        // a stale position does not throw.
        return HotFeedsFragment()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position >= 0 && position < fragments.size)
            fragments[position].title
        else ""
    }
}
