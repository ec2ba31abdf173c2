/*
 * Splits the home square tab between a Presenter, which answers for the category tabs, the first
 * position and the city icon, and a ViewManager, which inflates and binds the layout and takes the
 * screen's lifecycle, pull-down and event calls. HomeFragment holds one of each, hands the
 * Presenter to the ViewManager in onCreate and passes its own callbacks on to them.
 */
package com.bralefen.home

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.home.secondfloor.SecondFloorService
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.message.ChatUnReadDotAndNumBean
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.staggeredfeed.RequestCheckOverlap

/**
 * MVP contract of the home square page (HomeFragment): the Presenter holds the category tabs, the
 * ViewManager shows them in a pager under the top bar and the pull-down second floor.
 */
interface Contract {

    interface Presenter : SecondFloorService {

        fun attachViewManager(viewManager: ViewManager)

        fun onCreate()

        fun getCategories(): List<TitleCategoryBean>

        fun getCategory(position: Int): TitleCategoryBean?

        fun indexOfRank(rankName: String): Int

        fun getInitialPosition(): Int

        fun getCityIconBean(): CityIconManager.CityIconBean

        fun restoreRankSelection(rankName: String?, paramStr: String?)

        /**
         * HomeFragment calls this only once its view is bound; a name asked for earlier is held
         * and passed here right after bindView.
         */
        fun scrollToRank(categoryRankName: String, param: String?)

        fun onCityIconChanged(changeCityIconBean: CityIconManager.ChangeCityIconBean)
    }

    interface ViewManager {

        fun attachPresenter(presenter: Presenter)

        fun getLayoutId(): Int

        fun onAttach(context: Context)

        /**
         * HomeFragment passes the main tab bar's height as i, a listener that sets HotFragment's
         * gallery state before telling the activity, and null for e.
         */
        fun setupFloor(i: Int, f: HomeFragment.OnSecondFloorScrollListener?, e: RequestCheckOverlap?)

        fun bindView(view: View, fm: FragmentManager)

        fun getCurrentFragment(): Fragment?

        fun setCurrentItemWithCategory(tabIndex: Int, category: String?)

        fun onCityChanged(changeCityIconBean: CityIconManager.ChangeCityIconBean)

        fun onResume()

        fun onPause()

        fun onHiddenChanged(hidden: Boolean)

        fun onDetach()

        fun onDestroyView()

        /** Pull-down (second floor) header callbacks. */
        fun onPrepare()

        fun onStart()

        fun onRefresh()

        /**
         * HomeFragment passes refreshing as true from the floor's refresh until its complete or
         * reset, and loadingMore always as false.
         */
        fun onRefreshPull(pull: Int, refreshing: Boolean, loadingMore: Boolean)

        fun onScrollOffset(offset: Int, isComplete: Boolean, automatic: Boolean)

        fun onComplete()

        fun onReset()

        fun onSecondFloorEnter()

        fun loadWelfareData()

        fun onChatUnread(bean: ChatUnReadDotAndNumBean)

        fun onPushMessage(pushMessage: BasePushMessage)

        /**
         * Both the tab's selected and its visible changes come here, so whichever of the two came
         * last decides.
         */
        fun setTabListenerVisible(visible: Boolean)

        fun notifyAdapterChanged()

        fun applySkin()
    }
}
