/*
 * Pages a replaceable list of fragments in a state-saving pager and takes titles from each
 * fragment. VIP name, member and placeholder updates go to the first FansGroupVipFragment in the
 * list. After setFragments, getItemPosition decides which pages the pager keeps.
 */
package com.bralefen.fansgroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.bralefen.base.BaseFragment
import com.bralefen.fansgroup.vips.FansGroupVipFragment
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.fansgroup.vips.name.ModifyVipNameResult

class FansGroupFragmentAdapter(fragments: List<BaseFragment>,fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private var fragments: List<BaseFragment> = fragments

    fun setFragments(fragmentList: List<BaseFragment>) {
        this.fragments = fragmentList
        notifyDataSetChanged()
    }

    /**
     * The return leaves the whole method after the first VIP fragment; if there is no VIP
     * fragment, the update is dropped.
     */
    fun updateVipName(result: ModifyVipNameResult) {
        fragments.forEach {
            if (it is FansGroupVipFragment) {
                it.updateVipName(result)
                return
            }
        }
    }

    fun updateVipMember(position: Int,member: FansGroupVipMember) {
        fragments.forEach {
            if (it is FansGroupVipFragment) {
                it.updateVipMember(position, member)
                return
            }
        }
    }

    fun updateNoMemberPlaceHolder(position: Int,noVipMember:NoMemberPlaceHolder){
        fragments.forEach {
            if (it is FansGroupVipFragment) {
                it.updateNoMemberPlaceHolder(position,noVipMember)
                return
            }
        }
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Fragments still in the list keep their page, and removed ones get POSITION_NONE, so
     * notifyDataSetChanged rebuilds only those pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return if (fragments.contains(`object`)) {
            PagerAdapter.POSITION_UNCHANGED
        } else {
            PagerAdapter.POSITION_NONE
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].getTitle()
    }

}
