/*
 * Hosts three ExpeditionListView pages in a ViewPager2 with swiping turned off, switched only by a
 * radio group, one page per filter: hot at position 0, follow at 1, occupy at 2. The chosen filter
 * is saved in preferences under "invade_filter" and restored when the view is built. Binding a
 * page gives it its filter, authorId and the listener, and records the page holder in tabHolders
 * by filter so a later tab change can refresh that page.
 */
package com.bralefen.guard.dialog.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bralefen.guard.dialog.ExpeditionListListener
import com.bralefen.manager.PreferenceCacheManagerLite
import com.kailintv.xiaotuailiao.R

@SuppressLint("ViewConstructor")
class ExpeditionView : ConstraintLayout {
    private var filterType = "hot"
    /**
     * Passed to every page as the uid for its requests and tap checks.
     */
    val authorId: String?
    private val pager: ViewPager2
    private var listener: ExpeditionListListener? = null
    /**
     * Holds the holder last bound for each filter type. It is empty until pages are bound, so a
     * tab change before then refreshes nothing.
     */
    private val tabHolders = mutableMapOf<String, ExpeditionTabHolder>()

    constructor(context: Context, authorId: String?) : super(context) {
        this.authorId = authorId
        LayoutInflater.from(context).inflate(R.layout.qz, this, true)
        setLayoutParams(ConstraintLayout.LayoutParams(-1, -1))
        // Falls back to hot when no choice is saved. A saved value other than the three known ones
        // leaves both the radio group and the page unchanged.
        filterType = PreferenceCacheManagerLite.getStringOrDefault("invade_filter", "hot")
        pager = findViewById<ViewPager2>(R.id.an8)
        // With three pages, a limit of 2 on each side keeps all of them alive once they are
        // created.
        pager.setOffscreenPageLimit(2)
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        pager.setUserInputEnabled(false)
        pager.setAdapter(ExpeditionTabAdapter())
        val tabGroup: RadioGroup = findViewById<RadioGroup>(R.id.amv)
        // The tab is checked before the change listener is attached, so restoring the saved tab
        // neither saves it again nor triggers a refresh.
        when (filterType) {
            "follow" -> {
                tabGroup.check(R.id.amw)
                pager.setCurrentItem(1, false)
            }
            "occupy" -> {
                tabGroup.check(R.id.amy)
                pager.setCurrentItem(2, false)
            }
            "hot" -> {
                tabGroup.check(R.id.amx)
                pager.setCurrentItem(0, false)
            }
            else -> {}
        }
        tabGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.amw -> {
                    filterType = "follow"
                    PreferenceCacheManagerLite.putString("invade_filter", "follow")
                    pager.setCurrentItem(1, false)
                }
                R.id.amx -> {
                    filterType = "hot"
                    PreferenceCacheManagerLite.putString("invade_filter", "hot")
                    pager.setCurrentItem(0, false)
                }
                R.id.amy -> {
                    filterType = "occupy"
                    PreferenceCacheManagerLite.putString("invade_filter", "occupy")
                    pager.setCurrentItem(2, false)
                }
                else -> {}
            }
            // The page for the new filter is refreshed only if it has already been bound; a page
            // bound for the first time loads its own data through bindTab.
            val holder = tabHolders[filterType]
            holder?.refreshTab(filterType, authorId)
        })
    }

    /**
     * Read when pages are bound, so it reaches only pages bound after this call.
     */
    fun setListener(expeditionListener: ExpeditionListListener) {
        this.listener = expeditionListener
    }

    private inner class ExpeditionTabAdapter : RecyclerView.Adapter<ExpeditionTabHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ExpeditionTabHolder {
            return ExpeditionTabHolder(ExpeditionListView(getContext()))
        }

        /**
         * Position fixes the filter, and this mapping must match the page indices the radio group
         * selects.
         */
        override fun onBindViewHolder(holder: ExpeditionTabHolder, i: Int) {
            val type: String
            when (i) {
                0 -> {
                    type = "hot"
                }
                1 -> {
                    type = "follow"
                }
                2 -> {
                    type = "occupy"
                }
                else -> {
                    type = ""
                }
            }
            holder.bindTab(type, authorId, listener)
            tabHolders[type] = holder
        }

        override fun getItemCount(): Int {
            return 3
        }
    }

    inner class ExpeditionTabHolder(private val listView: ExpeditionListView) : RecyclerView.ViewHolder(listView) {
        fun refreshTab(type: String, authorId: String?) {
            listView.applyFilter(type, authorId)
        }

        /**
         * Starts loading the page for type right away, then passes on the listener used by its
         * item taps.
         */
        fun bindTab(type: String, authorId: String?, listener: ExpeditionListListener?) {
            listView.reloadWithFilter(type, authorId)
            listView.setListener(listener)
        }
    }
}
