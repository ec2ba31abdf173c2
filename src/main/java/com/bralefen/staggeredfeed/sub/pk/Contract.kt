/*
 * Declares the contract between the PK feed presenter and its view manager. The presenter receives
 * lists of PKItem through the refresh-listener callbacks and exposes paging and state queries. The
 * view manager renders those lists, shows and hides loading and refresh state, and can scroll to
 * the top.
 */
package com.bralefen.staggeredfeed.sub.pk

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.mvp.BasePresenter
import com.bralefen.staggeredfeed.BaseViewManger
import com.bralefen.staggeredfeed.StaggeredFeedPlugin

interface Contract {

    interface Presenter : BasePresenter, RecyclerListViewWrapper.RefreshListener<List<PKItem>, List<PKItem>> {
        fun restoreState(outState: Bundle?, scrollState: Long)
        fun setPlugins(tabDataList: List<StaggeredFeedPlugin>)
        fun getUseCaseParams(): PKUseCaseParams
        /**
         * The view manager receives this Presenter type through BaseViewManger<Presenter>, and
         * this method gives the presenter its view manager in return.
         */
        fun setViewManager(viewManager: ViewManager)
        fun needRefresh(): Boolean
        fun onResume()
        fun onSaveInstanceState(outState: Bundle)
        fun initParams(channel: String?, from: String?)
        fun getCount(): Int
        fun showLoading(status: Boolean)
        fun hasMore(): Boolean
    }

    interface ViewManager : BaseViewManger<Presenter> {
        fun showLoading(isShowLoading: Boolean)
        fun updateData(tabData: List<PKItem>, isLoadMoreEnable: Boolean, onlyRefreshAdapter: Boolean)
        fun setPlugins(tabDataList: List<StaggeredFeedPlugin>)
        fun initView(viewParent: View, viewPool: RecyclerView.RecycledViewPool?, from: String?, channel: String?, bankerTagKey: String?, viewScrollState: Int)
        fun onRefreshFinished()
        fun hideLoading()
        fun refresh(autoRefresh: Boolean)
        fun scrollToTop()
    }
}
