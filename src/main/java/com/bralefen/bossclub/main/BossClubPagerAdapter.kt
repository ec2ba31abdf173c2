/*
 * Feeds a ViewPager from a replaceable list of fragments, and only the visible page is resumed.
 */
package com.bralefen.bossclub.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bralefen.base.BaseFragment

class BossClubPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var fragments: List<BaseFragment> = emptyList()
        set(value) {
            // Assigning a new list refreshes the pager. Titles come from each fragment's
            // getTitle.
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].getTitle()
    }

    /**
     * Ids follow the fragment instance, so a new fragment at a reused position gets a new id and
     * is not mistaken for the cached old one.
     */
    override fun getItemId(position: Int): Long {
        return System.identityHashCode(fragments[position]).toLong()
    }

    /**
     * Fragments missing from the new list report POSITION_NONE, so the pager removes them.
     */
    override fun getItemPosition(`object`: Any): Int {
        val index = fragments.indexOf(`object`)
        return if (index >= 0) index else POSITION_NONE
    }
}
