/*
 * Supplies the home screen's ViewPager with one fragment per title category. The injected
 * HomePageInterface gets the first chance to build each fragment; otherwise the category's flags
 * choose among hot, city, Tangram and classify-feed fragments. instantiateItem and destroyItem
 * keep a position-keyed map of live fragments so updataCloudControlBlockView can reach each of
 * them. getItemPosition always answers POSITION_NONE, so every notifyDataSetChanged call rebuilds
 * all attached pages, and that is how a new selectedCity reaches the city page.
 */
package com.bralefen.home

import android.os.Bundle
import android.os.Trace
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.home.channels.city.CityFragment
import com.bralefen.home.channels.hot.HotFragment
import com.bralefen.home.classify.ExploreClassifyFeedFragment
import com.bralefen.hot.tangram.TangramHotFragment
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.utils.LivingLog
import java.util.HashMap

class HomePageAdapter(fm: FragmentManager, categoryList: List<TitleCategoryBean>, selectedCity: CityIconManager.CityIconBean,
        private val homePagerService: HomePageInterface, private val pageMarginBottom: Int, private val hasSecondFloor: Boolean) : FragmentStatePagerAdapter(fm) {

    /**
     * Same list instance the caller passed in; beans mutated elsewhere, such as a changed
     * displayName, show up in getPageTitle without a new list.
     */
    private var categories = categoryList

    /**
     * Position to fragment for pages currently instantiated; filled by instantiateItem and cleared
     * by destroyItem.
     */
    private val fragments = HashMap<Int, Fragment>()

    /**
     * Read by getItem only when a city page is created, so a new value takes effect once the pages
     * are rebuilt.
     */
    var selectedCity = selectedCity

    /**
     * Only fragments still in the map are told; pages already destroyed pick up the change when
     * they are created again.
     */
    fun updataCloudControlBlockView() {
        fragments.values.forEach {
            when (it) {
                is HotFragment -> it.updateCloudControlBlockView()
                is CityFragment -> it.updateCloudControlBlockView()
                is TangramHotFragment -> it.updateCloudControlBlockView()
                is ExploreClassifyFeedFragment -> it.updateCloudControlBlockView()
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Removed before the superclass destroys the page so the map never outlives it.
        fragments.remove(position)
        super.destroyItem(container, position, item)
        LivingLog.log("wzt-explore", "destroyItem, position:$position")
    }

    override fun getItem(position: Int): Fragment {
        Trace.beginSection("HomePageItem")
        LivingLog.log("wzt-explore", "ExploreTagPagerAdapter getItem:$position")
        val categoryBean = categories[position]
        // The service gets the first chance; a non-null result skips all the flag checks below.
        var fragment = homePagerService.createCategoryFragment(categoryBean, position)
        if (fragment == null) {
            val args = Bundle()
            args.putParcelable("category", categoryBean)
            // Flags are tested in order: a bean marked both hot and city gets a HotFragment, and a
            // guess-like bean without useTangram falls through to the classify feed with
            // showNotLike set.
            if (categoryBean.isHot) {
                fragment = HotFragment.newInstance(args, pageMarginBottom, hasSecondFloor)
            } else if (categoryBean.isCity) {
                // Only the city page receives the currently selected city in its arguments.
                args.putParcelable("selectedCity", selectedCity)
                fragment = CityFragment.newInstance(args, position, pageMarginBottom = pageMarginBottom)
            } else if (categoryBean.useTangram && categoryBean.isGuessLike) {
                fragment = TangramHotFragment.newInstance(categoryBean, pageMarginBottom).apply {
                    bindCategory(categoryBean)
                }
            } else {
                val config = getFragmentConfig(categoryBean)
                fragment = ExploreClassifyFeedFragment.newInstance(categoryBean, position, config.isTagBanner, config.name_source, config.showConfig, config.showNotLike, hasSecondFloor,pageMarginBottom)
            }
        }
        Trace.endSection()
        return fragment
    }

    override fun getCount(): Int {
        return categories.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Out-of-range positions yield an empty title instead of throwing.
        if (position >= 0 && position < categories.size) {
            val categoryBean = categories[position]
            // A non-empty displayName, such as the city title the presenter sets, wins over name.
            if (categoryBean.displayName != null && categoryBean.displayName.isNotEmpty()) {
                return categoryBean.displayName
            }
            return categoryBean.name
        }
        return ""
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        LivingLog.log("wzt-explore", "instantiateItem, position:$position")
        // The superclass returns the fragment it already holds for this position or calls getItem
        // to make one; either way it is recorded for updataCloudControlBlockView.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments[position] = fragment
        return fragment
    }

    override fun getItemPosition(item: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Checked in order, so a bean that is both latest and guess-like gets the city show config
     * without showNotLike.
     */
    fun getFragmentConfig(categoryBean: TitleCategoryBean): StaggerFragmentConfig {
        return when {
            categoryBean.isLatest -> StaggerFragmentConfig(showConfig = ShowConfig.CITY_SHOWCONFIG)
            categoryBean.isGuessLike -> StaggerFragmentConfig(showNotLike = true)
            categoryBean.isSchool_RankName -> StaggerFragmentConfig(showConfig = ShowConfig.SCHOOL_SHOWCONFIG)
            else -> StaggerFragmentConfig()
        }
    }

    /**
     * Defaults describe a plain feed: no tag banner, empty name_source, the default show config
     * and no not-like option.
     */
    data class StaggerFragmentConfig(val isTagBanner: Boolean = false,
                                     val name_source: String = "",
                                     val showConfig: ShowConfig = ShowConfig.DEFAULE_SHOWCONFIG,
                                     val showNotLike: Boolean = false)
}
