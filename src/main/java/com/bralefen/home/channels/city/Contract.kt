/*
 * Splits the city channel into a Presenter, which keeps the city, its loaded feeds and paging, and
 * a ViewManager, which owns the list view and receives rows. CityFragment links them with
 * attachView in onCreate, and calls onAttach, bind and bindView on the view manager before the
 * list is shown. Results come back through onDataLoaded or onLoadFailed after a refresh, and
 * through onMoreDataLoaded or onMoreLoadFailed after loadMore.
 */
package com.bralefen.home.channels.city

import android.content.Context
import android.view.View
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.kotlin.Failure
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware

/**
 * MVP contract of the city channel: the Presenter holds the city and its rows, the ViewManager
 * shows them in a two-column list.
 */
interface Contract {

    interface Presenter {
        fun attachView(viewManager: ViewManager)

        /**
         * cityId may be null, while tagName and name are never null: CityFragment passes an empty
         * string for a missing tag or title.
         */
        fun updateCity(cityId: String?, tagName: String, name: String, permissionGranted: Boolean,
                       selectedCity: CityIconManager.CityIconBean, showState: Boolean)

        fun refresh(visible: Boolean)

        fun loadMore()

        fun onResume()

        fun onDestroy()

        fun onPermissionGranted()

        fun onVisibilityChanged(visible: Boolean)

        fun onPageShown()

        fun onItemClicked(position: Int)

        fun onItemExposed(position: Int)

        fun reportExposure(position: Int?)

        fun getCount(): Int

        fun getFeed(position: Int): BaseFeed?

        fun getFeeds(): List<BaseFeed>

        fun getParams(): GetStaggeredLivesUseCaseParams

        fun isHasMore(): Boolean

        /**
         * Its result matches the liveStatistic argument of CityInterface.jumpLiveFromCity, as
         * getFeeds, getParams and isHasMore match that call's list, params and hasMore.
         */
        fun getStatistic(position: Int): CityLiveStatistic
    }

    interface ViewManager {
        /**
         * A layout resource id; CityFragment inflates it as the list and hands the result to
         * bindView.
         */
        val layoutId: Int

        fun attachPresenter(presenter: Presenter)

        fun onAttach(context: Context)

        fun bind(channelName: String?, listener: LocationPermissionRequestView.Listener?, bottomMargin: Int,
                 appBarOffset: AppBarOffsetAware?, feedKey: String?)

        fun bindView(view: View)

        fun onVisibilityChanged(visible: Boolean)

        fun scrollToTop()

        fun refreshAdapter()

        fun onDataLoaded(cityItemList: List<CityListItem>, hasMore: Boolean)

        fun onLoadFailed(failure: Failure)

        fun onMoreDataLoaded(cityItemList: List<CityListItem>, hasMore: Boolean)

        fun onMoreLoadFailed(failure: Failure)
    }
}
