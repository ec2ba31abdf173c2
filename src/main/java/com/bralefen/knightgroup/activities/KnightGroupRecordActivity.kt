/*
 * Builds the records screen: the layout's top bar gets its title, the pager gets RecordAdapter's
 * pages, and TabLayoutMediator ties the tab row to the pager so tapping a tab and swiping stay in
 * step.
 */
package com.bralefen.knightgroup.activities

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.knightgroup.R
import com.bralefen.knightgroup.fragment.record.RecordAdapter
import com.bralefen.views.TopBarView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** The group's records, RecordAdapter's two pages: the arrival log and the user's knight cards; opened from the group's page. */
class KnightGroupRecordActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knight_group_record)
        findViewById<TopBarView>(R.id.top_bar).titleView.text = "降临记录"
        val pager = findViewById<ViewPager2>(R.id.record_pager)
        pager.adapter = RecordAdapter(this)
        // attach runs after the pager's adapter is set, since TabLayoutMediator needs an adapter
        // by then; tab 0 gets the title's own text, and any other index gets the card label.
        TabLayoutMediator(findViewById<TabLayout>(R.id.record_tabs), pager) { tab, i ->
            tab.text = if (i == 0) "降临记录" else "降临卡"
        }.attach()
    }
}
