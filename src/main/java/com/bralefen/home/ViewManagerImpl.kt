package com.bralefen.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Returns the page fragment for a position, created through getItem when none exists. Returns null
 * for a null pager or an out-of-range position.
 */
fun FragmentStatePagerAdapter.getFragmentAt(viewPager: ViewPager?, position: Int): Fragment? {
    if (viewPager == null) {
        return null
    }
    if (position >= 0 && position < count) {
        return instantiateItem(viewPager, position) as? Fragment
    }
    return null
}
