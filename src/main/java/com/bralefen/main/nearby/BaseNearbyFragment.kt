package com.bralefen.main.nearby

import com.bralefen.base.BaseFragment
import com.bralefen.main.TabFragListener

/**
 * The nearby tab of the home screen: sub-tabs (dynamics, explore, people, and the square where
 * the user's default asks for it). A tap on the tab while it shows refreshes the current sub-tab.
 */
abstract class BaseNearbyFragment : BaseFragment(), TabFragListener {

    /**
     * Sets up the sub-tabs by the user's default nearby tab.
     */
    abstract fun applyDefaultTab()

    abstract fun refreshSubFragments()

    /**
     * The tab came (back) into view; repeat: it was tapped while showing.
     */
    abstract fun onTabReselected(repeat: Boolean)

    override fun onSelectChanged(isSelected: Boolean) {
        if (isSelected) onTabReselected(false)
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        if (isVisible) onTabReselected(false)
    }

    override fun onRefresh() {
        onTabReselected(true)
    }

    override fun getCount(): Int = 0
}
