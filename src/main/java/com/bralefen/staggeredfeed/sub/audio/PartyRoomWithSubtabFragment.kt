/*
 * Hosts one PartyRoomFragment for a category and, when that category has two or more
 * sub-categories, a tab strip that swaps the hosted fragment for each tab. newInstance packs the
 * arguments. onCreate reads them back, and getTitle also reads them. onViewCreated then builds the
 * tabs and synchronously commits the first child. Every child is added with the tag
 * "PartyRoomFragment", which is how dispatchVisibility finds the current one to forward visibility
 * changes.
 */
package com.bralefen.staggeredfeed.sub.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.base.BaseFragment
import com.bralefen.staggeredfeed.CategoryTabLayout
import com.bralefen.staggeredfeed.R
import com.bralefen.staggeredfeed.sub.audio.partyroom.PartyRoomFragment
import com.bralefen.utils.LivingLog

class PartyRoomWithSubtabFragment : BaseFragment() {

    var firstSource: String? = null
    var secondSource: String? = null
    private var tabLayout: CategoryTabLayout? = null
    /**
     * Passed to each child when it is created; only onCreate assigns it.
     */
    var fragmentShow = false
    var categoryBean: TitleCategoryBean? = null

    companion object {
        @JvmStatic
        fun newInstance(titleCategoryBean: TitleCategoryBean, firstSource: String?, secondSource: String?, fragmentShow: Boolean): PartyRoomWithSubtabFragment {
            val fragment = PartyRoomWithSubtabFragment()
            Bundle().apply {
                putParcelable("key_category_bean", titleCategoryBean)
                putString("first_source", firstSource)
                putString("second_source", secondSource)
                putBoolean("fragment_show", fragmentShow)
            }.let {
                fragment.arguments = it
            }
            return fragment
        }
    }


    /**
     * Re-reads the bean from the arguments so the title works even before onCreate has run; falls
     * back to super when the bean or its name is null.
     */
    override fun getTitle(): String {
        arguments?.apply {
            categoryBean = getParcelable("key_category_bean")
        }
        LivingLog.debug("PartyRoomWithSubtabFragment", "---getTitle()---titleCategoryBean?.name:${categoryBean?.name}")
        return categoryBean?.name ?: super.getTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LivingLog.debug("PartyRoomWithSubtabFragment", "---onCreate()---")
        arguments?.apply {
            categoryBean = getParcelable("key_category_bean")
            firstSource = getString("first_source")
            secondSource = getString("second_source")
            fragmentShow = getBoolean("fragment_show")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_party_room_with_subtab, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTabView(view)
    }

    /**
     * Reaches only the child currently tagged "PartyRoomFragment" and does nothing if none exists
     * yet. The fragmentShow field is not updated here, so a child created by a later tab switch
     * still gets the value from the arguments.
     */
    fun dispatchVisibility(fragmentShow: Boolean) {
        val fragment: PartyRoomFragment? = childFragmentManager.findFragmentByTag("PartyRoomFragment") as? PartyRoomFragment
        fragment?.updateVisibility(fragmentShow)
    }


    private fun initTabView(view: View) {
        val subList = categoryBean?.sub
        tabLayout = view?.findViewById(R.id.category_tab_layout)
        val count = subList?.size ?: 0
        // 没有二级tab，或只有一个二级tab，直接展示派对厅列表
        val rankName = categoryBean?.rank_name ?: ""
        // A null or single-item sub list (count 0 or 1) shows one list with an empty sub name and
        // the category's rank_name, and hides the tabs.
        if (count <= 1) {
            replacePartyRoomFragment(rankName, "")
            tabLayout?.visibility = View.GONE
        } else {
            // The first child pairs the category's own rank_name with sub[0]'s name, while a tab
            // click uses the clicked sub's rank_name and name.
            val subName = subList?.get(0)?.name
            replacePartyRoomFragment(rankName, subName)
            tabLayout?.apply {
                visibility = View.VISIBLE
                val inflater = LayoutInflater.from(context)
                populateTabs(count) { index, parent ->
                    val textView = inflater.inflate(R.layout.item_party_room_subtab, parent, false) as TextView
                    textView.text = subList?.get(index)?.name
                    textView.isSelected = index == 0
                    return@populateTabs textView
                }
                selectTab(0)
                setClickListener(object : CategoryTabLayout.OnCategoryClick {
                    override fun onTabClick(oldIndex: Int, newIndex: Int, tab: View): Boolean {
                        // Clicking the already selected tab returns false and leaves the current
                        // child in place.
                        if (oldIndex != newIndex) {
                            val rName = subList?.get(newIndex)?.rank_name ?: ""
                            val sName = subList?.get(newIndex)?.name
                            replacePartyRoomFragment(rName, sName)
                            return true
                        }
                        return false
                    }
                })
            }
        }
    }

    private fun replacePartyRoomFragment(rankName: String?, subName: String?) {
        // replace with a fixed tag keeps exactly one child. commitNowAllowingStateLoss runs
        // synchronously, so findFragmentByTag sees the new child at once, and it does not throw
        // after state has been saved. title comes from getTitle, so it is the category name.
        childFragmentManager.beginTransaction().replace(R.id.party_room_container, PartyRoomFragment.newInstance(title, subName, rankName, firstSource, secondSource, fragmentShow), "PartyRoomFragment").commitNowAllowingStateLoss()
    }
}
