/*
 * Builds a single category page of staggered feeds on top of StaggeredFeedFragment and lets the
 * tab container drive it. newInstance packs the category, its sub-category list and the display
 * flags into the argument Bundle. Tab callbacks map onto the parent's refresh and shown/hidden
 * notifications.
 */
package com.bralefen.home.classify

import android.os.Bundle
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.main.TabFragListener
import com.bralefen.staggeredfeed.StaggeredFeedFragment
import com.bralefen.staggeredfeed.sub.feed.ShowConfig

/**
 * The init block runs before register(), and the order matters: register() hands InjectHelper the
 * school-start callback as it stands at that moment, so a callback set later would not reach it.
 */
inline fun configureStaggeredFeed(
    contentViewMarginBottom : Int,
    init : StaggeredFeedConfiger.() ->  Unit
) {

    StaggeredFeedConfiger(
        contentViewMarginBottom
    ).also(init)
        .register()
}

/**
 * A category page of the square that is neither hot nor city (party, latest, guess-like, ...):
 * its sub-categories' staggered feeds.
 */
class ExploreClassifyFeedFragment : StaggeredFeedFragment(), TabFragListener {

    override fun getCount(): Int = getCurrentCount()

    override fun onRefresh() {
        refreshCurrentFragment()
    }

    override fun onSelectChanged(isSelected: Boolean) {
        // The change is reported with the source "tab": selecting shows the current page and
        // deselecting hides it.
        if (isSelected) notifyFragmentShown("tab") else notifyFragmentHidden("tab")
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        // Only becoming visible triggers a refresh; becoming invisible leaves the page as it is.
        if (isVisible) refreshCurrentFragment()
    }

    /**
     * Shows the sub-category with this title.
     */
    fun setSubCategory(subCategory: String) {
        selectSubCategory(subCategory)
    }

    fun updateCloudControlBlockView() {
        bindCloudControlBlock()
    }

    companion object {
        /**
         * How many category pages beside the current one the square keeps.
         */
        @JvmStatic
        fun getCacheCount(): Int = 1

        @JvmStatic
        fun newInstance(
            categoryBean: TitleCategoryBean,
            position: Int,
            isTagBanner: Boolean,
            nameSource: String,
            showConfig: ShowConfig,
            showNotLike: Boolean,
            hasSecondFloor: Boolean,
            pageMarginBottom: Int
        ): ExploreClassifyFeedFragment {
            // The category list comes from the same-named class in the exploretag package; a null
            // result becomes an empty list below.
            val categories = com.bralefen.main.exploretag.classify.ExploreClassifyFeedFragment.buildCategories(categoryBean, nameSource)
            return ExploreClassifyFeedFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("key_feed_category_list", ArrayList(categories ?: emptyList()))
                    putParcelable("key_category", categoryBean)
                    putInt("key_tag_position", position)
                    putLong("key_data_validate_time", 30 * 1000L)
                    putBoolean("key_is_tag_banner", isTagBanner)
                    putParcelable("key_feed_grid_show_config", showConfig)
                    putBoolean("key_show_not_like", showNotLike)
                    putBoolean("key_has_second_floor", hasSecondFloor)
                    putInt("key_margin_bottom", pageMarginBottom)
                }
            }
        }
    }
}
