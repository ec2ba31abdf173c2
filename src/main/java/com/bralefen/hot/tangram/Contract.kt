/*
 * Sets out the MVP contract for the Tangram hot feed. The Presenter loads and pages feed JSON,
 * tracks exposures and dislikes, and supplies the live statistic and live feeds. The ViewManager
 * renders loaded arrays, templates and error states, and reacts to being hidden or shown.
 * attachViewManager links the two.
 */
package com.bralefen.hot.tangram

import android.content.Context
import android.view.View
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.mvp.BasePresenter
import com.bralefen.mvp.BaseViewManger
import com.bralefen.staggeredfeed.sub.feed.AppBarOffsetAware
import com.bralefen.tangram.template.Template
import org.json.JSONArray
import org.json.JSONObject

interface Contract {
    interface Presenter : BasePresenter {
        fun getCount(): Int

        fun getLiveStatistic(): TangramLiveStatistic

        fun getLiveFeeds(): Map<String, LiveFeed>

        /**
         * The callback receives the next page (null on failure) and whether further pages exist.
         */
        fun loadMore(callback: (jsonArray: JSONArray?, hasMore: Boolean) -> Unit)
        fun onExposure(id: String)

        fun onResume()

        fun resetExposure()

        fun dislike(json: JSONObject?)

        /**
         * displayName may be null; the banner name, category id and tab name are required.
         */
        fun setup(displayName: String?, bannerName: String, cateId: String, tabName: String)

        fun reportItemExposure(json: JSONObject)

        fun onDestroy()

        fun start()

        fun attachViewManager(viewManager: ViewManager)
    }

    interface ViewManager : BaseViewManger<Presenter> {

        fun showNetworkError()

        fun onLoadFailed()

        fun onDataLoaded(jsonArray: JSONArray)

        /**
         * Passes the page id, source id, app-bar offset listener and display name before the view
         * is used.
         */
        fun setParams(
            pageId: String?,
            fromId: Int,
            appBarAware: AppBarOffsetAware?,
            displayName: String?
        )

        fun setTemplates(templates: Set<Template>)

        fun onAttach(context: Context?)

        fun scrollToTopAndRefresh(
            isUi: Boolean
        )

        fun onHidden(hidden: Boolean)

        fun onShown(isReport: Boolean)

        /**
         * Reports the live feeds currently on screen.
         */
        fun reportLiveFeed()

        fun getLayoutId(): Int

        fun bindView(view: View)
    }
}
