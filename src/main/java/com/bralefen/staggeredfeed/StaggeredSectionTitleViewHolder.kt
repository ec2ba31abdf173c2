/*
 * Shows a section title that spans every grid column on a white background, with a smaller top
 * padding when the title comes from the header and a larger one otherwise.
 */
package com.bralefen.staggeredfeed

import android.graphics.Color
import com.bralefen.feed.stagged.StaggeredSectionTitleView
import com.bralefen.utils.DisplayUtils

class StaggeredSectionTitleViewHolder(staggeredSectionTitleView: StaggeredSectionTitleView) : AbstractStaggeredViewHolder(staggeredSectionTitleView) {
    private val smallPadding = DisplayUtils.dip2px(5f)

    private val largePadding = DisplayUtils.dip2px(10f)

    private val titleView = staggeredSectionTitleView

    init {
        titleView.setBackgroundColor(Color.WHITE)
    }

    fun bind(sectionTitle: SectionTitle, fromHeader:Boolean){
        // The top padding is 5dp for header titles and 10dp otherwise; both values are converted
        // to pixels once, at construction.
        titleView.titleView.setPadding(0,if(fromHeader){
            smallPadding
        }else{
            largePadding
        },0,0)
        titleView.setTitle(sectionTitle.title, sectionTitle.hasMore)
        makeFullSpan(titleView)
    }

    override fun refresh() {
    }

}
