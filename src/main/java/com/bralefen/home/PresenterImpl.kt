/*
 * Holds the home screen's title categories and answers position and rank-name queries for the view
 * manager. onCreate must run first: it initialises the category and map-option services, loads the
 * categories and gives the city category the current city title. Lookups scan the list in order
 * and return the first match, or -1 or null when nothing fits. Calls that move the pager go
 * through viewManager, which attachViewManager must set beforehand; second-floor calls are
 * delegated to the injected SecondFloorService.
 */
package com.bralefen.home

import android.text.TextUtils
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.home.category.CategoryService
import com.bralefen.home.mapoption.CityService
import com.bralefen.home.mapoption.MapOptionService
import com.bralefen.home.secondfloor.SecondFloorService
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.manager.PreferenceManagerLite

class PresenterImpl(private val categoryService: CategoryService,
                    private val mapOptionService: MapOptionService,
                    private val cityService: CityService,
                    private val secondFloorService: SecondFloorService) : Contract.Presenter, SecondFloorService by secondFloorService {

    /**
     * Empty until onCreate. getCategories hands out this same list, so views built earlier keep
     * the old list if onCreate runs again.
     */
    private var titleCategories: List<TitleCategoryBean> = emptyList()

    /**
     * Lets restoreRankSelection move the pager only once; nothing here sets it back to true.
     */
    var isPendingSelect : Boolean = true

    lateinit var viewManager: Contract.ViewManager

    private fun getDefaultRankIndex(): Int {
        // A missing or empty preference falls back to the rank name live; for example, ranks [hot,
        // live, city] give index 1, and no match gives -1.
        var defaultRankName = PreferenceManagerLite.getStringOrDefault("default_rank_name", "live")
        if (defaultRankName.isNullOrEmpty()) {
            defaultRankName = "live"
        }
        for (i in 0 until titleCategories.size) {
            val bean = titleCategories[i]
            if (bean.rank_name == defaultRankName) {
                return i
            }
        }
        return -1
    }

    private fun applyCityTitle(bean: TitleCategoryBean) {
        bean.displayName = cityService.getCityIconBean().title
    }

    override fun restoreRankSelection(rankName: String?, paramStr: String?) {
        if (rankName == null) {
            return
        }
        val position = indexOfRank(rankName)
        // An unknown rank name (index -1) leaves the flag pending, so a later call can still
        // apply.
        if (position >= 0 && isPendingSelect) {
            viewManager.setCurrentItemWithCategory(position, paramStr)
            isPendingSelect = false
        }
    }

    override fun attachViewManager(viewManager: Contract.ViewManager) {
        this.viewManager = viewManager
    }

    override fun getInitialPosition(): Int {
        var position = -1
        val rankName = ""
        if (!TextUtils.isEmpty(rankName)) {
            for (i in 0 until titleCategories.size) {
                if (rankName == titleCategories[i].rank_name) {
                    position = i
                    break
                }
            }
        }
        // With no match the default rank is used, and if that is also absent, the first tab, 0.
        if (position < 0) {
            position = getDefaultRankIndex()
            if (position < 0) {
                position = 0
            }
        }
        return position
    }

    override fun getCategories(): List<TitleCategoryBean> {
        return titleCategories
    }

    override fun getCityIconBean(): CityIconManager.CityIconBean {
        return cityService.getCityIconBean()
    }

    override fun getCategory(position: Int): TitleCategoryBean? {
        if (position >= 0 && position < titleCategories.size) {
            return titleCategories[position]
        }
        return null
    }

    override fun indexOfRank(rankName: String): Int {
        for (i in 0 until titleCategories.size) {
            val bean = titleCategories[i]
            if (bean.rank_name == rankName) {
                return i
            }
        }
        return -1
    }

    override fun onCreate() {
        categoryService.init()
        mapOptionService.refresh()
        titleCategories = categoryService.getTitleCategories()
        // Only the first city category gets the title.
        val cityBean = titleCategories.find {
            it.isCity
        }
        if (cityBean != null) {
            applyCityTitle(cityBean)
        }
    }

    override fun scrollToRank(categoryRankName: String, param: String?) {
        val index = indexOfRank(categoryRankName)
        if (index >= 0) {
            viewManager.setCurrentItemWithCategory(index, param)
        }
    }

    override fun onCityIconChanged(changeCityIconBean: CityIconManager.ChangeCityIconBean) {
        val cityBean = titleCategories.find {
            it.isCity
        }
        // Nothing happens when the title is unchanged, which avoids a full page rebuild in the
        // view manager.
        if (cityBean != null && cityBean.displayName != changeCityIconBean.cityIconBean.title) {
            // The bean is shared with the adapter, so this title is what getPageTitle returns once
            // the view refreshes.
            cityBean.displayName = changeCityIconBean.cityIconBean.title
            viewManager.onCityChanged(changeCityIconBean)
        }
    }
}
